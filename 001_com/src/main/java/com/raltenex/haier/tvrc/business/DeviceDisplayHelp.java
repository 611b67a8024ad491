/*
 * Static registry of discovered devices, held in two Vectors: deviceList and fileFlyDeviceList. It
 * keeps maps by serial number, where deviceMap is refilled from deviceList and deviceInfoMap is
 * filled by addDevice. It also holds two selected devices that notify one shared change listener.
 * All state is static and shared by every caller, and syncObject guards onSelectedDevice only
 * inside clear and deleteFileFlyDevice. It also offers small Android helpers for keeping the
 * screen on, vibrating and re-decoding text.
 */
package com.raltenex.haier.tvrc.business;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.WindowManager;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.constants.Define;
import com.raltenex.utils.Tools;

import java.io.UnsupportedEncodingException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceDisplayHelp {

	private static Vector<DeviceDisplay> deviceList = new Vector<DeviceDisplay>();
	private static Vector<DeviceDisplay> fileFlyDeviceList = new Vector<DeviceDisplay>();

	public static ConcurrentHashMap<String, DeviceDisplay> displayDeviceMap = new ConcurrentHashMap<String, DeviceDisplay>();
	public static ConcurrentHashMap<String, DeviceDisplay> deviceMap = new ConcurrentHashMap<String, DeviceDisplay>();
	public static boolean isConnectStatus = true;

	/**
	 * Orders devices by the text their toString returns.
	 */
	static final Comparator<DeviceDisplay> DISPLAY_COMPARATOR = new Comparator<DeviceDisplay>() {
		@Override
		public int compare(DeviceDisplay first, DeviceDisplay second) {
			return first.toString().compareTo(second.toString());
		}
	};

	/**
	 * Only adds or overwrites entries in deviceMap and never removes them, and it reads deviceList
	 * alone, so file-fly devices never enter deviceMap.
	 */
	private static void refershDevice() {
		if (deviceList != null) {
			for (DeviceDisplay temp : deviceList) {
				if (temp != null)
					deviceMap.put(temp.getSerialNumber(), temp);
			}
		}
	}

	/**
	 * Returns the live internal Vector, so callers' changes alter the registry itself.
	 */
	public static List<DeviceDisplay> getDeviceList() {
		return deviceList;
	}

	/**
	 * The file-fly selection is cleared through its setter, so the listener gets null, while
	 * onSelectedDevice is cleared directly without notification.
	 */
	public synchronized static void clear() {
		synchronized (syncObject) {
			onSelectedDevice = null;
		}
		deviceMap.clear();
		deviceList.clear();
		deviceInfoMap.clear();
		displayDeviceMap.clear();
		setOnFileFlySelectedDevice(null);
		fileFlyDeviceList.clear();
	}

	/**
	 * The parameter shadows the field, hence the class-qualified name; entries are appended
	 * without a duplicate check.
	 */
	public static void setDeviceList(List<DeviceDisplay> deviceList) {
		if (deviceList != null) {
			for (DeviceDisplay temp : deviceList) {
				DeviceDisplayHelp.deviceList.add(temp);
			}
		}
		refershDevice();
	}

	/**
	 * A device already present by equals is removed and re-added, which moves it to the end and
	 * replaces the stored instance with the new one.
	 */
	public synchronized static void addDevice(DeviceDisplay ddevice) {
		if (!deviceList.contains(ddevice)) {
			deviceList.add(ddevice);
		} else {
			deviceList.remove(ddevice);
			deviceList.add(ddevice);
		}

		deviceInfoMap.put(ddevice.getSerialNumber(), ddevice);
		refershDevice();
	}

	/**
	 * Uses the same move-to-end rule, but the refresh after it does not read this list.
	 */
	public static void addFileFlyDevice(DeviceDisplay ddevice) {
		if (!fileFlyDeviceList.contains(ddevice)) {
			fileFlyDeviceList.add(ddevice);
		} else {
			fileFlyDeviceList.remove(ddevice);
			fileFlyDeviceList.add(ddevice);
		}
		refershDevice();
	}

	/**
	 * Acts only when the device is absent from deviceList and its serial matches the TV selection,
	 * so onSelectedDevice must be non-null whenever the first condition holds.
	 */
	public static void deleteFileFlyDevice(DeviceDisplay ddevice) {
		synchronized (syncObject) {
			if (!deviceList.contains(ddevice)
					&& TextUtils.equals(onSelectedDevice.getSerialNumber(), ddevice.getSerialNumber())) {
				onFileFlySelectedDevice = null;
				fileFlyDeviceList.remove(ddevice);
			}
		}
		refershDevice();
	}

	public static void deleteDevice(DeviceDisplay ddevice, Context context) {
		deviceList.remove(ddevice);
		deviceMap.remove(ddevice.getSerialNumber());
		deviceInfoMap.remove(ddevice.getSerialNumber());
		DeviceDisplay tempDevice = null;
		// The loop does not break, so with several entries on the same IP the last one is chosen.
		for (DeviceDisplay temp : fileFlyDeviceList) {
			if (ddevice.getIp().equals(temp.getIp()))
				tempDevice = temp;
		}
		if (tempDevice != null) {
			if (TextUtils.equals(tempDevice.getSerialNumber(), ddevice.getSerialNumber()))
				setOnFileFlySelectedDevice(null);
		}
		// Removes the IP match even when the serials differ; with no match, tempDevice is null and
		// nothing is removed.
		fileFlyDeviceList.remove(tempDevice);
	}

	/**
	 * True searches fileFlyDeviceList, false searches deviceList; the first connected device with
	 * an equal IP wins, and ip must be non-null.
	 */
	public synchronized static DeviceDisplay getOnlineDevice(String ip, boolean isTvDevice) {
		Vector<DeviceDisplay> dList = isTvDevice ? fileFlyDeviceList : deviceList;
		if (dList != null)
			for (DeviceDisplay dev : dList) {
				if (ip.equals(dev.getIp()) && dev.isConnected())
					return dev;
			}
		return null;

	}

	/**
	 * A null or empty ip does nothing. Otherwise the first found TV with that IP becomes the
	 * selection and the listener fires.
	 */
	public static void setSelectedDeviceByIp(String ip) {
		if ("".equals(Tools.convertNullToEmptyString(ip))) {
			return;
		}
		// Searches deviceList only and ignores the connection state; with no match, the selection
		// stays as it was.
		for (DeviceDisplay device : deviceList) {
			if (device != null) {
				if (ip.equals(device.getIp())) {
					setOnSelectedDevice(device);
					return;
				}
			}
		}
	}

	/**
	 * Turns each character back into one ISO-8859-1 byte and decodes the bytes as UTF-8, so "Ã©"
	 * (bytes C3 A9) becomes "é". Characters above U+00FF become '?' first.
	 */
	public static String transformCoding(String c) {
		String result;
		try {
			byte b[] = c.getBytes("ISO-8859-1");
			result = new String(b, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = c;
		}
		return result;
	}

	public static void removeTvDevList(String ip) {
		for (DeviceDisplay dev : deviceList) {
			if (dev.getIp().equals(ip)) {
				// Returning right after the removal keeps the for-each iterator from throwing
				// ConcurrentModificationException; only the first match is removed.
				deviceList.remove(dev);
				return;
			}
		}
	}

	public static void removeMediaDevList(String ip) {
		for (DeviceDisplay dev : fileFlyDeviceList) {
			if (dev.getIp().equals(ip)) {
				fileFlyDeviceList.remove(dev);
				return;
			}
		}
	}

	public static void setKeepScreenOn(Activity activity, boolean isScreenOn) {
		if (isScreenOn) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Vibrates for 100 ms, and only while Define.isVriable is set.
	 */
	public static void vibrate(Context context) {
		if (Define.isVriable) {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(100);
		}
	}

	public interface OnSelectedDeviceChangeListener {
		public void OnChange(DeviceDisplay dd);
	}

	/**
	 * Keyed by serial number and filled only by addDevice; the setter can swap in another map
	 * entirely.
	 */
	private static Map<String, DeviceDisplay> deviceInfoMap = new HashMap<String, DeviceDisplay>();

	public static Map<String, DeviceDisplay> getDeviceInfoMap() {
		return deviceInfoMap;
	}

	public static void setDeviceInfoMap(Map<String, DeviceDisplay> deviceInfoMap) {
		DeviceDisplayHelp.deviceInfoMap = deviceInfoMap;
	}

	/**
	 * Only clear and deleteFileFlyDevice lock this, and the setters below do not.
	 */
	public static Object syncObject = new Object();
	public static DeviceDisplay onSelectedDevice = null;
	public static DeviceDisplay onFileFlySelectedDevice = null;
	public static DeviceDisplay historySelectedDevice = null;
	public static int toastStatus = 0;

	public static DeviceDisplay getOnSelectedDevice() {
		return onSelectedDevice;
	}

	/**
	 * The listener fires on every call, including with null or an unchanged device.
	 */
	public static void setOnSelectedDevice(DeviceDisplay onSelectedDevice) {
		DeviceDisplayHelp.onSelectedDevice = onSelectedDevice;
		if (onSelectedDeviceChangeListener != null) {
			onSelectedDeviceChangeListener.OnChange(onSelectedDevice);
		}
	}

	private static OnSelectedDeviceChangeListener onSelectedDeviceChangeListener;

	public static OnSelectedDeviceChangeListener getOnSelectedDeviceChangeListener() {
		return onSelectedDeviceChangeListener;
	}

	public static void setOnSelectedDeviceChangeListener(
			OnSelectedDeviceChangeListener onSelectedDeviceChangeListener) {
		DeviceDisplayHelp.onSelectedDeviceChangeListener = onSelectedDeviceChangeListener;
	}

	public static DeviceDisplay getOnFileFlySelectedDevice() {
		return onFileFlySelectedDevice;
	}

	/**
	 * It notifies the same listener as the TV selection, and OnChange gets only the device, so the
	 * call alone does not show which selection changed.
	 */
	public static void setOnFileFlySelectedDevice(DeviceDisplay onFileFlySelectedDevice) {
		DeviceDisplayHelp.onFileFlySelectedDevice = onFileFlySelectedDevice;
		if (onSelectedDeviceChangeListener != null) {
			onSelectedDeviceChangeListener.OnChange(onFileFlySelectedDevice);
		}
	}

}
