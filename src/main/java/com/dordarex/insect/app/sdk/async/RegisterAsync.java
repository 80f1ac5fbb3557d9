/*
 * Sends a registration request: connect() posts getRequestJson() to getUrl() via
 * HttpConnect.connect in the background, and result() parses the reply into the RegisterResponse
 * and passes it to the callback.
 */
package com.dordarex.insect.app.sdk.async;

import com.dordarex.insect.app.sdk.HttpConnect;
import com.dordarex.insect.app.sdk.data.RegisterCallback;
import com.dordarex.insect.app.sdk.data.RegisterRequest;
import com.dordarex.insect.app.sdk.data.RegisterResponse;

import java.io.IOException;

public class RegisterAsync extends Async {
    private RegisterRequest request;
    private RegisterCallback callback;
    private RegisterResponse response;

    public RegisterAsync(RegisterRequest request, RegisterCallback callback) {
        this.request = request;
        this.callback = callback;
        this.response = new RegisterResponse();
    }

    @Override
    protected String connect() {
        String result = null;
        try {
            result = HttpConnect.connect(this.request.getUrl(), this.request.getRequestJson());
        } catch (IOException e) {
            // Printed only; result stays null and is still delivered to result().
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
