/*
 * Uploads an image through a form upload rather than a JSON post. connect() collects user_token,
 * latitude, longitude and precision as text fields, and the request's file value under the "file"
 * key. It then calls HttpConnect.formUploadCompressed with content type image/jpeg. result()
 * parses the reply into InsectImageUploadResponse and passes it to the callback.
 */
package com.dordarex.insect.app.sdk.async;

import com.dordarex.insect.app.sdk.HttpConnect;
import com.dordarex.insect.app.sdk.data.InsectImageUploadCallback;
import com.dordarex.insect.app.sdk.data.InsectImageUploadRequest;
import com.dordarex.insect.app.sdk.data.InsectImageUploadResponse;

import java.util.HashMap;
import java.util.Map;

public class InsectImageUploadAsync extends Async {
    private InsectImageUploadRequest request;
    private InsectImageUploadCallback callback;
    private InsectImageUploadResponse response;

    public InsectImageUploadAsync(InsectImageUploadRequest request, InsectImageUploadCallback callback) {
        this.request = request;
        this.callback = callback;
        this.response = new InsectImageUploadResponse();
    }

    @Override
    protected String connect() {
        String result = null;
        try {
            // HashMap keeps no insertion order and accepts null values, so a getter returning null
            // still adds its key with a null value.
            Map<String, String> textMap = new HashMap<>();
            textMap.put("user_token", request.getUser_token());
            textMap.put("latitude", request.getLatitude());
            textMap.put("longitude", request.getLongitude());
            textMap.put("precision", request.getPrecision());

            Map<String, String> fileMap = new HashMap<>();
            fileMap.put("file", request.getFile());

            // Every upload is sent as image/jpeg, whatever file the request names.
            String contentType = "image/jpeg";
            result = HttpConnect.formUploadCompressed(request.getUrl(), textMap, fileMap, contentType);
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
