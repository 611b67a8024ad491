/*
 * Turns a JSON string describing one program into a ProgramInfoBean by reading eleven string keys,
 * and returns null when parsing fails.
 */
package com.evteren.hotprogrem.parser;

import com.evteren.hotprogrem.bean.ProgramInfoBean;

import org.json.JSONObject;

public class ProgramJsonParser {
	/**
	 * This field is shared by all calls; each parse puts a fresh bean here, so a bean returned
	 * earlier is not overwritten by a later parse.
	 */
	private static ProgramInfoBean info = null;

	/**
	 * parserJson
	 * 
	 * @param pm
	 * @return the parsed bean, or null if parsing fails
	 */
	public static ProgramInfoBean parserJson(String pm) {
		ProgramInfoBean result = null;
		try {
			if (info == null) {
				info = new ProgramInfoBean();
			} else {
				info = null;
				info = new ProgramInfoBean();
			}
			// Invalid JSON or any missing key makes JSONObject throw; the catch then returns null,
			// though info keeps the partly filled bean.
			JSONObject jsonObject = new JSONObject(pm);
			info.setLoaclCid(jsonObject.getString("loaclCid"));
			info.setCountryCid(jsonObject.getString("countryCid"));
			info.setChannelName(jsonObject.getString("channelName"));
			info.setProgramName(jsonObject.getString("programName"));
			info.setPicUrlStr(jsonObject.getString("picUrlStr"));
			info.setPtypeStr(jsonObject.getString("ptypeStr"));
			info.setPweekdayStr(jsonObject.getString("pweekdayStr"));
			info.setJsStr(jsonObject.getString("jsStr"));
			info.setPsTime(jsonObject.getString("psTime"));
			info.setPfTime(jsonObject.getString("pfTime"));
			info.setPid(jsonObject.getString("pid"));
			result = info;
		} catch (Exception e) {

		}
		return result;
	}

}
