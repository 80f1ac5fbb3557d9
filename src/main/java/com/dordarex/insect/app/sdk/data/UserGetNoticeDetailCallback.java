/*
 * Receives the parsed UserGetNoticeDetailResponse after a notice-detail lookup.
 */
package com.dordarex.insect.app.sdk.data;

public interface UserGetNoticeDetailCallback 
{
	void onResult(UserGetNoticeDetailResponse resp);
}
