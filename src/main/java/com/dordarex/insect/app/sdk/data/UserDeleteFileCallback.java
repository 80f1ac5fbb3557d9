/*
 * Receives the parsed UserDeleteFileResponse once a file-deletion call returns.
 */
package com.dordarex.insect.app.sdk.data;

public interface UserDeleteFileCallback 
{
	void onResult(UserDeleteFileResponse resp);
}
