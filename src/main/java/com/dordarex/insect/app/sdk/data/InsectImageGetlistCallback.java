/*
 * Receives the parsed page of image ids through a single result method.
 */
package com.dordarex.insect.app.sdk.data;

public interface InsectImageGetlistCallback {

	public void onResult(InsectImageGetlistResponse response);
}
