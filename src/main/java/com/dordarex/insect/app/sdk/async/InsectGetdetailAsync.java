/*
 * Requests the detail of one insect entry. The JSON from the request is sent to its URL on a
 * background thread. The reply string is parsed into the InsectGetdetailResponse and handed to the
 * callback on the main thread.
 */
package com.dordarex.insect.app.sdk.async;

import com.dordarex.insect.app.sdk.HttpConnect;
import com.dordarex.insect.app.sdk.data.InsectGetdetailCallback;
import com.dordarex.insect.app.sdk.data.InsectGetdetailRequest;
import com.dordarex.insect.app.sdk.data.InsectGetdetailResponse;

import java.io.IOException;

public class InsectGetdetailAsync extends Async {
    private InsectGetdetailRequest request;
    private InsectGetdetailCallback callback;
    private InsectGetdetailResponse response;

    /**
     * Neither argument is checked: a null request throws NullPointerException in connect(), which
     * the IOException catch does not cover, and a null callback fails in result().
     */
    public InsectGetdetailAsync(InsectGetdetailRequest request, InsectGetdetailCallback callback) {
        this.request = request;
        this.callback = callback;
        this.response = new InsectGetdetailResponse();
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
