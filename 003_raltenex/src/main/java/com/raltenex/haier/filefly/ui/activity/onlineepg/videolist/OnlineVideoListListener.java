/*
 * Drives the online video home page's data and clicks. getDataFromInterface builds the channel,
 * star and portal adapter models and the recommendation adapter on a new thread. It then posts
 * DISMISSDIALOG to the activity's handler, which calls setAdapter and then setListener on the main
 * thread. setAdapter copies each model's id or name array into fields that the grid click handlers
 * index by position. It also joins the portal ids into a comma-separated string stored in
 * FileFlyConstants. Item clicks open the video list or detail screen with the chosen value as
 * extras, and two header rows toggle the channel and star grids.
 */
package com.raltenex.haier.filefly.ui.activity.onlineepg.videolist;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.raltenex.haier.filefly.R;
import com.raltenex.haier.filefly.business.OnlineVideo;
import com.raltenex.haier.filefly.business.onlineepg.AdapterData;
import com.raltenex.haier.filefly.business.onlineepg.OnlineEPGHaier;
import com.raltenex.haier.filefly.business.onlineepg.bean.PgrpInfo;
import com.raltenex.haier.filefly.constants.FileFlyConstants;
import com.raltenex.haier.filefly.screens.PreferencesService;
import com.raltenex.haier.filefly.ui.activity.adapter.VideoListAdapter;
import com.raltenex.haier.filefly.ui.activity.onlineepg.detail.OnlineDetailActivity;
import com.raltenex.haier.filefly.ui.activity.onlineepg.videolistitem.OnlineVideoListItemActivity;

import java.util.ArrayList;
import java.util.List;

public class OnlineVideoListListener {
	private AdapterData channelAdapterModel; // 频道
	private AdapterData portalInfoAdapterModel; // 门户站点
	private AdapterData starInfoAdapterModel; // 明星
	/**
	 * 1 means the channel grid is shown and 2 means it is hidden.
	 */
	public int channelStatus = 1;
	/**
	 * 1 means the star grid is hidden and 2 means it is shown, because the grid starts hidden.
	 */
	public int starStatus = 1; 
	/**
	 * Each array follows its grid adapter's order, so a clicked position indexes it;
	 * channelIDArray and starNameArray are only filled by setAdapter.
	 */
	public String[] channelIDArray;
	public String[] siteIDArray;
	public String[] starNameArray;
	/**
	 * Recommendation rows; list position p holds element p - 1 because of the header row.
	 */
	public List<PgrpInfo> pgrpInfoList;
	private OnlineVideoListActivity onlineVideoListActivity;
	private OnlineVideoListHolder viewHolder;
	
	//适配器
	private VideoListAdapter videoListAdapter;
	
	public OnlineVideoListListener(OnlineVideoListActivity onlineVideoListActivity,
			OnlineVideoListHolder viewHolder) {
		this.onlineVideoListActivity = onlineVideoListActivity;
		this.viewHolder = viewHolder;
	}

	/**
	 * 获取门户站点id
	 */
	public void getPortalId() {
		// Fetches the portal model again, takes its ids and joins them into
		// FileFlyConstants.siteIDArray; any exception is only printed.
		try {
			portalInfoAdapterModel = new OnlineVideo(onlineVideoListActivity)
					.getPortalInfoAdapter(viewHolder.getPortalGridView());
			siteIDArray = portalInfoAdapterModel.getArray();
			if (siteIDArray != null) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < siteIDArray.length; i++) {
					System.out.println("***leeloo siteidarray:"
							+ siteIDArray[i]);
					sb.append(siteIDArray[i]).append(",");
				}
				System.out.println("***:" + sb);
				// Each id adds a trailing comma, which substring drops: ids 3 and 7 give "3,7,"
				// and then "3,7". An empty array leaves the constant unchanged.
				if (sb.length() > 1) {
					FileFlyConstants.siteIDArray = sb.substring(0, sb.length() - 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从接口获取推荐数据
	 */
	public void getDataFromInterface(){
		//启动线程执行网路交互
		new Thread(new Runnable() {
	    	Message msg;
	    	@Override
			public void run() {
	    		// Runs off the main thread, so it only fills fields and leaves all view binding to
	    		// the handler.
	    		try {
	    			OnlineEPGHaier onlineEPGImpl = new OnlineEPGHaier();
	    			channelAdapterModel = new OnlineVideo(onlineVideoListActivity).getChannelInfoAdapter();
					starInfoAdapterModel = new OnlineVideo(onlineVideoListActivity).getStarInfoAdapter();
					portalInfoAdapterModel = new OnlineVideo(onlineVideoListActivity)
							.getPortalInfoAdapter(viewHolder.getPortalGridView());
	    			pgrpInfoList = new ArrayList<PgrpInfo>();
	    			getPortalId();
	    			pgrpInfoList = onlineEPGImpl.getRecommendInfo("105075");
	    			// The adapter is built here but only attached to the list by setAdapter on the
	    			// main thread.
	    			videoListAdapter = new VideoListAdapter(onlineVideoListActivity, pgrpInfoList , viewHolder.getRecommendListview());
	    			
	    			msg = new Message();
	    			msg.what = OnlineVideoListActivity.DISMISSDIALOG;
	    			onlineVideoListActivity.mHandler.sendMessage(msg);
	    		} catch(Exception e) {
	    			onlineVideoListActivity.dismissDialog(OnlineVideoListActivity.ONLINEVIDEOLIST_DIALOG);
	    	    	// On failure no DISMISSDIALOG is sent, so setAdapter and setListener never
	    	    	// run; the net_error text is toasted through the UI thread.
	    	    	showMsgInUiThread(onlineVideoListActivity.getResources()
							.getString(R.string.net_error));
	    		}
		    }
	    }).start();
	}

	/**
	 * Posts the toast with runOnUiThread, so callers may be on any thread.
	 */
	protected void showMsgInUiThread(String show) {
		onlineVideoListActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(onlineVideoListActivity, show, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 设置view对应的适配器
	 */
	public void setAdapter(){
		// Reads the models the loading thread built, so this must only run once DISMISSDIALOG
		// arrives; before that the fields are still null.
		channelIDArray = channelAdapterModel.getArray();
		viewHolder.getChannelGridView().setAdapter(channelAdapterModel.getBaseAdapter());
		
		starNameArray = starInfoAdapterModel.getArray();
		viewHolder.getStarGridView().setAdapter(starInfoAdapterModel.getBaseAdapter());
		
		
		//提取门户站点id
		siteIDArray = portalInfoAdapterModel.getArray();
		if(siteIDArray != null){
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < siteIDArray.length; i++) {
				sb.append(siteIDArray[i]).append(",");
			}
			System.out.println("***:" + sb);
			if(sb.length() > 1){
				FileFlyConstants.siteIDArray = sb.substring(0, sb.length() - 1);
			}
		}
		viewHolder.getPortalGridView().setAdapter(portalInfoAdapterModel.getBaseAdapter());
		
		viewHolder.getRecommendListview().setAdapter(videoListAdapter);
	}
	
	public void setListener(){
		// 搜索按钮
		viewHolder.getSearchBtn().setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String str = viewHolder.getSearchEditText().getText().toString().trim();
						// Rejects empty text and text equal to the search_key string.
						if (str != null && !str.equals(onlineVideoListActivity.getResources().getString(R.string.search_key)) && !"".equals(str)) {
							PreferencesService service = new PreferencesService(onlineVideoListActivity);
							// A failed save is only printed; the search still opens.
							try {
								service.save(str);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							Intent intent = new Intent();
							intent.putExtra("search", str);
							intent.setClass(onlineVideoListActivity,
									OnlineVideoListItemActivity.class);
							onlineVideoListActivity.startActivity(intent);
							
						} else {
							Toast.makeText(onlineVideoListActivity,onlineVideoListActivity.getResources().getString(R.string.onlineVideoListActivity_input),
									Toast.LENGTH_LONG).show();
						}

					}

				});
		// 视频网站
		viewHolder.getPortalGridView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						// siteIDArray follows the portal adapter's order, so the position picks
						// the tapped site's id.
						intent.putExtra("site", siteIDArray[position]);
						intent.setClass(onlineVideoListActivity,
								OnlineVideoListItemActivity.class);
						onlineVideoListActivity.startActivity(intent);
					}
				});
		// 频道
		viewHolder.getChannelGridView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						viewHolder.getChannelGridView().getItemAtPosition(2);

