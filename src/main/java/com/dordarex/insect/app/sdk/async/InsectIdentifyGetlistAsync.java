/*
 * Loads the list of identifications. connect() posts the request's JSON to its URL via
 * HttpConnect.connect off the main thread. result() parses the reply into the
 * InsectIdentifyGetlistResponse built in the constructor and hands it to the callback.
 */
package com.dordarex.insect.app.sdk.async;

import com.dordarex.insect.app.sdk.HttpConnect;
import com.dordarex.insect.app.sdk.data.InsectIdentifyGetlistCallback;
import com.dordarex.insect.app.sdk.data.InsectIdentifyGetlistRequest;
import com.dordarex.insect.app.sdk.data.InsectIdentifyGetlistResponse;

import java.io.IOException;

public class InsectIdentifyGetlistAsync extends Async {
    private InsectIdentifyGetlistRequest request;
    private InsectIdentifyGetlistCallback callback;
    private InsectIdentifyGetlistResponse response;

    public InsectIdentifyGetlistAsync(InsectIdentifyGetlistRequest request, InsectIdentifyGetlistCallback callback) {
        this.request = request;
        this.callback = callback;
        this.response = new InsectIdentifyGetlistResponse();
    }

    @Override
    protected String connect() {
        String result = null;
        try {
            result = HttpConnect.connect(this.request.getUrl(), this.request.getRequestJson());
        } catch (IOException e) {
            // Only IOException is caught; other exceptions from the request getters or HttpConnect
            // escape doInBackground.
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void result(String result) {
        this.response.parseJSON(result);
        this.callback.onResult(this.response);
    }
}
