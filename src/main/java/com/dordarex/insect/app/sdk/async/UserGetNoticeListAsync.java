/*
 * connect() posts the request's JSON to the request's URL through HttpConnect.connect; result()
 * parses the string it receives into the response this task made in its constructor, then hands
 * that object to the callback.
 */
package com.dordarex.insect.app.sdk.async;

import com.dordarex.insect.app.sdk.HttpConnect;
import com.dordarex.insect.app.sdk.data.UserGetNoticeListCallback;
import com.dordarex.insect.app.sdk.data.UserGetNoticeListRequest;
import com.dordarex.insect.app.sdk.data.UserGetNoticeListResponse;

import java.io.IOException;

/**
 * Fetches one page of notices in the background and delivers the parsed reply to the callback on
 * the main thread.
 */
public class UserGetNoticeListAsync extends Async {
    private UserGetNoticeListRequest request;
    private UserGetNoticeListCallback callback;
    private UserGetNoticeListResponse response;

    public UserGetNoticeListAsync(UserGetNoticeListRequest request, UserGetNoticeListCallback callback) {
        this.request = request;
        this.callback = callback;
        this.response = new UserGetNoticeListResponse();
    }

    @Override
    protected String connect() {
        // Remains null only when an IOException is thrown and printed; a reply with a 400 or
        // higher status still returns its body text from HttpConnect.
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
        // The callback receives the response only after parseJSON has filled it.
        this.response.parseJSON(result);
        this.callback.onResult(this.response);
    }
}
