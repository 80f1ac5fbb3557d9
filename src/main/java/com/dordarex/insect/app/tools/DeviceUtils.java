package com.dordarex.insect.app.tools;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * The id this device is known by to the service.
 */
public class DeviceUtils {

	/**
	 * A uuid made from the device's ANDROID_ID, or a random one when the device gives none.
	 */
	public static String getUniqueId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId == null || androidId.length() == 0)
			return UUID.randomUUID().toString();
		return UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
	}
}
