package com.dordarex.insect.app.sdk.data;

public interface AppVersionCallback {

	/**
	 * Receives the parsed version answer; the version fields are read whatever errcode is.
	 */
	public void onResult(AppVersionResponse response);
}
