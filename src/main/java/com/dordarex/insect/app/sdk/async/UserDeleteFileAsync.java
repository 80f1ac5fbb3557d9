/*
 * Posts the request's JSON to the request's URL through HttpConnect.connect in connect(), and
 * result() parses the string it receives into the response built in the constructor before handing
 * that same object to the callback.
 */
package com.dordarex.insect.app.sdk.async;

import com.dordarex.insect.app.sdk.HttpConnect;
import com.dordarex.insect.app.sdk.data.UserDeleteFileCallback;
import com.dordarex.insect.app.sdk.data.UserDeleteFileRequest;
import com.dordarex.insect.app.sdk.data.UserDeleteFileResponse;

import java.io.IOException;

/**
 * Deletes one uploaded file in the background and delivers the parsed reply to the callback on
 * the main thread.
 */
public class UserDeleteFileAsync extends Async {
    private UserDeleteFileRequest request;
    private UserDeleteFileCallback callback;
    private UserDeleteFileResponse response;

    public UserDeleteFileAsync(UserDeleteFileRequest request, UserDeleteFileCallback callback) {
        this.request = request;
        this.callback = callback;
        this.response = new UserDeleteFileResponse();
    }

    @Override
    protected String connect() {
        // Stays null only when HttpConnect throws an IOException; a 404 or 500 status does not
        // throw, because HttpConnect then returns the error body instead.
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
        // Parsing comes first, so onResult sees a filled response.
        this.response.parseJSON(result);
        this.callback.onResult(this.response);
    }
}
