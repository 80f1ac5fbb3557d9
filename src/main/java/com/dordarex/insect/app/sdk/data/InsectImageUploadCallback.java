/*
 * Receives the parsed result of an image upload through a single result method.
 */
package com.dordarex.insect.app.sdk.data;

public interface InsectImageUploadCallback {

	public void onResult(InsectImageUploadResponse response);
}
