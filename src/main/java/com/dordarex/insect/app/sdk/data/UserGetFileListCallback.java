/*
 * Receives the parsed UserGetFileListResponse after a file-list query.
 */
package com.dordarex.insect.app.sdk.data;

public interface UserGetFileListCallback 
{
	void onResult(UserGetFileListResponse resp);
}
