/*
 * Receives the parsed reply of an image delete request through a single result method.
 */
package com.dordarex.insect.app.sdk.data;

public interface InsectImageDeleteCallback {

	public void onResult(InsectImageDeleteResponse response);
}
