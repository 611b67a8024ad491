/*
 * Looks up the widgets of the online video home page for the listener. These are the search field
 * and button, the recommendation list with an inflated header, and the portal, channel and star
 * grids. They also include the clickable rows whose arrow images mark whether the channel and star
 * grids are open. findView must run after the activity sets its layout.
 */
package com.raltenex.haier.filefly.ui.activity.onlineepg.videolist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltenex.haier.filefly.R;

public class OnlineVideoListHolder {
	private TextView searchBtn;
	private EditText searchEditText;
	private ListView recommendListview;
	private GridView channelGridView;
	private GridView portalGridView;
	private GridView starGridView;
	
	//演员图片
	private ImageView actorImage;
	private View actorLayoutView;
	//频道图片
	private ImageView channelImage;
	private View channelLayoutView;
	

	private OnlineVideoListActivity onlineVideoListActivity;
	
	
	public OnlineVideoListHolder(OnlineVideoListActivity onlineVideoListActivity){
		this.onlineVideoListActivity = onlineVideoListActivity;
		
	}
	
	public void findView(){
		//输入框
		searchBtn = (TextView)onlineVideoListActivity.findViewById(R.id.sousuo_button);
		searchEditText = (EditText)onlineVideoListActivity.findViewById(R.id.sousuo);
		
		//推荐视频
		recommendListview = (ListView)onlineVideoListActivity.findViewById(R.id.listview);
		LayoutInflater inflater = (LayoutInflater) onlineVideoListActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header is inflated with no parent and added as row 0, so every recommendation's list
		// position is shifted up by one.
		View header = inflater.inflate(R.layout.online_video_list_header, null);
		recommendListview.addHeaderView(header);
		recommendListview.setCacheColorHint(0);//解决图标滚动过程中的黑色背景
		recommendListview.setFastScrollEnabled(false);
		recommendListview.setScrollContainer(false);
		
		//视频网站
		portalGridView = (GridView)onlineVideoListActivity.findViewById(R.id.site);
		channelGridView = (GridView)onlineVideoListActivity.findViewById(R.id.channel);
		starGridView = (GridView)onlineVideoListActivity.findViewById(R.id.star);
		
		//默认隐藏明星列表
		starGridView.setVisibility(View.GONE);
		
		//演员的对应UI
		actorLayoutView = onlineVideoListActivity.findViewById(R.id.relative2);
		actorImage = (ImageView)onlineVideoListActivity.findViewById(R.id.jiantou2);
		
		//频道的对应UI
		channelLayoutView = onlineVideoListActivity.findViewById(R.id.relative1);
		channelImage = (ImageView)onlineVideoListActivity.findViewById(R.id.jiantou1);
	}

	public ImageView getChannelImage() {
		return channelImage;
	}
	
	public ImageView getActorImage() {
		return actorImage;
	}

	public GridView getChannelGridView() {
		return channelGridView;
	}
	
	
	public GridView getPortalGridView() {
		return portalGridView;
	}
	
	public GridView getStarGridView() {
		return starGridView;
	}

	public ListView getRecommendListview() {
		return recommendListview;
	}

	public EditText getSearchEditText() {
		return searchEditText;
	}
	
	public TextView getSearchBtn() {
		return searchBtn;
	}
	
	public View getChannelLayoutView(){
		return channelLayoutView;
	}
	
	public View getActorLayoutView(){
		return actorLayoutView;
	}
	
	
	
	
}
