package com.dordarex.insect.app.sdk.data;

public interface VerifyCodeCallback {

	/**
	 * Receives the parsed verify-code response.
	 */
	public void onResult(VerifyCodeResponse response);
}
