/*
 * Builds nothing itself: connect() posts the request's JSON to the request's URL with
 * HttpConnect.connect, and result() parses the string it is given into this task's response, then
 * calls the callback with it.
 */
package com.dordarex.insect.app.sdk.async;

import com.dordarex.insect.app.sdk.HttpConnect;
import com.dordarex.insect.app.sdk.data.UserGetFileListCallback;
import com.dordarex.insect.app.sdk.data.UserGetFileListRequest;
import com.dordarex.insect.app.sdk.data.UserGetFileListResponse;

import java.io.IOException;

/**
 * Fetches one page of the user's files in the background and delivers the parsed reply on
 * the main thread.
 */
public class UserGetFileListAsync extends Async {
    private UserGetFileListRequest request;
    private UserGetFileListCallback callback;
    private UserGetFileListResponse response;

    public UserGetFileListAsync(UserGetFileListRequest request, UserGetFileListCallback callback) {
        this.request = request;
        this.callback = callback;
        this.response = new UserGetFileListResponse();
    }

    @Override
    protected String connect() {
        // Null survives only an IOException, whose trace is printed; a status of 400 or above
        // returns the error body, not null.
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
        // The response is parsed before the callback runs, so the callback always reads parsed
        // fields.
        this.response.parseJSON(result);
        this.callback.onResult(this.response);
    }
}
