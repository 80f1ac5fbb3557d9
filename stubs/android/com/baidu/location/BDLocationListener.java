/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry here serves: what a
 * LocationClient reports each fix to.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
