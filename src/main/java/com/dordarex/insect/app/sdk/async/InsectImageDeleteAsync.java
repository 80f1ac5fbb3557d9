/*
 * Deletes an image on the server. getRequestJson() is posted to getUrl() via HttpConnect.connect
 * on a background thread. The reply is parsed into the InsectImageDeleteResponse made in the
 * constructor and given to the callback.
 */
package com.dordarex.insect.app.sdk.async;

import com.dordarex.insect.app.sdk.HttpConnect;
import com.dordarex.insect.app.sdk.data.InsectImageDeleteCallback;
import com.dordarex.insect.app.sdk.data.InsectImageDeleteRequest;
import com.dordarex.insect.app.sdk.data.InsectImageDeleteResponse;

import java.io.IOException;

public class InsectImageDeleteAsync extends Async {
    private InsectImageDeleteRequest request;
    private InsectImageDeleteCallback callback;
    private InsectImageDeleteResponse response;

    public InsectImageDeleteAsync(InsectImageDeleteRequest request, InsectImageDeleteCallback callback) {
        this.request = request;
        this.callback = callback;
        this.response = new InsectImageDeleteResponse();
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
        // Called from onPostExecute, so this runs on the main thread after connect() has finished.
        this.callback.onResult(this.response);
    }
}
