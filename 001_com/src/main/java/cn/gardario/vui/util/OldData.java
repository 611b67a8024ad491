/*
 * Parses only the protocol field of an old-link message. Every call starts again from "", so a
 * failed parse never leaves the previous message's protocol behind.
 */
package cn.gardario.vui.util;

import org.json.JSONObject;

/**
 * A message of the old control link: a JSON object whose "protocal" is the old numeric protocol
 * (its data is read as TransferData reads it).
 */
public class OldData {

	private String mProtocal = "";

	public OldData() {
	}

	/**
	 * Reads the old protocol; "" when the text has none (as a TransferData has none).
	 */
	public void readString(String text) {
		mProtocal = "";
		try {
			mProtocal = new JSONObject(text).optString("protocal", "");
		} catch (Exception e) {
		}
	}

	public String getmProtocal() {
		return mProtocal;
	}
}
