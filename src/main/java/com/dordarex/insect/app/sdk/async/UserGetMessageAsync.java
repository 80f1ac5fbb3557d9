/*
 * Posts the request's URL and JSON through HttpConnect.connect in connect(); result() parses the
 * string it receives into the response created in the constructor and hands it to the callback.
 */
package com.dordarex.insect.app.sdk.async;

import com.dordarex.insect.app.sdk.HttpConnect;
import com.dordarex.insect.app.sdk.data.UserGetMessageCallback;
import com.dordarex.insect.app.sdk.data.UserGetMessageRequest;
import com.dordarex.insect.app.sdk.data.UserGetMessageResponse;

import java.io.IOException;

/**
 * Fetches the messages of one request in the background and delivers the parsed reply on
 * the main thread.
 */
public class UserGetMessageAsync extends Async {
    private UserGetMessageRequest request;
    private UserGetMessageCallback callback;
    private UserGetMessageResponse response;

    public UserGetMessageAsync(UserGetMessageRequest request, UserGetMessageCallback callback) {
        this.request = request;
        this.callback = callback;
        this.response = new UserGetMessageResponse();
    }

    @Override
    protected String connect() {
        // Left null only if HttpConnect throws IOException (stack trace printed); an error status
        // such as 500 still returns the error body.
        String result = null;
        try {
            result = HttpConnect.connect(this.request.getUrl(), this.request.getRequestJson());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Both steps use the same response instance, so a second call would parse into the object
     * already passed on.
     */
    @Override
    protected void result(String result) {
        this.response.parseJSON(result);
        this.callback.onResult(this.response);
    }
}
