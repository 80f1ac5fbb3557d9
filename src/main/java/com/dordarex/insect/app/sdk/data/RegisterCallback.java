/*
 * Receives the parsed reply of a register call through a single result method.
 */
package com.dordarex.insect.app.sdk.data;

public interface RegisterCallback {

	public void onResult(RegisterResponse response);
}
