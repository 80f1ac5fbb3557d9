/*
 * Receives the parsed UserGetScoreResponse after a score query.
 */
package com.dordarex.insect.app.sdk.data;

public interface UserGetScoreCallback 
{
	void onResult(UserGetScoreResponse resp);
}
