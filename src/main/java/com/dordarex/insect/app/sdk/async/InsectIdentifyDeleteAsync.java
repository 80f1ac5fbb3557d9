/*
 * Deletes an identification record. connect() sends getRequestJson() to getUrl() through
 * HttpConnect.connect on a worker thread. result() parses the server reply into the
 * InsectIdentifyDeleteResponse created at construction and reports it through the callback.
 */
package com.dordarex.insect.app.sdk.async;

import com.dordarex.insect.app.sdk.HttpConnect;
import com.dordarex.insect.app.sdk.data.InsectIdentifyDeleteCallback;
import com.dordarex.insect.app.sdk.data.InsectIdentifyDeleteRequest;
import com.dordarex.insect.app.sdk.data.InsectIdentifyDeleteResponse;

import java.io.IOException;

public class InsectIdentifyDeleteAsync extends Async {
    private InsectIdentifyDeleteRequest request;
    private InsectIdentifyDeleteCallback callback;
    private InsectIdentifyDeleteResponse response;

    public InsectIdentifyDeleteAsync(InsectIdentifyDeleteRequest request, InsectIdentifyDeleteCallback callback) {
        this.request = request;
        this.callback = callback;
        this.response = new InsectIdentifyDeleteResponse();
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
        // parseJSON must run first, because the callback receives the very object that parsing
        // fills; swapping these lines would deliver an unfilled response.
        this.callback.onResult(this.response);
    }
}
