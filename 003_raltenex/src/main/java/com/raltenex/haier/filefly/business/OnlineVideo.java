/*
 * Turns program-guide data into Android adapters for grid and list views, using one OnlineEPGHaier
 * instance that every method shares. Each public method runs one query with the fixed code
 * "105075" plus its own arguments. It then wraps the results in an adapter built with the Activity
 * given at construction. The channel, star, portal and recommendation methods return AdapterData,
 * which pairs the adapter with a String array whose index i matches item i of the query result.
 * The four paged search methods hand their results to getAdpaterByObject and return
 * AdapterListInfo, which holds the adapter and the result list.
 */
package com.raltenex.haier.filefly.business;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;

import com.raltenex.haier.filefly.business.onlineepg.AdapterData;
import com.raltenex.haier.filefly.business.onlineepg.AdapterListInfo;
import com.raltenex.haier.filefly.business.onlineepg.OnlineEPGHaier;
import com.raltenex.haier.filefly.business.onlineepg.bean.ChannelInfo;
import com.raltenex.haier.filefly.business.onlineepg.bean.PgrpInfo;
import com.raltenex.haier.filefly.business.onlineepg.bean.PortalInfo;
import com.raltenex.haier.filefly.business.onlineepg.bean.StarInfo;
import com.raltenex.haier.filefly.ui.activity.adapter.ChannelGridViewAdapter;
import com.raltenex.haier.filefly.ui.activity.adapter.PortalGridViewAdapter;
import com.raltenex.haier.filefly.ui.activity.adapter.VideoListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnlineVideo{
	/**
	 * Created once per OnlineVideo and used by every query method below, so all adapters from one
	 * instance draw on the same EPG object.
	 */
	private OnlineEPGHaier onlineEPGImpl = new OnlineEPGHaier();
	private Activity activity;
	
	/**
	 * Kept only to pass to each adapter constructor; nothing here checks it for null.
	 */
	public OnlineVideo(Activity activity){
		this.activity = activity;
	}
	/**
	 * 获取频道分类的adapter
	 * @return 频道分类的adapter
	 * @throws Exception
	 */
	public AdapterData getChannelInfoAdapter() throws Exception {
		AdapterData adapterModel = new AdapterData();
		List<ChannelInfo> list = onlineEPGImpl.getChannelInfo("105075");
		// The array is sized from the result, so an empty result gives a zero-length array and an
		// adapter with no names, not an exception here.
		String[] channel = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			channel[i] = list.get(i).getChannel_name();
		}
		ChannelGridViewAdapter adapter = new ChannelGridViewAdapter(activity, channel);
		adapterModel.setBaseAdapter(adapter);
		// Index i of the array holds the name of item i in the query result, so a grid position p
		// maps back to channel[p].
		adapterModel.setArray(channel);
		return adapterModel;
	}
	/**
	 * 获取名人部分的adapter
	 * @return 名人部分的adapter
	 * @throws Exception
	 */
	public AdapterData getStarInfoAdapter() throws Exception{
		AdapterData adapterModel = new AdapterData();
		// Same pattern as the channel method, but it reads star names; any exception from the
		// query goes to the caller.
		List<StarInfo> list =  onlineEPGImpl.getStarInfo("105075");
		String[] starNames = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			starNames[i] = list.get(i).getStar_name();
		}
		// Star names reuse the channel grid adapter.
		ChannelGridViewAdapter adapter = new ChannelGridViewAdapter(activity, starNames);
		adapterModel.setBaseAdapter(adapter);
		adapterModel.setArray(starNames);
		return adapterModel;
	}
	/**
	 * 获取播放平台部分的adapter
	 * @param gridView 播放平台的GridView 
	 * @return 播放平台的adapter
	 * @throws Exception
	 */
	public AdapterData getPortalInfoAdapter(GridView gridView) throws Exception{
		AdapterData adapterModel = new AdapterData();
		List<PortalInfo> list = onlineEPGImpl.getPortalInfo("105075");
		String[] logo = new String[list.size()];
		String[] array= new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			// The array handed back holds portal ids in list order, while the adapter gets the
			// full PortalInfo list and the GridView it will serve.
			array[i]= list.get(i).getProtal_id();
			logo[i] = list.get(i).getProtal_logo();
		}
		PortalGridViewAdapter portalGridViewAdapter = new PortalGridViewAdapter(activity, list,gridView);
		adapterModel.setBaseAdapter(portalGridViewAdapter);
		adapterModel.setArray(array);
		return adapterModel;
	}
	/**
	 * 获取推荐内容的adapter
	 * @param listView 推荐内容的ListView 
	 * @return 推荐内容的adapter
	 * @throws Exception
	 */
	public AdapterData getAdapterByRecommend(ListView listView) throws Exception{
		AdapterData adapterModel = new AdapterData();
		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String,String>>();
		mylist.clear();
		List<PgrpInfo> list = onlineEPGImpl.getRecommendInfo("105075");
		String[] array= new String[list.size()];
		VideoListAdapter simpleAdapter = null;
		for (int i = 0; i < list.size(); i++) {
			PgrpInfo pgrpInfo = list.get(i);
			// Ids are collected in result order, so position 3 in the ListView corresponds to
			// array[3].
			array[i]=pgrpInfo.getPgrp_id();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("pic", pgrpInfo.getPgrp_logo());
			map.put("name", pgrpInfo.getPgrp_name());
			map.put("actor", pgrpInfo.getPgrp_actor());
			map.put("direct", pgrpInfo.getPgrp_director());
			mylist.add(map);
		}
		// The adapter takes the PgrpInfo list and the ListView directly; the array is returned
		// alongside it in AdapterData.
		simpleAdapter = new VideoListAdapter(activity, list, listView);
		adapterModel.setBaseAdapter(simpleAdapter);
		adapterModel.setArray(array);
		return adapterModel;
	}

	/**
	 * 根据播放媒体ID获取相应的ListAdapter
	 * @param portalId 播放媒体ID
	 * @param listView 显示的ListView
	 * @param curPage 获取得页数
	 * @return AdapterListInfo
	 * @throws Exception
	 */
	public AdapterListInfo getAdapterBySite(String portalId,final ListView listView,int curPage) throws Exception{
		// curPage and portalId are forwarded unchanged; page bounds and an unknown portal id are
		// left to the query method.
		List<PgrpInfo> list = onlineEPGImpl.searchPgmInfoListByPortalId("105075", portalId,curPage);
		AdapterListInfo adapterListModel = getAdpaterByObject(listView, list);
		return adapterListModel;
	}
	/**
	 * 根据List<PgrpInfo>list对象获取相应的adapterlist
	 * @param listView 显示的ListView
	 * @param list 所要处理的PgrpInfo的List对象
	 * @return AdapterListInfo
	 */
	private AdapterListInfo getAdpaterByObject(
			final ListView listView, List<PgrpInfo> list) {
		// Shared by all four paged searches, so changes to how results become an adapter here
		// affect site, channel, actor and keyword results alike.
		AdapterListInfo adapterListModel = new AdapterListInfo();
		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String,String>>();
		mylist.clear();
		for (int i = 0; i < list.size(); i++) {
			PgrpInfo pgrpInfo = list.get(i);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("pic", pgrpInfo.getPgrp_logo());
			map.put("name", pgrpInfo.getPgrp_name());
			map.put("actor", pgrpInfo.getPgrp_actor());
			map.put("direct", pgrpInfo.getPgrp_director());
			mylist.add(map);
		}
		VideoListAdapter simpleAdapter = new VideoListAdapter(activity, list, listView);
		adapterListModel.setBaseAdapter(simpleAdapter);
		// Stores the list that was passed in, so callers can reach each PgrpInfo by the same
		// position the VideoListAdapter shows.
		adapterListModel.setPgrpInfoList(list);
		return adapterListModel;
	}
	/**
	 * 根据频道分类名称来获取相应的ListAdapter
	 * @param channelName 节目分类名称
	 * @param listView  显示的ListView
	 * @param curPage  获取得页数
	 * @return AdapterListInfo
	 * @throws Exception
	 */
	public AdapterListInfo getAdapterByChannel(String channelName,final ListView listView,int curPage) throws Exception{
		// Differs from the site search only in which query runs; the channel name goes to the
		// query as the caller gave it.
		List<PgrpInfo> list = onlineEPGImpl.searchPgmInfoListByChannelName("105075", channelName, curPage);
		AdapterListInfo adapterListModel = getAdpaterByObject(listView, list);
		return adapterListModel;
	}
	/**
	 * 根据节目演员姓名来获取相应的ListAdapter
	 * @param actor 节目演员姓名
	 * @param listView 显示的ListView
	 * @param curPage  获取得页数
	 * @return AdapterListInfo
	 */
	public AdapterListInfo getAdapterByActor(String actor,final ListView listView,int curPage) throws Exception{
		// The actor name and page number go to the query unchanged, and any exception it throws
		// reaches the caller.
		List<PgrpInfo> list = onlineEPGImpl.searchPgmInfoListByActor("105075", actor, curPage);
		AdapterListInfo adapterListModel = getAdpaterByObject(listView, list);
		return adapterListModel;
	}
	/**
	 * 根据关键字名称来获取相应的ListAdapter
	 * @param keyword 关键字名称
	 * @param listView 显示的ListView
	 * @param curPage  获取得页数
	 * @return AdapterListInfo
	 */
	public AdapterListInfo getAdapterByKeyword(String keyword,final ListView listView,int curPage) throws Exception{
		// Keyword search follows the same path through getAdpaterByObject, so an empty result page
		// yields an adapter with no rows.
		List<PgrpInfo> list = onlineEPGImpl.searchPgmInfoListByKeyword("105075", keyword, curPage);
		AdapterListInfo adapterListModel = getAdpaterByObject(listView, list);
		return adapterListModel;
	}
}
