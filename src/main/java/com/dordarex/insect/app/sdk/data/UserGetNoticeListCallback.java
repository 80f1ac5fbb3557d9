/*
 * Receives the parsed UserGetNoticeListResponse after a notice-list query.
 */
package com.dordarex.insect.app.sdk.data;

public interface UserGetNoticeListCallback 
{
	void onResult(UserGetNoticeListResponse resp);
}
