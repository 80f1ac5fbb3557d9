/*
 * Receives the parsed UserGetMessageResponse after a message fetch.
 */
package com.dordarex.insect.app.sdk.data;

public interface UserGetMessageCallback 
{
	void onResult(UserGetMessageResponse resp);
}
