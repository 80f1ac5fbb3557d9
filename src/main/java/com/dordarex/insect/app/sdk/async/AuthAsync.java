/*
 * Sends the authentication request: connect() posts getRequestJson() to getUrl() on a background
 * thread, and result() parses the reply into the AuthResponse made at construction and passes it
 * to the callback.
 */
package com.dordarex.insect.app.sdk.async;

import com.dordarex.insect.app.sdk.HttpConnect;
import com.dordarex.insect.app.sdk.data.AuthCallback;
import com.dordarex.insect.app.sdk.data.AuthRequest;
import com.dordarex.insect.app.sdk.data.AuthResponse;

import java.io.IOException;

public class AuthAsync extends Async {
    private AuthRequest request;
    private AuthCallback callback;
    private AuthResponse response;

    public AuthAsync(AuthRequest request, AuthCallback callback) {
        this.request = request;
        this.callback = callback;
        this.response = new AuthResponse();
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
