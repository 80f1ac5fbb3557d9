/*
 * Posts the request's JSON body to the request's URL with HttpConnect.connect in connect(), and
 * result() parses the string it gets into the response built at construction before passing that
 * object to the callback.
 */
package com.dordarex.insect.app.sdk.async;

import com.dordarex.insect.app.sdk.HttpConnect;
import com.dordarex.insect.app.sdk.data.UserGetNoticeDetailCallback;
import com.dordarex.insect.app.sdk.data.UserGetNoticeDetailRequest;
import com.dordarex.insect.app.sdk.data.UserGetNoticeDetailResponse;

import java.io.IOException;

/**
 * Fetches one notice in the background and delivers the parsed reply to the callback on
 * the main thread.
 */
public class UserGetNoticeDetailAsync extends Async {
    private UserGetNoticeDetailRequest request;
    private UserGetNoticeDetailCallback callback;
    private UserGetNoticeDetailResponse response;

    public UserGetNoticeDetailAsync(UserGetNoticeDetailRequest request, UserGetNoticeDetailCallback callback) {
        this.request = request;
        this.callback = callback;
        this.response = new UserGetNoticeDetailResponse();
    }

    @Override
    protected String connect() {
        // Null is returned only after an IOException, whose trace is printed; HttpConnect returns
        // the error body for a status of 400 or more, so that is no failure here.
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
        // Parses before notifying, so onResult never sees an unfilled response.
        this.response.parseJSON(result);
        this.callback.onResult(this.response);
    }
}
