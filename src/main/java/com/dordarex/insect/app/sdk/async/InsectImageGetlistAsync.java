/*
 * Loads the image list. connect() posts the request JSON to its URL through HttpConnect.connect
 * off the main thread. result() parses the reply into the InsectImageGetlistResponse and reports
 * it via the callback.
 */
package com.dordarex.insect.app.sdk.async;

import com.dordarex.insect.app.sdk.HttpConnect;
import com.dordarex.insect.app.sdk.data.InsectImageGetlistCallback;
import com.dordarex.insect.app.sdk.data.InsectImageGetlistRequest;
import com.dordarex.insect.app.sdk.data.InsectImageGetlistResponse;

import java.io.IOException;

public class InsectImageGetlistAsync extends Async {
    private InsectImageGetlistRequest request;
    private InsectImageGetlistCallback callback;
    private InsectImageGetlistResponse response;

    public InsectImageGetlistAsync(InsectImageGetlistRequest request, InsectImageGetlistCallback callback) {
        this.request = request;
        this.callback = callback;
        this.response = new InsectImageGetlistResponse();
    }

    @Override
    protected String connect() {
        // Null is the value passed on whenever connect throws IOException, since the assignment
        // below never completes then.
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
        // parseJSON runs before this, so the callback sees the response after parsing.
        this.callback.onResult(this.response);
    }
}
