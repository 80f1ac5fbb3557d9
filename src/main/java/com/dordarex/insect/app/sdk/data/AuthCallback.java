package com.dordarex.insect.app.sdk.data;

public interface AuthCallback {

	/**
	 * Receives the parsed auth response.
	 */
	public void onResult(AuthResponse response);
}
