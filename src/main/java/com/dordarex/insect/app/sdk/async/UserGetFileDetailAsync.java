/*
 * Sends the request's JSON body to its URL via HttpConnect.connect in connect(); result() fills
 * the response object created once per task with the parsed text and passes it to the callback.
 */
package com.dordarex.insect.app.sdk.async;

import com.dordarex.insect.app.sdk.HttpConnect;
import com.dordarex.insect.app.sdk.data.UserGetFileDetailCallback;
import com.dordarex.insect.app.sdk.data.UserGetFileDetailRequest;
import com.dordarex.insect.app.sdk.data.UserGetFileDetailResponse;

import java.io.IOException;

/**
 * Fetches one file's details in the background and delivers the parsed reply to the callback on
 * the main thread.
 */
public class UserGetFileDetailAsync extends Async {
    private UserGetFileDetailRequest request;
    private UserGetFileDetailCallback callback;
    private UserGetFileDetailResponse response;

    public UserGetFileDetailAsync(UserGetFileDetailRequest request, UserGetFileDetailCallback callback) {
        this.request = request;
        this.callback = callback;
        // One response per task, made here, so each callback gets the object this task parsed
        // into.
        this.response = new UserGetFileDetailResponse();
    }

    @Override
    protected String connect() {
        // On an IOException the trace is printed and null is returned; an HTTP error status still
        // yields the server's error body as text.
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