						Intent intent = new Intent();
						// The tapped position indexes channelIDArray to pass that channel's id.
						intent.putExtra("channel", channelIDArray[position]);
						intent.setClass(onlineVideoListActivity,
								OnlineVideoListItemActivity.class);
						onlineVideoListActivity.startActivity(intent);
					}
				});
		// 推荐
		viewHolder.getRecommendListview().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 第0项是列表头
						if (position < 1) {
							return;
						}
						Intent intent = new Intent();
						// Position 1 is the first recommendation; position 3, for example, reads
						// pgrpInfoList.get(2).
						PgrpInfo pgInfo = pgrpInfoList.get(position - 1);
						// Passes the item's fields as separate extras to the detail screen.
						intent.putExtra("logo", pgInfo.getPgrp_logo());
						intent.putExtra("actor", pgInfo.getPgrp_actor());
						intent.putExtra("director", pgInfo
								.getPgrp_director());
						intent.putExtra("portalname", pgInfo
								.getPortal_name());
						intent.putExtra("name", pgInfo.getPgrp_name());
						intent.putExtra("desc", pgInfo.getPgrp_desc());
						intent.putExtra("num", pgInfo.getPgrp_jishu());
						intent.putExtra("pgrp_id", pgInfo.getPgrp_id());
						intent.setClass(onlineVideoListActivity,
								OnlineDetailActivity.class);
						onlineVideoListActivity.startActivity(intent);
					}

				});
		// 演员，明星
		viewHolder.getStarGridView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						// The tapped position indexes starNameArray to pass that star's name.
						intent.putExtra("star", starNameArray[position]);
						intent.setClass(onlineVideoListActivity,
								OnlineVideoListItemActivity.class);
						onlineVideoListActivity.startActivity(intent);
					}
				});
		viewHolder.getChannelLayoutView().setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Toggles the channel grid between visible (status 1, drop_down arrow) and gone
				// (status 2, drop_right arrow).
				if(channelStatus == 1){
					viewHolder.getChannelGridView().setVisibility(View.GONE);
					viewHolder.getChannelImage().setImageResource(R.drawable.drop_right);
					channelStatus = 2;
				}else{
					viewHolder.getChannelGridView().setVisibility(View.VISIBLE);
					viewHolder.getChannelImage().setImageResource(R.drawable.drop_down);
					channelStatus = 1;
				}					
			}
		});
		viewHolder.getActorLayoutView().setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The reverse of the channel toggle: status 1 shows the grid and becomes 2, and
				// status 2 hides it and becomes 1.
				if(starStatus == 1){
					viewHolder.getStarGridView().setVisibility(View.VISIBLE);
					viewHolder.getActorImage().setImageResource(R.drawable.drop_down);
					starStatus = 2;
				}else{
					viewHolder.getStarGridView().setVisibility(View.GONE);
					viewHolder.getActorImage().setImageResource(R.drawable.drop_right);
					starStatus = 1;
				}					
			}
		});
	}
}
