/*
 * Receives the parsed detail of one image record through a single result method.
 */
package com.dordarex.insect.app.sdk.data;

public interface InsectImageGetdetailCallback {

	public void onResult(InsectImageGetdetailResponse response);
}
