/*
 * Gets a device identifier for the SDK. getDeviceId tries the telephony IMEI through getIMEI and
 * falls back to the secure Android id. Every exception is swallowed, so callers always receive
 * non-null text.
 */
package cn.gardario.common;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Device identity.
 */
public class DeviceTool {

	/**
	 * The phone's IMEI; "" when there is none or it may not be read (no permission, no telephony).
	 */
	public static String getIMEI(Context context) {
		String imei = "";
		try {
			TelephonyManager telManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Checking getDeviceId for null keeps imei at "" rather than null when the telephony
			// service reports none.
			if (telManager != null && telManager.getDeviceId() != null) {
				imei = telManager.getDeviceId();
			}
		} catch (Exception e) {
		}
		return imei;
	}

	/**
	 * An id of this device: the IMEI, else the Android id, else "".
	 */
	public static String getDeviceId(Context context) {
		String id = getIMEI(context);
		// Empty, not only null, triggers the fallback, because getIMEI returns "" on failure.
		if (TextUtils.isEmpty(id)) {
			try {
				id = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
			}
		}
		return id == null ? "" : id;
	}
}
