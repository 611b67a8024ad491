/*
 * Implements the online programme-guide operations against a remote search service. Portal,
 * channel, star and recommendation lookups pass straight to inherited methods. The four search
 * methods build a "GetSearch" JSON body with requestJson, and getJsonData posts it through
 * Tools.request and turns each element of the response's bd.its array into a PgrpInfo. Detail
 * lookup sends its own "GetPgrpList" body and maps the items to PgmInfo. Recent searches are read
 * from the "haier" SharedPreferences file. For any response whose "err" is non-zero, the caller
 * gets an empty list.
 */
package com.raltenex.haier.filefly.business.onlineepg;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltenex.haier.filefly.business.onlineepg.bean.ChannelInfo;
import com.raltenex.haier.filefly.business.onlineepg.bean.PgmInfo;
import com.raltenex.haier.filefly.business.onlineepg.bean.PgrpInfo;
import com.raltenex.haier.filefly.business.onlineepg.bean.PortalInfo;
import com.raltenex.haier.filefly.business.onlineepg.bean.StarInfo;
import com.raltenex.haier.filefly.constants.FileFlyConstants;
import com.raltenex.haier.filefly.tools.Tools;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields, so instances keep no state between calls; all HTTP traffic goes through
 * Tools.request with the caller's userBB.
 */
public class OnlineEPGHaier extends BaseOnlineEPG implements IOnlineEPG {

	@Override
	public List<PortalInfo> getPortalInfo(String userBB) throws Exception {

		// Delegates to the inherited online lookup, passing userBB through unchanged, as the next
		// three getters also do.
		return getOnLinePortalInfo(userBB);
	}

	@Override
	public List<ChannelInfo> getChannelInfo(String userBB) throws Exception {
		return getOnLineChannelInfo(userBB);
	}

	@Override
	public List<StarInfo> getStarInfo(String userBB) throws Exception {
		return getOnLineStarInfo(userBB);
	}

	@Override
	public List<PgrpInfo> getRecommendInfo(String userBB) throws Exception {
		return getOnLineRecommendInfo(userBB);
	}

	@Override
	public List<PgrpInfo> searchPgmInfoListByPortalId(String userBB,
			String portalId, int curPage) throws Exception {
		List<PgrpInfo> pgrpInfoList = new ArrayList<PgrpInfo>();
		// The portal id is sent as the single keyword and 15 goes into the "typ" array; curPage
		// becomes "pgi" while the page size stays fixed at 20.
		String portalJson = requestJson(portalId, 15, curPage,
				FileFlyConstants.siteIDArray);
		getJsonData(userBB, pgrpInfoList, portalJson, "http://dsearch.example/interface/searchService.jsp");
		return pgrpInfoList;
	}

	@Override
	public List<PgrpInfo> searchPgmInfoListByChannelName(String userBB,
			String channleName, int curPage) throws Exception {
		List<PgrpInfo> pgrpInfosList = new ArrayList<PgrpInfo>();
		// Same request shape as the portal search, but with the channel name as keyword and 5 as
		// the "typ" value.
		String channelJson = requestJson(channleName, 5, curPage,
				FileFlyConstants.siteIDArray);
		getJsonData(userBB, pgrpInfosList, channelJson,
				"http://dsearch.example/interface/searchService.jsp");
		return pgrpInfosList;
	}

	@Override
	public List<PgrpInfo> searchPgmInfoListByActor(String userBB, String actor,
			int curPage) throws Exception {
		List<PgrpInfo> pgrpInfosList = new ArrayList<PgrpInfo>();
		// Actor searches send the actor text as keyword with "typ" 3.
		String actorJson = requestJson(actor, 3, curPage,
				FileFlyConstants.siteIDArray);
		getJsonData(userBB, pgrpInfosList, actorJson, "http://dsearch.example/interface/searchService.jsp");
		return pgrpInfosList;
	}

	@Override
	public List<PgrpInfo> searchPgmInfoListByKeyword(String userBB,
			String keyword, int curPage) throws Exception {
		List<PgrpInfo> pgrpInfosList = new ArrayList<PgrpInfo>();
		// Free-text searches send "typ" 0, with the same page and site values as the other
		// searches.
		String keyJson = requestJson(keyword, 0, curPage,
				FileFlyConstants.siteIDArray);
		getJsonData(userBB, pgrpInfosList, keyJson,"http://dsearch.example/interface/searchService.jsp");
		return pgrpInfosList;
	}

