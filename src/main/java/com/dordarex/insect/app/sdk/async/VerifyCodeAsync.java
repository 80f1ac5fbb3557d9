/*
 * connect() sends the request's JSON to the request's URL with HttpConnect.connect; result()
 * parses the string it receives into the response built in the constructor and passes that object
 * to the callback.
 */
package com.dordarex.insect.app.sdk.async;

import com.dordarex.insect.app.sdk.HttpConnect;
import com.dordarex.insect.app.sdk.data.VerifyCodeCallback;
import com.dordarex.insect.app.sdk.data.VerifyCodeRequest;
import com.dordarex.insect.app.sdk.data.VerifyCodeResponse;

import java.io.IOException;

/**
 * Asks in the background for a verification code to be sent, and delivers the parsed reply on
 * the main thread.
 */
public class VerifyCodeAsync extends Async {
    private VerifyCodeRequest request;
    private VerifyCodeCallback callback;
    private VerifyCodeResponse response;

    public VerifyCodeAsync(VerifyCodeRequest request, VerifyCodeCallback callback) {
        this.request = request;
        this.callback = callback;
        this.response = new VerifyCodeResponse();
    }

    @Override
    protected String connect() {
        // Null only on an IOException, whose trace is printed; a 400 or higher status still
        // returns the error body as text.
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
        // The response is filled before the callback gets it.
        this.response.parseJSON(result);
        this.callback.onResult(this.response);
    }
}
