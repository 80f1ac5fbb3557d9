/*
 * Requests identification of an image: the request JSON is posted to the request URL on a
 * background thread, and the reply string is parsed into InsectImageIdentifyResponse and handed to
 * the callback on the main thread.
 */
package com.dordarex.insect.app.sdk.async;

import com.dordarex.insect.app.sdk.HttpConnect;
import com.dordarex.insect.app.sdk.data.InsectImageIdentifyCallback;
import com.dordarex.insect.app.sdk.data.InsectImageIdentifyRequest;
import com.dordarex.insect.app.sdk.data.InsectImageIdentifyResponse;

import java.io.IOException;

public class InsectImageIdentifyAsync extends Async {
    private InsectImageIdentifyRequest request;
    private InsectImageIdentifyCallback callback;
    private InsectImageIdentifyResponse response;

    public InsectImageIdentifyAsync(InsectImageIdentifyRequest request, InsectImageIdentifyCallback callback) {
        this.request = request;
        this.callback = callback;
        // Created up front and reused by result(); one task instance handles one identify call.
        this.response = new InsectImageIdentifyResponse();
    }

    @Override
    protected String connect() {
        String result = null;
        try {
            result = HttpConnect.connect(this.request.getUrl(), this.request.getRequestJson());
        } catch (IOException e) {
            // Only IOException is caught here; any other exception escapes doInBackground.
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
