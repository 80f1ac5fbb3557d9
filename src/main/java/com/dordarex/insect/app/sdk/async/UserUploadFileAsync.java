/*
 * Uploads one user file as a multipart form. connect runs the post and returns the reply text,
 * then result parses it into the response made in the constructor and hands that same object to
 * the callback. The request's getRequestJson is not used on this path.
 */
package com.dordarex.insect.app.sdk.async;

import com.dordarex.insect.app.sdk.HttpConnect;
import com.dordarex.insect.app.sdk.data.UserUploadFileCallback;
import com.dordarex.insect.app.sdk.data.UserUploadFileRequest;
import com.dordarex.insect.app.sdk.data.UserUploadFileResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads one of the user's files as a form post with its description, off the main thread, then
 * reports the parsed reply.
 */
public class UserUploadFileAsync extends Async {
    private UserUploadFileRequest request;
    private UserUploadFileCallback callback;
    private UserUploadFileResponse response;

    public UserUploadFileAsync(UserUploadFileRequest request, UserUploadFileCallback callback) {
        this.request = request;
        this.callback = callback;
        this.response = new UserUploadFileResponse();
    }

    @Override
    protected String connect() {
        String result = null;
        try {
            // fileMap maps the form field name "file" to the local path taken from the request.
            Map<String, String> textMap = new HashMap<>();
            textMap.put("user_token", request.getUser_token());
            textMap.put("description", request.getDescription());

            Map<String, String> fileMap = new HashMap<>();
            fileMap.put("file", request.getFile());

            result = HttpConnect.formUploadCompressed(request.getUrl(), textMap, fileMap, "application/octet-stream");
        } catch (Exception e) {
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
