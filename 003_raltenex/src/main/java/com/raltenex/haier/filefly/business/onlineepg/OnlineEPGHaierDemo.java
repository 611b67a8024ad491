/*
 * Supplies fixed in-memory programme-guide data through the IOnlineEPG interface, with no network
 * or storage access. Every method builds and returns a new list on each call and ignores its
 * arguments. The recommendation method and the four search methods all return the same two-group
 * list from getData. The detail method returns two episodes whose group id "4329" matches the
 * second of those groups, so a caller can move from a search result to its detail list.
 */
package com.raltenex.haier.filefly.business.onlineepg;

import android.content.Context;

import com.raltenex.haier.filefly.business.onlineepg.bean.ChannelInfo;
import com.raltenex.haier.filefly.business.onlineepg.bean.PgmInfo;
import com.raltenex.haier.filefly.business.onlineepg.bean.PgrpInfo;
import com.raltenex.haier.filefly.business.onlineepg.bean.PortalInfo;
import com.raltenex.haier.filefly.business.onlineepg.bean.StarInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Can stand in wherever the interface is expected, since it needs no Context or userBB to produce
 * results.
 */
public class OnlineEPGHaierDemo implements IOnlineEPG {

	@Override
	public List<PortalInfo> getPortalInfo(String userBB) throws Exception {
		// Four portals with ids "88", "70", "84" and "72", in that order; each PortalInfo gets an
		// id, a display name and a logo address.
		List<PortalInfo> portalInfoList = new ArrayList<PortalInfo>();
		PortalInfo portalInfo = new PortalInfo();
		portalInfo.setProtal_id("88");
		portalInfo.setProtal_name("搜狐视频");
		portalInfo
				.setProtal_logo("http://epg.example:8011/logo/bt-88-1273474096000.jpg");
		portalInfoList.add(portalInfo);
		PortalInfo portalInfo2 = new PortalInfo();
		portalInfo2.setProtal_id("70");
		portalInfo2.setProtal_name("CCTV视频");
		portalInfo2
				.setProtal_logo("http://epg.example:8011/logo/bt-70-1265334628000.jpg");
		portalInfoList.add(portalInfo2);

		PortalInfo portalInfo3 = new PortalInfo();
		portalInfo3.setProtal_id("84");
		portalInfo3.setProtal_name("奇艺视频");
		portalInfo3
				.setProtal_logo("http://epg.example:8011/logo/bt-84-1279158862000.jpg");
		portalInfoList.add(portalInfo3);

		PortalInfo portalInfo4 = new PortalInfo();
		portalInfo4.setProtal_id("72");
		portalInfo4.setProtal_name("酷6视频");
		portalInfo4
				.setProtal_logo("http://epg.example:8011/logo/bt-72-1265335116000.jpg");
		portalInfoList.add(portalInfo4);
		return portalInfoList;

	}

