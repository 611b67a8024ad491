package com.evteren.hotprogrem.utils;

import java.util.regex.Pattern;

public class MStringUtils {
	// 四段0-255的十进制数,以点分隔
	private static final Pattern IPV4 = Pattern.compile(
			"((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

	/**
	 * True for a dotted IPv4 address such as "192.168.1.10"; null gives false.
	 */
	public static boolean IPisCorrect(String ip) {
		return ip != null && IPV4.matcher(ip).matches();
	}
}
