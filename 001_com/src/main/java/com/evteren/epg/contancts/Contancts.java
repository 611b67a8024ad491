/*
 * Builds GET request URLs for the program services as plain strings. Each method starts from a
 * fixed base query and appends the caller's MAC address and, where the method takes one, a channel
 * id or fid. These values are appended verbatim, with no URL encoding, and a new StringBuffer is
 * built on every call.
 */
package com.evteren.epg.contancts;

public class Contancts {
	public static String getNowProgramInfo(String macAddress,String channelId) {
		StringBuffer stringBuffer = new StringBuffer(
				"http://epg-test.example:8080/sscepg/epgservice?serviceno=4040&serviceauth=SERVICE_AUTH_PLACEHOLDER&sid=123456&devmac=");
		stringBuffer.append(macAddress);
		// channelId goes last as the cid value. searchtype is 11 here, compared with 4 in
		// getSearchProgramUrl.
		stringBuffer.append("&devtype=DC18F0M0200A&searchtype=11&cid="+channelId);
		return stringBuffer.toString();
	}
	
	public static String getFavoriteGenreProgramListUrl(String macAddress) {
		StringBuffer stringBuffer = new StringBuffer(
				"http://ci-service.example/ci_service?serviceno=6110&serviceauth=SERVICE_AUTH_PLACEHOLDER&sid=123456&devmac=");
		stringBuffer.append(macAddress);
		stringBuffer.append("&devtype=devtype&platform=MS6A918&recommendflag=4");
		return stringBuffer.toString();
	}

	public static final String getHotProgramListUrl(String macAddress) {
		StringBuffer stringBuffer = new StringBuffer(
				"http://epg-test.example:8080/sscepg/epgservice?serviceno=4040&serviceauth=SERVICE_AUTH_PLACEHOLDER&sid=123456&devmac=");
		stringBuffer.append(macAddress);
		stringBuffer
				.append("&devtype=devtype&lang=CN&platform=mobile918&epgflag=8&epgtype=");
		// Appended unchanged as the value of the epgtype parameter that ends the previous segment.
		stringBuffer.append("56,85;83,92");
		// PBSProgramInfo and HotProgramInfoParser accept the resulting list only when it holds
		// exactly three entries.
		stringBuffer.append("&toptotal=3");
		return stringBuffer.toString();
	}
	
	public static final String getSearchProgramUrl(String fid,String macAddress) {
		StringBuffer stringBuffer = new StringBuffer(
				"http://epg-test.example:8080/sscepg/epgservice?serviceno=4040&serviceauth=SERVICE_AUTH_PLACEHOLDER&sid=123456&devmac=");
		stringBuffer.append(macAddress);
		// fid is the final parameter and is appended as given.
		stringBuffer.append("&devtype=devtype&searchtype=4&fid="+fid);

		return stringBuffer.toString();
	}
	
}
