package com.dordarex.insect.app.sdk.data;

public interface AutoUpdateCallback {

	/**
	 * Receives the parsed version answer; the version fields are read whatever errcode is.
	 */
	public void onResult(AutoUpdateResponse response);
}
