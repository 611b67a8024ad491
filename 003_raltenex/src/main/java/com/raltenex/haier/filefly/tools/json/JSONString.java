package com.raltenex.haier.filefly.tools.json;

/**
 * The JSONString interface allows a toJSONString() method so that a class can
 * change the behavior of JSONObject.toString(), JSONArray.toString(), and
 * JSONWriter.value(Object). The toJSONString method will be used instead of the
 * default behavior of using the Object's toString() method and quoting the
 * result.
 */
public interface JSONString {

	/**
	 * The returned text is placed into JSON output unquoted, so it must already be valid JSON.
	 */
	abstract public String toJSONString();
}