	@Override
	public List<PgmInfo> searchDetailInfoListBygrpId(String userBB,
			String grpId, int curPage) throws Exception {
		List<PgmInfo> pgmInfoList = new ArrayList<PgmInfo>();
		// Built by hand rather than through requestJson: grpId goes in as "id", "tp" is 2, and the
		// page is fixed at index 0 with 100 items, so curPage has no effect on the request.
		String detailJson = "{\"ns\":\"DynEpg\",\"nm\":\"GetPgrpList\",\"op\":1,\"bd\":{\"id\":\""
				+ grpId + "\", \"tp\":2 ,\"pgi\":0, \"pgn\":100}}";
		String detailJsonString = Tools.request(userBB, detailJson,"http://dsearch.example/interface/searchService.jsp");
		JSONObject reqDetailJson = new JSONObject(detailJsonString);
		// A non-zero "err" skips parsing and leaves the list empty; a missing "err" key makes
		// getInt throw JSONException.
		if (reqDetailJson.getInt("err") == 0) {
			JSONObject jsonDetailObject = reqDetailJson.getJSONObject("bd");
			int detailLength = jsonDetailObject.getJSONArray("its").length();
			// The group id comes from the response body, not from the grpId argument, and is
			// stamped onto every PgmInfo built below.
			String pgrp_id = jsonDetailObject.get("id").toString();
			for (int j = 0; j < detailLength; j++) {
				JSONObject detailJsonObject = (JSONObject) jsonDetailObject
						.getJSONArray("its").get(j);
				PgmInfo pgmInfo = new PgmInfo();
				// The keys "pid", "sz", "ln", "nm" and "le" must all be present, because
				// JSONObject.get throws on a missing key and the whole call then fails with no
				// partial list.
				String pgm_id = detailJsonObject.get("pid").toString();
				String pgm_size = detailJsonObject.get("sz").toString();
				String pgm_url = detailJsonObject.get("ln").toString();
				String pgm_name = detailJsonObject.get("nm").toString();
				String pgm_lenght = detailJsonObject.get("le").toString();
				pgmInfo.setPgm_id(pgm_id);
				pgmInfo.setPgm_lenght(pgm_lenght);
				pgmInfo.setPgm_name(pgm_name);
				pgmInfo.setPgm_size(pgm_size);
				pgmInfo.setPgm_url(pgm_url);
				pgmInfo.setPgrp_id(pgrp_id);
				pgmInfoList.add(pgmInfo);
			}
			return pgmInfoList;
		}

		return pgmInfoList;
	}

	@Override
	public List<?> getRecentSearch(Context context) throws Exception {
		List<Map<String, String>> prefeList = new ArrayList<Map<String, String>>();
		SharedPreferences preferences = context.getSharedPreferences("haier",
				Context.MODE_PRIVATE);
		// "count" records how many name_i entries were saved; with nothing stored it is 0 and an
		// empty list comes back.
		int preferenGetCount = preferences.getInt("count", 0);
		for (int i = 0; i < preferenGetCount; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("film_name", preferences.getString("name_" + i, ""));
			prefeList.add(map);
		}
		// Keeps only the newest ten: with count 13 the list holds name_0..name_12, and subList(3,
		// 13) keeps name_3..name_12 as a view backed by the full list.
		if (preferenGetCount > 10) {
			prefeList = prefeList.subList(prefeList.size() - 10,
					prefeList.size());
		}

		return prefeList;
	}

	/**
	 * @param keyWord
	 *            关键字
	 * @param type
	 *            搜索类型
	 * @param page
	 *            页数
	 * @param siteIDArray
	 *            站点ID列表
	 * @return 搜索请求的JSON字符串
	 */
	private String requestJson(String keyWord, int type, int page,
			String siteIDArray) {
		// 转义关键字中的反斜杠和引号，避免破坏JSON结构
		String safeKeyWord = keyWord == null ? null : keyWord.replace("\\",
				"\\\\").replace("\"", "\\\"");
		// For page 2, type 5 and keyword a"b the body reads
		// {"ns":"DynEpg","nm":"GetSearch","op":1,"bd":{"pgi":2,"pgn":20,"kwd":["a\"b"],"typ":[5],"pts":[...]}};
		// siteIDArray is inserted raw, so it must already be comma-separated JSON values.
		String json = "{\"ns\":\"DynEpg\",\"nm\":\"GetSearch\",\"op\":1,\"bd\":{\"pgi\":"
				+ page + ",\"pgn\":20,\"kwd\":[\"" + safeKeyWord + "\"],\"typ\":["
				+ type + "],\"pts\":[" + siteIDArray + "]}}";
		return json;
	}

	/**
	 * Appends to the caller's list rather than returning a new one; a non-zero "err" appends
	 * nothing, and a missing item key throws JSONException partway through, with earlier items
	 * already added.
	 */
	private void getJsonData(String userBB, List<PgrpInfo> pgrpInfoList,
			String portalJson, String url) throws IOException, JSONException {
		String jsonString = Tools.request(userBB, portalJson, url);
		JSONObject reqJson = new JSONObject(jsonString);
		if (reqJson.getInt("err") == 0) {
			JSONObject jsonObject = reqJson.getJSONObject("bd");
			int length = jsonObject.getJSONArray("its").length();
			for (int i = 0; i < length; i++) {
				PgrpInfo pgrpInfo = new PgrpInfo();
				JSONObject jsonPgrpInfoObject = (JSONObject) jsonObject
						.getJSONArray("its").get(i);
				String logo = jsonPgrpInfoObject.get("lo").toString();
				String title = jsonPgrpInfoObject.get("ti").toString();
				String actors = jsonPgrpInfoObject.get("at").toString();
				String id = jsonPgrpInfoObject.get("id").toString();
				String src = jsonPgrpInfoObject.get("sr").toString();// get
																		// portal
																		// name
				String ds = jsonPgrpInfoObject.get("ds").toString(); // get
																		// desc
				String director = jsonPgrpInfoObject.get("dr").toString();
				// "pn" is read as an int and stored as text, so 26 becomes "26"; a non-numeric
				// value throws JSONException.
				int count = jsonPgrpInfoObject.getInt("pn"); // get jishu
				pgrpInfo.setPgrp_logo(logo);
				pgrpInfo.setPgrp_id(id);
				pgrpInfo.setPgrp_actor(actors);
				pgrpInfo.setPgrp_name(title);
				pgrpInfo.setPgrp_director(director);
				pgrpInfo.setPgrp_jishu(String.valueOf(count));
				pgrpInfo.setPortal_name(src);
				pgrpInfo.setPgrp_desc(ds);
				pgrpInfoList.add(pgrpInfo);
			}
		}
	}
}
