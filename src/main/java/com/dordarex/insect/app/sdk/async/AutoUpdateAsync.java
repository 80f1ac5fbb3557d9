/*
 * Runs the auto-update check. The request JSON is posted to the request URL on a worker thread.
 * The raw reply is then parsed into the AutoUpdateResponse made in the constructor, and that
 * object is delivered to the callback.
 */
package com.dordarex.insect.app.sdk.async;

import com.dordarex.insect.app.sdk.HttpConnect;
import com.dordarex.insect.app.sdk.data.AutoUpdateCallback;
import com.dordarex.insect.app.sdk.data.AutoUpdateRequest;
import com.dordarex.insect.app.sdk.data.AutoUpdateResponse;

import java.io.IOException;

public class AutoUpdateAsync extends Async {
    private AutoUpdateRequest request;
    private AutoUpdateCallback callback;
    private AutoUpdateResponse response;

    public AutoUpdateAsync(AutoUpdateRequest request, AutoUpdateCallback callback) {
        this.request = request;
        this.callback = callback;
        this.response = new AutoUpdateResponse();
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
        // onPostExecute in Async calls this on the main thread, so the callback may update UI
        // directly.
        this.callback.onResult(this.response);
    }
}
