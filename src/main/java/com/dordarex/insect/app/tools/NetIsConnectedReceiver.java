package com.dordarex.insect.app.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives the connectivity broadcast and tells, from the active network, whether the device is
 * online.
 */
public abstract class NetIsConnectedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info != null && info.isConnected())
			onNetworkConnected();
		else
			onNetworkDisconnected();
	}

	protected abstract void onNetworkConnected();

	protected abstract void onNetworkDisconnected();
}
