/*
 * Receives the parsed UserGetFileDetailResponse after a file-detail lookup.
 */
package com.dordarex.insect.app.sdk.data;

public interface UserGetFileDetailCallback 
{
	void onResult(UserGetFileDetailResponse resp);
}
