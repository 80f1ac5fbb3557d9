/*
 * Fetches profile data: connect() sends getRequestJson() to getUrl() via HttpConnect.connect in
 * the background, and result() fills the GetprofileResponse with parseJSON and gives it to the
 * callback.
 */
package com.dordarex.insect.app.sdk.async;

import com.dordarex.insect.app.sdk.HttpConnect;
import com.dordarex.insect.app.sdk.data.GetprofileCallback;
import com.dordarex.insect.app.sdk.data.GetprofileRequest;
import com.dordarex.insect.app.sdk.data.GetprofileResponse;

import java.io.IOException;

public class GetprofileAsync extends Async {
    private GetprofileRequest request;
    private GetprofileCallback callback;
    private GetprofileResponse response;

    public GetprofileAsync(GetprofileRequest request, GetprofileCallback callback) {
        this.request = request;
        this.callback = callback;
        this.response = new GetprofileResponse();
    }

    @Override
    protected String connect() {
        // Stays null unless HttpConnect.connect returns normally; that null, not an exception, is
        // what reaches result() and parseJSON.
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
