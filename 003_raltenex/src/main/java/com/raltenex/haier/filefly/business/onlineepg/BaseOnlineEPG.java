/*
 * Fetches lists from one fixed EPG service address and turns the JSON replies into bean lists for
 * subclasses. Each protected method builds a fixed JSON request string and sends it with the
 * caller's userBB through Tools.request. It parses the reply, and when err is 0 it walks the
 * bd.its array, copying chosen fields of each item into a new bean; any other err value gives an
 * empty list. The class keeps no state, so the methods can be called in any order.
 */
package com.raltenex.haier.filefly.business.onlineepg;

import com.raltenex.haier.filefly.business.onlineepg.bean.ChannelInfo;
import com.raltenex.haier.filefly.business.onlineepg.bean.PgrpInfo;
import com.raltenex.haier.filefly.business.onlineepg.bean.PortalInfo;
import com.raltenex.haier.filefly.business.onlineepg.bean.StarInfo;
import com.raltenex.haier.filefly.constants.FileFlyConstants;
import com.raltenex.haier.filefly.tools.Tools;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BaseOnlineEPG {
    /*
     * 获取门户列表
     * 
     * @param userBB bb参数
     */
    protected List<PortalInfo> getOnLinePortalInfo(String userBB) throws Exception {
	List<PortalInfo> portalInfoList = new ArrayList<PortalInfo>();
	// This request differs from the channel and star requests only in its typ value, so the same
	// reply handling below serves all three.
	String reqStr = "{\"ns\":\"DynEpg\",\"nm\":\"GetKeyword\",\"op\":1,\"bd\":{\"pgi\":0,\"pgn\":20,\"typ\":15,\"fid\":0,\"ord\":1}}";
	String jsonString = null;
	jsonString = Tools.request(userBB, reqStr, "http://transaction.epg.example/interface/raltenexService.jsp");
	JSONObject reqJson = new JSONObject(jsonString);
	// A missing err, bd or its key makes getInt or getJSONObject or getJSONArray throw a
	// JSONException, which leaves through the throws clause instead of yielding an empty list.
	if (reqJson.getInt("err") == 0) {
	    JSONObject jsonObject = reqJson.getJSONObject("bd");
	    int length = jsonObject.getJSONArray("its").length();
	    for (int i = 0; i < length; i++) {
		PortalInfo portalInfo = new PortalInfo();
		// Each entry must be a JSON object, or the cast throws a ClassCastException; a missing lo,
		// kw or sn key throws a JSONException and aborts the whole list.
		JSONObject jsonPgrpInfoObject = (JSONObject) (jsonObject.getJSONArray("its")).get(i);
		String protal_logo = jsonPgrpInfoObject.get("lo").toString();
		String protal_id = jsonPgrpInfoObject.get("kw").toString();
		String protal_name = jsonPgrpInfoObject.get("sn").toString();
		// Only the text before the first colon is kept: "abc:12" gives "abc", and a kw with no
		// colon is kept whole.
		portalInfo.setProtal_id(protal_id.split(":")[0]);
		portalInfo.setProtal_name(protal_name);
		portalInfo.setProtal_logo(protal_logo);
		portalInfoList.add(portalInfo);
	    }
	    return portalInfoList;
	} else {
	    // A non-zero err is not an error to the caller: it gets the still-empty list.
	    return portalInfoList;
	}

    }

    /*
     * 获取频道列表
     * 
     * @param userBB bb参数
     */
    protected List<ChannelInfo> getOnLineChannelInfo(String userBB) throws Exception {
	List<ChannelInfo> channelInfosList = new ArrayList<ChannelInfo>();
	String reqStr = "{\"ns\":\"DynEpg\",\"nm\":\"GetKeyword\",\"op\":1,\"bd\":{\"pgi\":0,\"pgn\":20,\"typ\":6,\"fid\":0,\"ord\":1}}";
	String jsonString = null;
	jsonString = Tools.request(userBB, reqStr, "http://transaction.epg.example/interface/raltenexService.jsp");
	JSONObject reqJson = new JSONObject(jsonString);
	if (reqJson.getInt("err") == 0) {
	    JSONObject jsonObject = reqJson.getJSONObject("bd");
	    int length = jsonObject.getJSONArray("its").length();
	    for (int i = 0; i < length; i++) {
		ChannelInfo channelInfo = new ChannelInfo();
		JSONObject jsonPgrpInfoObject = (JSONObject) (jsonObject.getJSONArray("its")).get(i);
		// Here kw fills the channel id and id fills the portal id, unlike the portal request,
		// where kw became the portal id.
		String channel_id = jsonPgrpInfoObject.get("kw").toString();
		String protal_id = jsonPgrpInfoObject.get("id").toString();
		String channel_name = jsonPgrpInfoObject.get("sn").toString();
		channelInfo.setChannel_id(channel_id);
		channelInfo.setChannel_name(channel_name);
		channelInfo.setProtal_id(protal_id);
		channelInfosList.add(channelInfo);
	    }
	    return channelInfosList;
	} else {
	    return channelInfosList;
	}

    }

    /*
     * 获取明星列表
     * 
     * @param userBB bb参数
     */
    protected List<StarInfo> getOnLineStarInfo(String userBB) throws Exception {
	List<StarInfo> starInfosList = new ArrayList<StarInfo>();
	String reqStr = "{\"ns\":\"DynEpg\",\"nm\":\"GetKeyword\",\"op\":1,\"bd\":{\"pgi\":0,\"pgn\":20,\"typ\":3,\"fid\":0,\"ord\":1}}";
	String jsonString = null;
	jsonString = Tools.request(userBB, reqStr, "http://transaction.epg.example/interface/raltenexService.jsp");
	JSONObject reqJson = new JSONObject(jsonString);
	if (reqJson.getInt("err") == 0) {
	    JSONObject jsonObject = reqJson.getJSONObject("bd");
	    int length = jsonObject.getJSONArray("its").length();
	    for (int i = 0; i < length; i++) {
		StarInfo starInfo = new StarInfo();
		JSONObject jsonPgrpInfoObject = (JSONObject) (jsonObject.getJSONArray("its")).get(i);
		// Star items use only id and sn; other keys in the item are ignored.
		String star_id = jsonPgrpInfoObject.get("id").toString();
		String star_name = jsonPgrpInfoObject.get("sn").toString();
		starInfo.setStar_id(star_id);
		starInfo.setStar_name(star_name);
		starInfosList.add(starInfo);
	    }
	    return starInfosList;
	} else {
	    return starInfosList;
	}

    }

    // 查询推荐节目
    protected List<PgrpInfo> getOnLineRecommendInfo(String userBB) throws Exception {
	List<PgrpInfo> pgrpInfosList = new ArrayList<PgrpInfo>();
	// The text of FileFlyConstants.siteIDArray is pasted unchanged between the brackets, so it
	// must already be valid JSON array elements, or the request body is not valid JSON.
	String reqStr = "{\"ns\":\"DynEpg\",\"nm\":\"GetRec\", \"op\":1,\"bd\":{\"pgi\":0, \"pgn\":40, \"pts\":["
		+ FileFlyConstants.siteIDArray + "]}}";
	// Both the site list and the full request go to standard output on every call.
	System.out.println("leeloo:FileFlyConstants.siteIDArray = " + FileFlyConstants.siteIDArray);
	System.out.println("leeloo:requestJson = " + reqStr);

	String jsonString = null;
	jsonString = Tools.request(userBB, reqStr, "http://transaction.epg.example/interface/raltenexService.jsp");
	JSONObject reqJson = new JSONObject(jsonString);

	if (reqJson.getInt("err") == 0) {
	    JSONObject jsonObject = reqJson.getJSONObject("bd");
	    int length = jsonObject.getJSONArray("its").length();
	    for (int i = 0; i < length; i++) {
		PgrpInfo pgrpInfo = new PgrpInfo();
		JSONObject jsonPgrpInfoObject = (JSONObject) (jsonObject.getJSONArray("its")).get(i);
		// A JSON null value turns into the text "null" through toString, so these bean fields are
		// never Java null once the key exists.
		String logo = jsonPgrpInfoObject.get("lo").toString();
		String title = jsonPgrpInfoObject.get("ti").toString();
		String actors = jsonPgrpInfoObject.get("at").toString();
		String director = jsonPgrpInfoObject.get("dr").toString();
		String portalName = jsonPgrpInfoObject.get("sr").toString();
		String pgrp_id = jsonPgrpInfoObject.get("id").toString();
		String pgrp_desc = jsonPgrpInfoObject.get("ds").toString();
		// pn is kept as a string as it came, with no number parsing, so a non-numeric value passes
		// through untouched.
		String pgrp_jishu = jsonPgrpInfoObject.get("pn").toString();
		pgrpInfo.setPgrp_jishu(pgrp_jishu);
		pgrpInfo.setPgrp_desc(pgrp_desc);
		pgrpInfo.setPgrp_id(pgrp_id);
		pgrpInfo.setPgrp_logo(logo);
		pgrpInfo.setPgrp_actor(actors);
		pgrpInfo.setPgrp_name(title);
		pgrpInfo.setPgrp_director(director);
		pgrpInfo.setPortal_name(portalName);

		pgrpInfosList.add(pgrpInfo);
	    }
	    return pgrpInfosList;
	} else {
	    return pgrpInfosList;
	}

    }

}
