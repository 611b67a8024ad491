/*
 * Sorts incoming SSDP datagrams by their first line: search answers are judged by ST,
 * announcements by NT, and anything else is refused. A datagram passes when that header or its USN
 * mentions one of the two device strings.
 */
package com.raltenex.upnp;

import org.teleal.cling.model.message.IncomingDatagramMessage;

/**
 * Decides which SSDP datagrams the service provider's router lets through: only search answers
 * and notifications (alive and bye-bye) of the devices it works with, the TV (tvdevice) and its
 * media renderer. Other devices' announcements and other control points' searches are dropped
 * before any protocol handling.
 */
public class UpnpUdpFilter {

	public static boolean isPass(IncomingDatagramMessage msg) {
		if (msg == null || msg.getFirstLine() == null) {
			return false;
		}
		// Only the first line is upper-cased, so "notify" matches NOTIFY; header values are
		// matched case-sensitively, so "mediarenderer" would not pass.
		String first = msg.getFirstLine().toUpperCase();
		String target;
		if (first.startsWith("HTTP/")) {
			// search answer: its search target
			target = msg.getHeader("ST");
		} else if (first.startsWith("NOTIFY")) {
			target = msg.getHeader("NT");
		} else {
			// M-SEARCH from other control points
			return false;
		}
		String usn = msg.getHeader("USN");
		return isOurs(target) || isOurs(usn);
	}

	private static boolean isOurs(String text) {
		return text != null
				&& (text.contains("tvdevice") || text.contains("MediaRenderer"));
	}
}
