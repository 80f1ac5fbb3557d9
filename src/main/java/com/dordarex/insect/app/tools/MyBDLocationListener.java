package com.dordarex.insect.app.tools;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * Starts and stops the Baidu location client and hands each fix it reports to the callback, on
 * the main thread.
 */
public class MyBDLocationListener implements BDLocationListener {

	public interface GetBDLocaton {
		void returnLocation(BDLocation location);
	}

	private final LocationClient locationClient;
	private final GetBDLocaton callback;

	public MyBDLocationListener(Context context, GetBDLocaton callback) {
		this.callback = callback;
		this.locationClient = new LocationClient(context.getApplicationContext());
		this.locationClient.registerLocationListener(this);
	}

	/** Starts the client; calling it again while it runs changes nothing. */
	public void startLocation() {
		if (!locationClient.isStarted())
			locationClient.start();
	}

	public void stopLocation() {
		locationClient.stop();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null && callback != null)
			callback.returnLocation(location);
	}
}
