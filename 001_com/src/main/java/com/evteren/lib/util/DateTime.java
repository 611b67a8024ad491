/*
 * Static time helpers: one reads the Date header of a fixed web server, and the others format
 * today's date or convert between "HH:mm:ss" text and millisecond values. getNLTime and getLSTime
 * use the same pattern as getSLTime, so their values line up with it.
 */
package com.evteren.lib.util;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTime {
	public static long getBJTimeOnNet() {
		URL urlTime = null;
		URLConnection uc = null;
		long returnBJTime = -1;
		try {
			urlTime = new URL("http://www.bjtime.cn");
			uc = urlTime.openConnection();
			uc.connect();
			// Any failure in building the URL, connecting or reading is swallowed and leaves -1;
			// URLConnection.getDate gives 0 when the response has no Date header.
			returnBJTime = uc.getDate();
		} catch (Exception e) {
		}

		return returnBJTime;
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

	public static long getSLTime(String strTime) {
		// With only a time of day, the parsed Date falls on the epoch day in the default zone. In
		// a UTC+8 zone "08:00:00" gives 0 and "00:00:00" gives -28800000, while -1 stays
		// unreachable because results are whole seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		long returnTime = -1;
		try {
			Date date = sdf.parse(strTime);
			returnTime = date.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnTime;
	}

	public static long getNLTime() {
		Date date = new Date(Calendar.getInstance().getTimeInMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String result = sdf.format(date);
		long time = getSLTime(result);
		return time;
	}

	public static String getLSTime(long lTime) {
		Date date = new Date(lTime);
		String format = new SimpleDateFormat("HH:mm:ss").format(date);
		return format;
	}

	public static String getSSTime(String sTime) {
		// Long.parseLong throws NumberFormatException on non-numeric text, and nothing here
		// catches it.
		long lTime = Long.parseLong(sTime);
		String format = getLSTime(lTime);
		return format;
	}
}
