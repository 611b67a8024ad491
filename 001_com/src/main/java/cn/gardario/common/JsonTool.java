/*
 * Wraps org.json lookups so that bad input yields null or a caller-chosen default instead of an
 * exception.
 */
package cn.gardario.common;

import org.json.JSONObject;

/**
 * JSON helpers that never throw.
 */
public class JsonTool {

	/**
	 * The text as a JSON object; null when it is none.
	 */
	public static JSONObject parseToJSONObject(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The key's value as an int; defaultValue when the object is null or has no such int.
	 */
	public static int getJsonValue(JSONObject json, String key, int defaultValue) {
		// has() is checked first, so a missing key returns defaultValue; a present but non-numeric
		// value still falls to optInt's default.
		if (json == null || !json.has(key)) {
			return defaultValue;
		}
		return json.optInt(key, defaultValue);
	}

	/**
	 * The key's value as text; defaultValue when the object is null or the key is missing or null.
	 */
	public static String getJsonValue(JSONObject json, String key, String defaultValue) {
		if (json == null || !json.has(key) || json.isNull(key)) {
			return defaultValue;
		}
		return json.optString(key, defaultValue);
	}
}
