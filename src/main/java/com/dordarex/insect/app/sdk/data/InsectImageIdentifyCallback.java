/*
 * Receives the parsed identification result through a single result method.
 */
package com.dordarex.insect.app.sdk.data;

public interface InsectImageIdentifyCallback {

	public void onResult(InsectImageIdentifyResponse response);
}
