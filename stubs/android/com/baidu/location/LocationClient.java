/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry here serves. It
 * hands on to the system LocationManager: start() reports the newest last known fix, then every
 * fix of the device's providers (passive left out, as it repeats the others), on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	private final LocationListener deviceListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			report(location);
		}
	};

	public LocationClient(Context context) {
		this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (started || manager == null)
			return;
		started = true;
		Location last = null;
		for (String provider : manager.getAllProviders()) {
			if (LocationManager.PASSIVE_PROVIDER.equals(provider))
				continue;
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (last == null || location.getTime() > last.getTime()))
					last = location;
				manager.requestLocationUpdates(provider, 0, 0, deviceListener, Looper.getMainLooper());
			} catch (RuntimeException e) {
				// no location permission, or the provider went away
			}
		}
		if (last != null) {
			final Location first = last;
			// reported after start() returns, as a fix from the service would be
			handler.post(new Runnable() {
				@Override
				public void run() {
					report(first);
				}
			});
		}
	}

	public void stop() {
		if (!started)
			return;
		started = false;
		if (manager != null)
			manager.removeUpdates(deviceListener);
	}

	private void report(Location location) {
		if (!started || location == null)
			return;
		BDLocation bdLocation = new BDLocation(location);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
			listener.onReceiveLocation(bdLocation);
	}
}
