/*
 * Saves profile data: the request JSON is posted to the request URL on a worker thread, and the
 * reply is parsed into the SetprofileResponse made in the constructor, which is then handed to the
 * callback on the main thread.
 */
package com.dordarex.insect.app.sdk.async;

import com.dordarex.insect.app.sdk.HttpConnect;
import com.dordarex.insect.app.sdk.data.SetprofileCallback;
import com.dordarex.insect.app.sdk.data.SetprofileRequest;
import com.dordarex.insect.app.sdk.data.SetprofileResponse;

import java.io.IOException;

public class SetprofileAsync extends Async {
    private SetprofileRequest request;
    private SetprofileCallback callback;
    private SetprofileResponse response;

    public SetprofileAsync(SetprofileRequest request, SetprofileCallback callback) {
        this.request = request;
        this.callback = callback;
        this.response = new SetprofileResponse();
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
        // Runs on the main thread via onPostExecute, after parseJSON has filled the response.
        this.callback.onResult(this.response);
    }
}
