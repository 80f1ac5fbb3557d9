/*
 * Sends an image-accept call: connect() posts the request JSON to its URL off the main thread, and
 * result() parses the reply into InsectImageAcceptResponse and passes it to the callback on the
 * main thread.
 */
package com.dordarex.insect.app.sdk.async;

import com.dordarex.insect.app.sdk.HttpConnect;
import com.dordarex.insect.app.sdk.data.InsectImageAcceptCallback;
import com.dordarex.insect.app.sdk.data.InsectImageAcceptRequest;
import com.dordarex.insect.app.sdk.data.InsectImageAcceptResponse;

import java.io.IOException;

public class InsectImageAcceptAsync extends Async {
    private InsectImageAcceptRequest request;
    private InsectImageAcceptCallback callback;
    private InsectImageAcceptResponse response;

    public InsectImageAcceptAsync(InsectImageAcceptRequest request, InsectImageAcceptCallback callback) {
        this.request = request;
        this.callback = callback;
        // One response per task; AsyncTask allows a single execute(), so a fresh
        // InsectImageAcceptAsync is needed for each call.
        this.response = new InsectImageAcceptResponse();
    }

    @Override
    protected String connect() {
        String result = null;
        try {
            result = HttpConnect.connect(this.request.getUrl(), this.request.getRequestJson());
        } catch (IOException e) {
            // Failure is only printed; the caller learns of it through whatever parseJSON makes of
            // null.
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
