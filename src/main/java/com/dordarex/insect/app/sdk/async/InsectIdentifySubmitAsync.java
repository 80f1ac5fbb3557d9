/*
 * Submits an identification. The request JSON goes to the request URL through HttpConnect.connect
 * on a worker thread. result() then parses the reply into the InsectIdentifySubmitResponse and
 * delivers it through the callback.
 */
package com.dordarex.insect.app.sdk.async;

import com.dordarex.insect.app.sdk.HttpConnect;
import com.dordarex.insect.app.sdk.data.InsectIdentifySubmitCallback;
import com.dordarex.insect.app.sdk.data.InsectIdentifySubmitRequest;
import com.dordarex.insect.app.sdk.data.InsectIdentifySubmitResponse;

import java.io.IOException;

public class InsectIdentifySubmitAsync extends Async {
    private InsectIdentifySubmitRequest request;
    private InsectIdentifySubmitCallback callback;
    private InsectIdentifySubmitResponse response;

    public InsectIdentifySubmitAsync(InsectIdentifySubmitRequest request, InsectIdentifySubmitCallback callback) {
        this.request = request;
        this.callback = callback;
        this.response = new InsectIdentifySubmitResponse();
    }

    /**
     * Runs on the AsyncTask background thread, so the blocking HttpConnect.connect call does not
     * hold up the main thread.
     */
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
        // The raw string, null included after a failed connect(), goes straight to parseJSON
        // without any check here.
        this.response.parseJSON(result);
        this.callback.onResult(this.response);
    }
}
