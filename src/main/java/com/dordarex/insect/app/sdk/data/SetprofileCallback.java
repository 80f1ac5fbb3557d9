/*
 * Receives the parsed SetprofileResponse once a profile update finishes.
 */
package com.dordarex.insect.app.sdk.data;

public interface SetprofileCallback 
{
	void onResult(SetprofileResponse resp);
}
