package com.dordarex.insect.app.tools;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Reads the device's last known location from the system LocationManager and listens for a new
 * fix. Without the location permission every call answers null or does nothing.
 */
public class LocationUtils {

	/** Called once with the first fix of the provider given to addLocationListener. */
	public interface ILocationListener {
		void onSuccessLocation(Location location);
	}

	/** The last known location of the best enabled provider for the criteria, else of GPS or network. */
	public static Location getBestLocation(Context context, Criteria criteria) {
		LocationManager manager = getManager(context);
		if (manager == null)
			return null;
		Location location = null;
		try {
			String provider = manager.getBestProvider(criteria == null ? new Criteria() : criteria, true);
			if (provider != null)
				location = manager.getLastKnownLocation(provider);
		} catch (RuntimeException e) {
			// SecurityException without permission, IllegalArgumentException for an unknown provider
		}
		if (location == null)
			location = getGPSLocation(context);
		if (location == null)
			location = getNetWorkLocation(context);
		return location;
	}

	public static Location getGPSLocation(Context context) {
		return getLastKnown(context, LocationManager.GPS_PROVIDER);
	}

	public static Location getNetWorkLocation(Context context) {
		return getLastKnown(context, LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Listens on the provider on the main looper until the first fix, hands it to the listener and
	 * stops listening.
	 */
	public static void addLocationListener(Context context, String provider, final ILocationListener listener) {
		final LocationManager manager = getManager(context);
		if (manager == null || provider == null || listener == null)
			return;
		LocationListener once = new LocationListener() {
			// fixes already queued when the first one arrives are dropped
			private boolean done;

			@Override
			public void onLocationChanged(Location location) {
				if (done)
					return;
				done = true;
				manager.removeUpdates(this);
				listener.onSuccessLocation(location);
			}
		};
		try {
			manager.requestLocationUpdates(provider, 0, 0, once, Looper.getMainLooper());
		} catch (RuntimeException e) {
			// no permission or no such provider: no fix will come
		}
	}

	private static Location getLastKnown(Context context, String provider) {
		LocationManager manager = getManager(context);
		if (manager == null)
			return null;
		try {
			return manager.getLastKnownLocation(provider);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static LocationManager getManager(Context context) {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}
}
