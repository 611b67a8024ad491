/*
 * Finds the home image, search box, search button, list and two progress bars in the activity's
 * layout and hands them out through getters to the activity and OnlineVideoListItemListener.
 * findView must run after setContentView and before any getter is used, since every field stays
 * null until then.
 */
package com.raltenex.haier.filefly.ui.activity.onlineepg.videolistitem;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltenex.haier.filefly.R;

public class OnlineVideoListItemHolder {
	private ImageView homeImageView;
	private EditText searchEditText;
	private TextView searchBtn;
	private ListView listview;
	private ProgressBar progressTop;
	private ProgressBar progressBottom;
	private OnlineVideoListItemActivity videoListItemActivity;

	public OnlineVideoListItemHolder(OnlineVideoListItemActivity videoListItemActivity){
		this.videoListItemActivity = videoListItemActivity;
	}

	public void findView(){
		homeImageView = (ImageView)videoListItemActivity.findViewById(R.id.item_zhuye);
		searchEditText = (EditText)videoListItemActivity.findViewById(R.id.item_sousuo);
		searchBtn = (TextView)videoListItemActivity.findViewById(R.id.item_sousuo_button); 
		listview = (ListView)videoListItemActivity.findViewById(R.id.item_listview);
		progressTop = (ProgressBar)videoListItemActivity.findViewById(R.id.refresh_progressbar_top);
		progressBottom = (ProgressBar)videoListItemActivity.findViewById(R.id.refresh_progressbar_bottom);
		// A cache color hint of 0 makes it transparent; the list is also kept from counting as a
		// scroll container when the window resizes for soft input.
		listview.setCacheColorHint(0);
		listview.setFastScrollEnabled(false);
		listview.setScrollContainer(false);
	}
	public ImageView getHomeImageView() {
		return homeImageView;
	}

	public EditText getSearchEditText() {
		return searchEditText;
	}

	public TextView getSearchBtn() {
		return searchBtn;
	}

	public ListView getListview() {
		return listview;
	}
	public ProgressBar getProgressTop() {
		return progressTop;
	}
	public ProgressBar getProgressBottom() {
		return progressBottom;
	}
}
