package com.dordarex.insect.app.sdk.data;

public interface GetprofileCallback {

	/**
	 * Receives the parsed profile.
	 */
	public void onResult(GetprofileResponse response);
}
