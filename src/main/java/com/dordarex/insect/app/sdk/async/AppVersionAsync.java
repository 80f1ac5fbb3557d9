/*
 * Asks the server for app version data. connect() posts the request's JSON to its URL through
 * HttpConnect.connect on a background thread. result() then parses the reply, on the main thread,
 * into a single AppVersionResponse and passes that to the callback.
 */
package com.dordarex.insect.app.sdk.async;

import com.dordarex.insect.app.sdk.HttpConnect;
import com.dordarex.insect.app.sdk.data.AppVersionCallback;
import com.dordarex.insect.app.sdk.data.AppVersionRequest;
import com.dordarex.insect.app.sdk.data.AppVersionResponse;

import java.io.IOException;

public class AppVersionAsync extends Async {
    private AppVersionRequest request;
    private AppVersionCallback callback;
    private AppVersionResponse response;

    public AppVersionAsync(AppVersionRequest request, AppVersionCallback callback) {
        this.request = request;
        this.callback = callback;
        // The response is created once here and filled in by result(), so each instance serves
        // exactly one call.
        this.response = new AppVersionResponse();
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
