/*
 * Converts one control-link message between its fields and its JSON text. readString fills type
 * and data from received text, and toString builds the text to send from them. The data string is
 * stored exactly as given; this class neither encodes nor decodes the Base64.
 */
package cn.gardario.vui.util;

import org.json.JSONObject;

/**
 * One message of the control link, in its wire form a JSON object: {"type": the PROTOCAL_ name,
 * "data": the message's text as Base64 of UTF-8}; data is left out when there is none.
 */
public class TransferData {

	private String mType = null;

	private String mData = null;

	public TransferData() {
	}

	/**
	 * Reads the wire form: the type ("" when missing or not readable) and the data (null when
	 * missing).
	 */
	public void readString(String text) {
		mType = "";
		mData = null;
		try {
			JSONObject json = new JSONObject(text);
			mType = json.optString("type", "");
			if (json.has("data") && !json.isNull("data")) {
				mData = json.getString("data");
			}
		} catch (Exception e) {
		}
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	public String getData() {
		return mData;
	}

	public void setData(String data) {
		mData = data;
	}

	/**
	 * The wire form.
	 */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			// Null fields are left out, so a fresh instance with nothing set gives {}.
			if (mType != null) {
				json.put("type", mType);
			}
			if (mData != null) {
				json.put("data", mData);
			}
		} catch (Exception e) {
		}
		return json.toString();
	}
}
