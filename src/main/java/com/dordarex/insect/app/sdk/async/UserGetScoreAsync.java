/*
 * Posts the request's JSON to its URL with HttpConnect.connect in connect(), and result() parses
 * the string it is passed into the response made in the constructor, then gives that object to the
 * callback.
 */
package com.dordarex.insect.app.sdk.async;

import com.dordarex.insect.app.sdk.HttpConnect;
import com.dordarex.insect.app.sdk.data.UserGetScoreCallback;
import com.dordarex.insect.app.sdk.data.UserGetScoreRequest;
import com.dordarex.insect.app.sdk.data.UserGetScoreResponse;

import java.io.IOException;

/**
 * Fetches the user's scores in the background and delivers the parsed reply to the callback on
 * the main thread.
 */
public class UserGetScoreAsync extends Async {
    private UserGetScoreRequest request;
    private UserGetScoreCallback callback;
    private UserGetScoreResponse response;

    public UserGetScoreAsync(UserGetScoreRequest request, UserGetScoreCallback callback) {
        this.request = request;
        this.callback = callback;
        this.response = new UserGetScoreResponse();
    }

    @Override
    protected String connect() {
        // Only an IOException leaves this null, after its trace is printed; HttpConnect returns
        // the error body for a 400 or 500 status.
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
        // Parsing precedes onResult, so the callback reads filled fields.
        this.response.parseJSON(result);
        this.callback.onResult(this.response);
    }
}
