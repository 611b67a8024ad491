/*
 * Looks up the recent-search screen's history list, keyword field and search button, and keeps
 * them for the listener; the getters return null until findView has run after the activity sets
 * its layout.
 */
package com.raltenex.haier.filefly.ui.activity.onlineepg.recentsearch;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raltenex.haier.filefly.R;

public class OnlineRecentSearchHolder {
	private ListView listView;
	private EditText film_name;
	private TextView search;

	private Activity activity;
	
	/**
	 * Only the activity is kept here; no view is looked up until findView is called.
	 */
	public OnlineRecentSearchHolder(Activity activity){
		this.activity = activity;
	}

	public void findView(){
		//搜索历史记录
		listView = (ListView)activity.findViewById(R.id.last_search);
		listView.setCacheColorHint(0);//解决图标滚动过程中的黑色背景
		listView.setFastScrollEnabled(false);
		listView.setScrollContainer(false);
		//关键字
		film_name = (EditText)activity.findViewById(R.id.edit_text);
		//搜索
		search = (TextView)activity.findViewById(R.id.search);
	}

	public EditText getFilm_name() {
		return film_name;
	}

	public TextView getSearch() {
		return search;
	}
	
	public ListView getListView(){
		return this.listView;
	}
	
	
	
}
