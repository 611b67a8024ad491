/*
 * Provides the same time helpers as DateTime, plus a chain that turns a web server's Date header
 * into a time-of-day value. getBJTimeOnNetAll fetches the header, getBJTimeOnNetString formats it,
 * getBJTimeOnNetString2 keeps the part after '-', and getBJTimeOnNet parses that with getSLTime.
 * Each step returns -1 or an empty string when the step before it failed.
 */
package com.evteren.lib.util;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeTools {
	public static long getBJTimeOnNetAll() {
		URL urlTime = null;
		HttpURLConnection uc = null;
		long returnBJTime = -1;
		try {
			urlTime = new URL("http://www.bjtime.cn");
			uc = (HttpURLConnection) urlTime.openConnection();
			uc.setRequestMethod("GET");
			// The 800 ms limit covers connecting only; no read timeout is set.
			uc.setConnectTimeout(800);
			uc.connect();
			returnBJTime = uc.getDate();
		} catch (Exception e) {
		}

		return returnBJTime;
	}

	public static String getBJTimeOnNetString() {
		long netTime = getBJTimeOnNetAll();
		String result = "";
		// A 0 from a missing Date header passes this check and formats as the epoch.
		if (netTime == -1) {
			return result;
		}

		Date date = new Date(netTime);
		SimpleDateFormat ft = new SimpleDateFormat("yyyy:MM:dd-HH:mm:ss");
		result = ft.format(date);

		return result;
	}

	public static String getBJTimeOnNetString2() {
		String bjtime = getBJTimeOnNetString();
		String result = "";
		if (!TextUtils.isEmpty(bjtime)) {
			// The pattern puts exactly one '-' between date and time, so index 1 is the "HH:mm:ss"
			// part, e.g. "...-12:30:05" gives "12:30:05".
			result = bjtime.split("-")[1];
		}
		return result;
	}

	public static long getBJTimeOnNet() {
		String netTime = getBJTimeOnNetString2();
		long result = -1;
		if (!TextUtils.isEmpty(netTime)) {
			result = getSLTime(netTime);
		}
		return result;
	}

	public static String getStringTime() {
		Date date = new Date(Calendar.getInstance().getTimeInMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String result = sdf.format(date);
		return result;
	}

	public static String getStringTime2() {
		Date date = new Date(Calendar.getInstance().getTimeInMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String result = sdf.format(date);
		return result;
	}

	public static long getSLTimeAll(String strTime) {
		// Input must contain the double colon between date and time exactly; any other text prints
		// a stack trace and returns -1.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd::HH:mm:ss");
		long returnTime = -1;
		try {
			Date date = sdf.parse(strTime);
			returnTime = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return returnTime;
	}

	public static long getSLTime(String strTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		long returnTime = -1;
		try {
			Date date = sdf.parse(strTime);
			returnTime = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return returnTime;
	}

	public static long getNLTime() {
		Date date = new Date(Calendar.getInstance().getTimeInMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String result = sdf.format(date);
		// Formatting then re-parsing drops the date and leaves the current time of day on the
		// epoch day, so the result compares directly with getSLTime results.
		long time = getSLTime(result);
		return time;
	}

	public static String getLSTime(long lTime) {
		Date date = new Date(lTime);
		String format = new SimpleDateFormat("HH:mm:ss").format(date);
		return format;
	}

	public static String getSSTime(String sTime) {
		long lTime = Long.parseLong(sTime);
		String format = getLSTime(lTime);
		return format;
	}
}
