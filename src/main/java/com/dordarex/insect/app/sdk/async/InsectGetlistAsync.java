/*
 * Fetches the insect list: connect() posts the request JSON to the request URL off the main
 * thread, and result() parses the reply into the response object and hands it to the callback.
 */
package com.dordarex.insect.app.sdk.async;

import com.dordarex.insect.app.sdk.HttpConnect;
import com.dordarex.insect.app.sdk.data.InsectGetlistCallback;
import com.dordarex.insect.app.sdk.data.InsectGetlistRequest;
import com.dordarex.insect.app.sdk.data.InsectGetlistResponse;

import java.io.IOException;

public class InsectGetlistAsync extends Async {
    private InsectGetlistRequest request;
    private InsectGetlistCallback callback;
    private InsectGetlistResponse response;

    public InsectGetlistAsync(InsectGetlistRequest request, InsectGetlistCallback callback) {
        this.request = request;
        this.callback = callback;
        // The response is made once and reused, and AsyncTask rejects a second execute(), so a new
        // task is needed per call.
        this.response = new InsectGetlistResponse();
    }

    @Override
    protected String connect() {
        String result = null;
        try {
            result = HttpConnect.connect(this.request.getUrl(), this.request.getRequestJson());
        } catch (IOException e) {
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