	@Override
	public List<ChannelInfo> getChannelInfo(String userBB) throws Exception {
		// Ten channels, all tagged with portal id "88", with consecutive channel ids from "573" to
		// "582" in list order.
		List<ChannelInfo> channelInfoList = new ArrayList<ChannelInfo>();
		ChannelInfo channelInfo = new ChannelInfo();
		channelInfo.setProtal_id("88");
		channelInfo.setChannel_id("573");
		channelInfo.setChannel_name("爱情");
		channelInfoList.add(channelInfo);
		ChannelInfo channelInfo2 = new ChannelInfo();
		channelInfo2.setProtal_id("88");
		channelInfo2.setChannel_id("574");
		channelInfo2.setChannel_name("动作");
		channelInfoList.add(channelInfo2);
		ChannelInfo channelInfo3 = new ChannelInfo();
		channelInfo3.setProtal_id("88");
		channelInfo3.setChannel_id("575");
		channelInfo3.setChannel_name("喜剧");
		channelInfoList.add(channelInfo3);
		ChannelInfo channelInfo4 = new ChannelInfo();
		channelInfo4.setProtal_id("88");
		channelInfo4.setChannel_id("576");
		channelInfo4.setChannel_name("科幻");
		channelInfoList.add(channelInfo4);
		ChannelInfo channelInfo5 = new ChannelInfo();
		channelInfo5.setProtal_id("88");
		channelInfo5.setChannel_id("577");
		channelInfo5.setChannel_name("战争");
		channelInfoList.add(channelInfo5);
		ChannelInfo channelInfo6 = new ChannelInfo();
		channelInfo6.setProtal_id("88");
		channelInfo6.setChannel_id("578");
		channelInfo6.setChannel_name("恐怖");
		channelInfoList.add(channelInfo6);
		ChannelInfo channelInfo7 = new ChannelInfo();
		channelInfo7.setProtal_id("88");
		channelInfo7.setChannel_id("579");
		channelInfo7.setChannel_name("风月");
		channelInfoList.add(channelInfo7);
		ChannelInfo channelInfo8 = new ChannelInfo();
		channelInfo8.setProtal_id("88");
		channelInfo8.setChannel_id("580");
		channelInfo8.setChannel_name("剧情");
		channelInfoList.add(channelInfo8);
		ChannelInfo channelInfo9 = new ChannelInfo();
		channelInfo9.setProtal_id("88");
		channelInfo9.setChannel_id("581");
		channelInfo9.setChannel_name("音乐");
		channelInfoList.add(channelInfo9);
		ChannelInfo channelInfo10 = new ChannelInfo();
		channelInfo10.setProtal_id("88");
		channelInfo10.setChannel_id("582");
		channelInfo10.setChannel_name("偶像");
		channelInfoList.add(channelInfo10);
		return channelInfoList;
	}

	@Override
	public List<StarInfo> getStarInfo(String userBB) throws Exception {
		// Nine stars in fixed order; the id "11" is set on both the first and the eighth entry, so
		// ids alone do not identify a single name here.
		List<StarInfo> starInfoList = new ArrayList<StarInfo>();
		StarInfo star = new StarInfo();
		star.setStar_id("11");
		star.setStar_name("成龙");
		starInfoList.add(star);
		StarInfo star2 = new StarInfo();
		star2.setStar_id("22");
		star2.setStar_name("刘德华");
		starInfoList.add(star2);
		StarInfo star3 = new StarInfo();
		star3.setStar_id("33");
		star3.setStar_name("李连杰");
		starInfoList.add(star3);
		StarInfo star4 = new StarInfo();
		star4.setStar_id("44");
		star4.setStar_name("章子怡");
		starInfoList.add(star4);
		StarInfo star5 = new StarInfo();
		star5.setStar_id("55");
		star5.setStar_name("刘烨");
		starInfoList.add(star5);
		StarInfo star6 = new StarInfo();
		star6.setStar_id("66");
		star6.setStar_name("文章");
		starInfoList.add(star6);
		StarInfo star7 = new StarInfo();
		star7.setStar_id("77");
		star7.setStar_name("张学友");
		starInfoList.add(star7);
		StarInfo star8 = new StarInfo();
		star8.setStar_id("11");
		star8.setStar_name("陈宝国");
		starInfoList.add(star8);
		StarInfo star9 = new StarInfo();
		star9.setStar_id("99");
		star9.setStar_name("张铁林");
		starInfoList.add(star9);
		return starInfoList;
	}

	@Override
	public List<PgrpInfo> getRecommendInfo(String userBB) throws Exception {

		// userBB is ignored; the same two groups as every search result come back.
		return getData();
	}

	@Override
	public List<PgrpInfo> searchPgmInfoListByPortalId(String userBB,
			String portalId, int curPage) throws Exception {

		// Portal, channel, actor and keyword searches all return getData regardless of the search
		// term or curPage, so every page yields identical results.
		return getData();
	}

	@Override
	public List<PgrpInfo> searchPgmInfoListByChannelName(String userBB,
			String channleName, int curPage) throws Exception {
		return getData();
	}

	@Override
	public List<PgrpInfo> searchPgmInfoListByActor(String userBB, String actor,
			int curPage) throws Exception {
		return getData();

	}

	@Override
	public List<PgrpInfo> searchPgmInfoListByKeyword(String userBB,
			String keyword, int curPage) throws Exception {
		return getData();
	}

