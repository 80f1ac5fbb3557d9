/*
 * Stand-in for the maker's update library (com.dordarex.update), which no registry here serves:
 * told when the user declines an optional update, so the app goes on.
 */
package com.dordarex.update;

public interface UpdateAppCallback {
	void next();
}
