/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry here serves: a fix
 * as the app reads it, taken from an android.location.Location unchanged (no coordinate shift).
 */
package com.baidu.location;

import android.location.Location;

public class BDLocation {

	private final double longitude;
	private final double latitude;
	private final float radius;

	public BDLocation(Location location) {
		this.longitude = location.getLongitude();
		this.latitude = location.getLatitude();
		this.radius = location.getAccuracy();
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	/** The accuracy radius in metres. */
	public float getRadius() {
		return radius;
	}
}
