/*
 * Fetches program listings over HTTP and turns them into program objects. Each public method
 * builds a request URL with Contancts, downloads the body through HttpUrlToStream, and hands
 * non-empty text to the matching parser. Two of the methods then apply extra acceptance checks.
 * The methods are static and share only the constant engine flag and timeouts, so they can be
 * called in any order. Each returns null when the download yields empty text or a check rejects
 * the result.
 */
package com.evteren.epg;

import android.text.TextUtils;

import com.evteren.epg.contancts.Contancts;
import com.evteren.epg.parser.HotProgramInfo;
import com.evteren.epg.parser.HotProgramInfoParser;
import com.evteren.epg.parser.HotSearchProgram;
import com.evteren.epg.parser.HotSearchProgramParser;
import com.evteren.epg.parser.ProgramParser;
import com.evteren.epg.utils.HttpUrlToStream;
import com.evteren.hotprogrem.utils.SLog;
import com.evteren.pip.data.NowProgramInfo;

import java.util.List;

public class PBSProgramInfo {

	private static final String ENGINE_FLAG_TOPX = "HttpUrlConnection"; // 解析引擎
																		// HttpClient
																		// HttpUrlConnection

	private static final String ENGINE_FLAG_HOT = "HttpUrlConnection"; // 解析引擎
																		// HttpClient
																		// HttpUrlConnection

	private static final int CONN_TIMEOUT = 18000;

	private static final int REQUEST_TIMEOUT = 18000;

	public static NowProgramInfo getProgramInfo(String channelId,String mac) {
		String hotProgramListUrl = Contancts.getNowProgramInfo(mac,channelId);
		SLog.i("hotProgramListUrl", hotProgramListUrl);
		String parserEngine = "";
		String parserResultStr = "";
		// ENGINE_FLAG_HOT is fixed to HttpUrlConnection, so this HttpClient branch, the only user
		// of the timeouts, is skipped and the next branch does the download.
		if (ENGINE_FLAG_HOT.equals("HttpClient")) {
			parserEngine = "httpClient";
			parserResultStr = HttpUrlToStream.getHttpClientString(
					hotProgramListUrl, CONN_TIMEOUT, REQUEST_TIMEOUT);
		}
		if (ENGINE_FLAG_HOT.equals("HttpUrlConnection")) {
			parserEngine = "httpurlconnection";
			parserResultStr = HttpUrlToStream.httpUrlToStream(hotProgramListUrl);
		}
		SLog.i("parserEngine", parserEngine);
		// TextUtils.isEmpty treats both null and "" as empty, and either one returns null without
		// parsing.
		if (!TextUtils.isEmpty(parserResultStr)) {
			// ProgramParser returns the first program element's data, or null if parsing fails.
			return ProgramParser.getProgramInfos(parserResultStr);
		} else {
			return null;
		}
	}

	public static List<HotProgramInfo> getHotProgramInfo(String mac) {
		String hotProgramListUrl = Contancts.getHotProgramListUrl(mac);
		SLog.i("hotProgramListUrl", hotProgramListUrl);
		String parserEngine = "";
		String parserResultStr = "";
		if (ENGINE_FLAG_HOT.equals("HttpClient")) {
			parserEngine = "httpClient";
			parserResultStr = HttpUrlToStream.getHttpClientString(
					hotProgramListUrl, CONN_TIMEOUT, REQUEST_TIMEOUT);
		}
		if (ENGINE_FLAG_HOT.equals("HttpUrlConnection")) {
			parserEngine = "httpurlconnection";
			parserResultStr = HttpUrlToStream.httpUrlToStream(hotProgramListUrl);
		}
		SLog.i("parserEngine", parserEngine);
		List<HotProgramInfo> topProgramList = null;
		// Responses of 60 characters or fewer count as no data. A 60-character body skips parsing
		// and returns null, while a 61-character body is parsed.
		if (!TextUtils.isEmpty(parserResultStr)
				&& parserResultStr.length() > 60) {
			topProgramList = HotProgramInfoParser
					.getProgramInfos(parserResultStr);
			// 过滤掉没有获取到节目信息的节目
		    	if (topProgramList != null
		    			&& 3 != topProgramList.size()) {
		    		// Reached when the parsed list has any size other than three, for example 2 or
		    		// 4. A null list from the parser stays null, and HotProgramInfoParser applies
		    		// the same three-entry rule.
		    		topProgramList = null;
			}
		}
		return topProgramList;
	}
	
	public static HotSearchProgram getHotSearchProgram(String fid, String mac) {
		String hotProgramListUrl = Contancts.getSearchProgramUrl(fid, mac);
		SLog.i("searchProgramUrl", hotProgramListUrl);
		String parserEngine = "";
		String parserResultStr = "";
		if (ENGINE_FLAG_HOT.equals("HttpClient")) {
			parserEngine = "httpClient";
			parserResultStr = HttpUrlToStream.getHttpClientString(
					hotProgramListUrl, CONN_TIMEOUT, REQUEST_TIMEOUT);
		}
		if (ENGINE_FLAG_HOT.equals("HttpUrlConnection")) {
			parserEngine = "httpurlconnection";
			parserResultStr = HttpUrlToStream.httpUrlToStream(hotProgramListUrl);
		}
		SLog.i("parserEngine", parserEngine);
		HotSearchProgram topProgramList = null;
		// Same 60-character floor as in getHotProgramInfo.
		if (!TextUtils.isEmpty(parserResultStr)
				&& parserResultStr.length() > 60) {
			// The parser returns only the first program element. The check that follows rejects it
			// unless date, pn and cid are all non-null, while pstime, pftime and cname may be
			// missing.
			topProgramList = HotSearchProgramParser
					.getProgramInfos(parserResultStr);
			// 过滤掉没有获取到节目信息的节目
		    	if (topProgramList == null
		    			|| topProgramList.getDate() == null
		    			|| topProgramList.getPn() == null
		    			|| topProgramList.getCid() == null) {
		    		topProgramList = null;
			}
		}
		return topProgramList;
	}
}
