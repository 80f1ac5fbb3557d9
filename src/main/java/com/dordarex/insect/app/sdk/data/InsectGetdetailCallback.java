package com.dordarex.insect.app.sdk.data;

public interface InsectGetdetailCallback {

	/**
	 * Receives the parsed species detail; its fields are filled only when errcode is 0.
	 */
	public void onResult(InsectGetdetailResponse response);
}