	/**
	 * Narrows the return type to a list of string maps, which Java allows when overriding a method
	 * declared with a wildcard list.
	 */
	@Override
	public List<Map<String, String>> getRecentSearch(Context context) throws IOException {
		// Ten entries whose "film_name" is a fixed title followed by the index 0 to 9, the same
		// key and the same ten-item ceiling the online version uses for stored searches.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < 10; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("film_name", "大笑江湖" + i);
			list.add(map);
		}
		return list;
	}

	@Override
	public List<PgmInfo> searchDetailInfoListBygrpId(String userBB,
			String grpId, int curPage) throws Exception {
		// Two episodes of group "4329", each with size "100" and length "45", returned whatever
		// grpId or curPage is passed.
		List<PgmInfo> pgmInfoList1 = new ArrayList<PgmInfo>();
		PgmInfo pgmInfo1 = new PgmInfo();
		pgmInfo1.setPgrp_id("4329");
		pgmInfo1.setPgm_id("66712");
		pgmInfo1.setPgm_name("《野鸭子1》 第1集");
		pgmInfo1.setPgm_url("http://dianshiju.cntv.cn/yeyazi/classpage/video/20110117/101088.shtml");
		pgmInfo1.setPgm_size("100");
		pgmInfo1.setPgm_lenght("45");
		pgmInfoList1.add(pgmInfo1);
		PgmInfo pgmInfo2 = new PgmInfo();
		pgmInfo2.setPgrp_id("4329");
		pgmInfo2.setPgm_id("66715");
		pgmInfo2.setPgm_name("《野鸭子1》 第2集");
		pgmInfo2.setPgm_url("http://dianshiju.cntv.cn/yeyazi/classpage/video/20110117/101177.shtml");
		pgmInfo2.setPgm_size("100");
		pgmInfo2.setPgm_lenght("45");
		pgmInfoList1.add(pgmInfo2);
		return pgmInfoList1;
	}

	/**
	 * Both groups share logo, cast, director, portal name, description and episode count "26";
	 * only the second gets an id, "4329", which is the group id used by
	 * searchDetailInfoListBygrpId, so detail lookups only line up with that entry.
	 */
	private List<PgrpInfo> getData() {
		List<PgrpInfo> pgrpInfoList = new ArrayList<PgrpInfo>();
		PgrpInfo pgrpInfo = new PgrpInfo();
		pgrpInfo.setPgrp_name("野鸭子1");
		pgrpInfo.setPgrp_logo("http://epg.example:8011/resouse/cctv/img/50/9591-1302531505703.jpg");
		pgrpInfo.setPgrp_actor("曹曦文,张桐,李颖");
		pgrpInfo.setPgrp_director("李小平");
		pgrpInfo.setPortal_name("CCTV");
		pgrpInfo.setPgrp_desc("二十年前,周丽琴为了出国离婚抛弃了自己刚出生的女儿。二十年后,她来大陆寻找女儿。多年未见,自己的女儿已经变成一个土里土气,满嘴粗话的乡村疯丫头,外号野鸭子。拍摄间歇周丽琴承受着巨大煎熬,一心要改造女儿");
		pgrpInfo.setPgrp_jishu("26");
		PgrpInfo pgrpInfo2 = new PgrpInfo();
		pgrpInfo2.setPgrp_id("4329");
		pgrpInfo2.setPgrp_name("野鸭子2");
		pgrpInfo2.setPgrp_logo("http://epg.example:8011/resouse/cctv/img/50/9591-1302531505703.jpg");
		pgrpInfo2.setPgrp_actor("曹曦文,张桐,李颖");
		pgrpInfo2.setPgrp_director("李小平");
		pgrpInfo2.setPortal_name("CCTV");
		pgrpInfo2.setPgrp_desc("二十年前,周丽琴为了出国离婚抛弃了自己刚出生的女儿。二十年后,她来大陆寻找女儿。多年未见,自己的女儿已经变成一个土里土气,满嘴粗话的乡村疯丫头,外号野鸭子。拍摄间歇周丽琴承受着巨大煎熬,一心要改造女儿");
		pgrpInfo2.setPgrp_jishu("26");
		// The first group is added before the second, so list order matches the numbering in the
		// names.
		pgrpInfoList.add(pgrpInfo);
		pgrpInfoList.add(pgrpInfo2);
		return pgrpInfoList;
	}
}
