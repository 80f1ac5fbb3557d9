/*
 * Fetches image detail: the request JSON is sent to the request URL on a worker thread, and the
 * reply is parsed into InsectImageGetdetailResponse, which is then passed to the callback on the
 * main thread.
 */
package com.dordarex.insect.app.sdk.async;

import com.dordarex.insect.app.sdk.HttpConnect;
import com.dordarex.insect.app.sdk.data.InsectImageGetdetailCallback;
import com.dordarex.insect.app.sdk.data.InsectImageGetdetailRequest;
import com.dordarex.insect.app.sdk.data.InsectImageGetdetailResponse;

import java.io.IOException;

public class InsectImageGetdetailAsync extends Async {
    private InsectImageGetdetailRequest request;
    private InsectImageGetdetailCallback callback;
    private InsectImageGetdetailResponse response;

    /**
     * Nothing is sent here; the network call starts only when execute() runs connect() in the
     * background.
     */
    public InsectImageGetdetailAsync(InsectImageGetdetailRequest request, InsectImageGetdetailCallback callback) {
        this.request = request;
        this.callback = callback;
        this.response = new InsectImageGetdetailResponse();
    }

    @Override
    protected String connect() {
        String result = null;
        try {
            result = HttpConnect.connect(this.request.getUrl(), this.request.getRequestJson());
        } catch (IOException e) {
            // On IOException the trace is printed and null flows on to result().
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
