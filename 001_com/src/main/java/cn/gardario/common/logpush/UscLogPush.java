/*
 * Static entry point for event logging. Each setLogService* method returns early on a null
 * context, or when the "log_push" preference is "OFF"; otherwise it wraps its arguments in a task
 * and runs it. The add*Log calls collect pairs into three static JSON buffers, which pushEventLog
 * merges and hands to PushEventTask, and that task clears them. A user id kept in user_id.txt is
 * created on the first init and read on later ones. Private helpers report device, network,
 * package and location values, each as its own event.
 */
package cn.gardario.common.logpush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.gardario.common.DeviceTool;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PrivatePreference;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UscLogPush {
	/**
	 * Package-private so that PushEventTask can read mRecord and reset all three buffers after a
	 * push. Each buffer is created lazily by its add*Log method.
	 */
	static JSONObject mRecord = null;
	static JSONObject mVoice = null;
	static JSONObject mSematic = null;
	public static final String TAG = "USC";
	/**
	 * Name of the manifest meta-data entry that getUmengChannel reads.
	 */
	private static final String KEY_CHANNEL = "LogPushChannelId";
	
	private static final String LOG_PUSH_OFF = "OFF";
	private static final String LOG_PUSH_ON = "ON";
	
	/**
	 * Defaults to ON, so logging stays enabled until the preference is set to exactly "OFF".
	 */
	private static String getLogPushSign() {
		return PrivatePreference.getValue("log_push", LOG_PUSH_ON);
	}

	/**
	 * Each output char is the bitwise complement of the input int minus twice its index. A null
	 * array gives "".
	 */
	private static String DeEncrypt(int[] _encrypt) {
		if (null == _encrypt) {
			return "";
		}
		char[] tmp = new char[_encrypt.length];
		for (int i = 0; i < _encrypt.length; i++) {
			tmp[i] = (char) (~_encrypt[i] - i - i);
		}
		return new String(tmp);
	}

	/**
	 * Reads the stored int list from preferences and decodes it with DeEncrypt. An empty
	 * preference or a null array yields "".
	 */
	static String getAppkey() {
		String str = PrivatePreference.getValue(
				"pvr_service_appkey", "");
		int[] array = null;
		String result = "";
		if (null != str && !str.equals("")) {
			array = PrivatePreference.str2IntArray(str);
		}
		if (array != null) {
			result = DeEncrypt(array);
		}
		return result;
	}

	/**
	 * Same steps as getAppkey, applied to the secret preference.
	 */
	static String getAppSecret() {
		String str = PrivatePreference.getValue(
				"pvr_service_secret", "");
		int[] array = null;
		String result = "";
		if (null != str && !str.equals("")) {
			array = PrivatePreference.str2IntArray(str);
		}
		if (array != null) {
			result = DeEncrypt(array);
		}
		return result;
	}

	/**
	 * Returns "" for a null context, although the context plays no part in reading the preference.
	 */
	static String getAppVendor(Context context) {
		String str = "";
		if (null == context) {
			return str;
		}
		str = PrivatePreference.getValue(
				"project_vendor", "");
		return str;
	}

	/**
	 * Any exception, including one from a null context, leaves the result as "". A missing
	 * meta-data entry gives null from Bundle.getString.
	 */
	static String getUmengChannel(Context context) {
		String channel = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (null != appInfo && null != appInfo.metaData) {
				channel = appInfo.metaData.getString(KEY_CHANNEL);
			}
		} catch (Exception e) {
		}
		return channel;
	}

	/**
	 * Reports the package name first, then its versionName. A failed lookup drops only the version
	 * event.
	 */
	private static void getAppVersion(Context context) {
		try {
			if (null != context) {
				PackageManager packageManager = context.getPackageManager();
				String packageName = context.getPackageName();
				setLogServiceEvent(context, "LogPushPackageName", packageName);
				try {
					setLogServiceEvent(context, "LogPushAppVersion",
							packageManager.getPackageInfo(packageName, 0).versionName);
				} catch (PackageManager.NameNotFoundException e) {
				}
			}
		} catch (Exception e) {
		}
	}

	private static void getNetState(Context context) {
		try {
			if (null != context) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService((Context.CONNECTIVITY_SERVICE));
				if (null != connectivityManager) {
					NetworkInfo.State gprs = null;
					NetworkInfo n1 = connectivityManager
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					if (n1 != null) {
						gprs = n1.getState();
					}
					NetworkInfo.State wifi = null;
					NetworkInfo n2 = connectivityManager
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if (n2 != null) {
						wifi = n2.getState();
					}
					// Only an unambiguous state is reported: when both networks or neither are
					// connected, no event is sent.
					if (gprs == NetworkInfo.State.CONNECTED && wifi != NetworkInfo.State.CONNECTED) {
						setLogServiceEvent(context, "LogPushNetState", "Mobile");
					} else if (gprs != NetworkInfo.State.CONNECTED
							&& wifi == NetworkInfo.State.CONNECTED) {
						setLogServiceEvent(context, "LogPushNetState", "Wifi");
					}
				}

			}
		} catch (Exception e) {
		}
	}

	/**
	 * Reports the device id. It also reports an operator name when the subscriber id starts with
	 * one of four listed prefixes; 46000 and 46002 share a name, and other prefixes send nothing.
	 * Any exception is swallowed.
	 */
	private static void getDeviceIMEI(Context context) {
		try {
			if (null != context) {
				TelephonyManager telManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (null != telManager) {
					setLogServiceEvent(context, "LogPushDeviceIMEI",
							telManager.getDeviceId());
					// IMSI 以 MCC+MNC 开头
					String operator = telManager.getSubscriberId();
					String str = null;
					if (null != operator) {
						if (operator.startsWith("46000") || operator.startsWith("46002"))
							str = "中国移动";
						else if (operator.startsWith("46001"))
							str = "中国联通";
						else if (operator.startsWith("46003"))
							str = "中国电信";
					}
					if (null != str) {
						setLogServiceEvent(context, "LogPushTelephonyOperator",
								str);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Logs four Build fields but reports only MODEL and DEVICE, with DEVICE sent under the
	 * LogPushDeviceVersion tag.
	 */
	private static void getDeviceModel(Context context) {
		if (null != context) {
			String model = android.os.Build.MODEL;
			String version = android.os.Build.DEVICE;
			String product = android.os.Build.PRODUCT;
			String manufature = android.os.Build.MANUFACTURER;
			LogUtil.i(TAG,
					"model:" + model + " version: " + version + " product:"
							+ product + " manufacture : " + manufature);

			setLogServiceEvent(context, "LogPushDeviceModel", model);
			setLogServiceEvent(context, "LogPushDeviceVersion", version);
		}
	}

	/**
	 * Tries the network provider's last location, then GPS; if neither has one, lat and lng stay
	 * 0.0. There is no catch around the location calls, so their exceptions reach the caller.
	 */
	private static void getGPS(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		double latitude = 0.0;
		double longitude = 0.0;
		Location location = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (null == location)
			location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		if (null != location) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
		}
		JSONObject json = new JSONObject();
		try {
			json.put("lat", latitude);
			json.put("lng", longitude);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setLogServiceEvent(context, "LogPushDeviceGPS", json.toString());
	}

	/**
	 * Reports the device id and operator, the MAC address, the model and the location, in that
	 * order.
	 */
	private static void firstInit(Context context) {
		getDeviceIMEI(context);
		getMacAddress(context);
		getDeviceModel(context);
		getGPS(context);
	}

	private static void updateData(Context context) {
		getNetState(context);
		getAppVendor(context);
		getAppVersion(context);
	}

	/**
	 * Returns "" when the Wi-Fi service or its connection info is unavailable, or when anything
	 * throws. Whenever the info exists, it also reports the address as an event, so createUserId's
	 * fallback sends this event too.
	 */
	private static String getMacAddress(Context context) {
		String macAdd = "";
		try {
			if (null != context) {
				WifiManager wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				if (null != wifiManager) {
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					if (null != wifiInfo) {
						macAdd = wifiInfo.getMacAddress();
						setLogServiceEvent(context, "LogPushMacAddress",
								macAdd);
					}
				}
			}
		} catch (Exception e) {
		}
		return macAdd;
	}

	public static void init(Context context) {
		if (null == context || LOG_PUSH_OFF.equals(getLogPushSign())) {
			return;
		}
		// Calling run() rather than start() executes InitTask on the caller's thread before init
		// returns. The same holds for every task this class builds.
		new Thread(new InitTask(context)).run();
	}

	/**
	 * Creates the voice buffer lazily; putting an existing key replaces its earlier value.
	 */
	public static void addVoiceLog(String key, String value) {
		LogUtil.d(TAG, "Voice : key  :" + key + "  value  : " + value);
		try {
			if (null == mVoice) {
				mVoice = new JSONObject();
			}
			mVoice.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern for the event buffer, whose presence is what lets pushEventLog send anything.
	 */
	public static void addEventLog(String key, String value) {
		LogUtil.d(TAG, "event log : key  :" + key + "  value  : " + value);
		try {
			if (null == mRecord) {
				mRecord = new JSONObject();
			}
			mRecord.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public static void addSematicLog(String key, String value) {
		LogUtil.d(TAG, "Semantic : key  :" + key + "  value  : " + value);
		try {
			if (null == mSematic) {
				mSematic = new JSONObject();
			}
			mSematic.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nothing is sent until an event log exists, so voice and semantic pairs on their own stay
	 * buffered. Once it exists, they are nested under "voice" and "semantic" in the record, which
	 * PushEventTask sends and clears.
	 */
	public static void pushEventLog(Context context) {
		if (null == mRecord || null == context) {
			return;
		}

		try {
			mRecord.put("voice", mVoice);
			mRecord.put("semantic", mSematic);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.d(TAG, "pushEventLog : " + mRecord.toString());
		new Thread(new PushEventTask(context)).run();
	}

	/**
	 * Same checks and task shape as setLogServiceEvent, but run through ServiceEveTask.
	 */
	public static void setLogServiceEve(Context context, String tagName,
			String tagValue) {
		if (null == context) {
			return;
		}
		if (LOG_PUSH_OFF.equals(getLogPushSign())) {
			return;
		}
		new Thread(new ServiceEveTask(context, tagName, tagValue)).run();
	}

	/**
	 * InitTask and all the private helpers use this method, so the "OFF" switch and the
	 * null-context check silence all of their reports.
	 */
	public static void setLogServiceEvent(Context context, String tagName,
			String tagValue) {
		if (null == context) {
			return;
		}
		if (LOG_PUSH_OFF.equals(getLogPushSign())) {
			return;
		}
		new Thread(new ServiceEventTask(context, tagName, tagValue)).run();
	}

	public static void setLogServiceActionBegin(Context context, String action) {
		if (null == context) {
			return;
		}
		if (LOG_PUSH_OFF.equals(getLogPushSign())) {
			return;
		}
		new Thread(new ActionBeginTask(context, action)).run();
	}

	public static void setLogServiceActionEnd(Context context, String action,
			HashMap map) {
		if (null == context) {
			return;
		}
		if (LOG_PUSH_OFF.equals(getLogPushSign())) {
			return;
		}
		new Thread(new ActionEndMapTask(context, action, map)).run();
	}

	public static void setLogServiceActionEnd(Context context, String action) {
		if (null == context) {
			return;
		}
		if (LOG_PUSH_OFF.equals(getLogPushSign())) {
			return;
		}
		new Thread(new ActionEndTask(context, action)).run();
	}

	// user_id.txt 不存在时创建 userId 并写入该文件；文件已存在或写入失败时返回 "-2"
	public static String saveUserId(Context context) {
		// A null context throws before any file check. The id is written without a newline, so
		// getUserId's readLine later returns the whole stored value.
		FileOutputStream fileOutputStream = null;
		File userIdFile = new File(context.getFilesDir(), USER_ID);
		if (!userIdFile.exists()) {
			try {
				userIdFile.createNewFile();
				fileOutputStream = new FileOutputStream(userIdFile);
				String userId = createUserId(context);
				fileOutputStream.write(userId.getBytes());
				return userId;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (null != fileOutputStream)
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
			// Reached when creating or writing the file threw. createNewFile may already have made
			// the file, so later calls take the else branch.
			return "-2";
		} else {
			return "-2";
		}
	}

	/**
	 * File name under Context.getFilesDir(), shared by saveUserId and getUserId.
	 */
	private static final String USER_ID = "user_id.txt";

	/**
	 * Returns "-1" when the file is missing or reading throws first. Returns null when the file is
	 * empty, because readLine gives null at end of stream.
	 */
	public static String getUserId(Context context) {
		FileReader fileReader = null;
		BufferedReader bufferedReader = null;
		String userId = "-1";
		File userIdFile = new File(context.getFilesDir(), USER_ID);
		try {
			if (userIdFile.exists()) {
				fileReader = new FileReader(userIdFile);
				bufferedReader = new BufferedReader(fileReader);
				userId = bufferedReader.readLine();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != fileReader)
				try {
					fileReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (null != bufferedReader)
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return userId;
	}

	/**
	 * Falls back from the IMEI to the MAC address to a random 32-character id, taking the first
	 * non-empty value.
	 */
	private static String createUserId(Context context) {
		String userId = DeviceTool.getIMEI(context);
		if (TextUtils.isEmpty(userId)) {
			userId = getMacAddress(context);
			if (TextUtils.isEmpty(userId)) {
				userId = getUUID();
			}
		}
		Log.d(TAG, "getUserId  " + userId);
		return userId;
	}

	/**
	 * Drops the four hyphens at indexes 8, 13, 18 and 23 of the 36-character UUID string, leaving
	 * 32 hex digits.
	 */
	private static String getUUID() {
		String uuid = UUID.randomUUID().toString();
		return uuid.substring(0, 8) + uuid.substring(9, 13)
				+ uuid.substring(14, 18) + uuid.substring(19, 23)
				+ uuid.substring(24);
	}
}
