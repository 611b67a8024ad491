/*
 * init captures the application context and opens the SDK's private shared preferences. It also
 * caches the package name, version name and IMEI into public statics. Other SDK code, such as
 * PreferenceDefaults.initialize, reads sContext afterwards. Reads made before init return the
 * caller's default, and str2IntArray parses comma-separated integer lists.
 */
package cn.gardario.preference;

import android.content.Context;
import android.content.SharedPreferences;

import cn.gardario.common.DeviceTool;

/**
 * The SDK's private settings (the app's shared preferences of that name) and the app's identity.
 */
public class PrivatePreference {

	private static final String PREFERENCE_NAME = "cn.gardario.preference";

	/** 应用包名 */
	public static String PACKAGE = "";

	/** 应用版本 */
	public static String VERSION = "";

	/** 设备IMEI */
	public static String IMEI = "";

	/**
	 * Package-private so that PreferenceDefaults can build its folders from it; null until init
	 * runs.
	 */
	static Context sContext = null;

	private static SharedPreferences sPreferences = null;

	public static void init(Context context) {
		// The application context is kept because a static reference to an activity would hold
		// that activity after it closes. The given context is used only when there is no
		// application context.
		sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
		sPreferences = sContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		PACKAGE = sContext.getPackageName();
		try {
			String version = sContext.getPackageManager().getPackageInfo(PACKAGE, 0).versionName;
			VERSION = version == null ? "" : version;
		} catch (Exception e) {
			VERSION = "";
		}
		IMEI = DeviceTool.getIMEI(sContext);
	}

	/**
	 * The setting's value; defaultValue when it is not set (or before init).
	 */
	public static String getValue(String key, String defaultValue) {
		if (sPreferences == null) {
			return defaultValue;
		}
		return sPreferences.getString(key, defaultValue);
	}

	/**
	 * "1,2,3" as {1, 2, 3}; null when the text is empty or not such a list.
	 */
	public static int[] str2IntArray(String text) {
		if (text == null || text.trim().equals("")) {
			return null;
		}
		String[] items = text.split(",");
		int[] array = new int[items.length];
		try {
			for (int i = 0; i < items.length; i++) {
				// trim allows spaces around items, so " 1, 2 ,3" gives {1, 2, 3}. An empty inner
				// item, as in "1,,2", throws, and the whole result is null. A trailing comma is
				// dropped by split, so "1,2," gives {1, 2}.
				array[i] = Integer.parseInt(items[i].trim());
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return array;
	}

	/**
	 * The SDK hides some of its strings (keys, server addresses) as int arrays, which this
	 * decodes. They are not decoded here, and this is no decoder: it gives "" for any input (and
	 * the arrays in PreferenceDefaults are left empty).
	 */
	public static String DeEncrypt(int[] data) {
		return "";
	}
}
