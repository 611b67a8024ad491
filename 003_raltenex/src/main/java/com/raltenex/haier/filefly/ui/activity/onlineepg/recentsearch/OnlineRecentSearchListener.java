/*
 * Fills the recent-search history list and wires its clicks. setAdapter loads the saved searches
 * as maps and binds each map's film_name value to one list row. setListener makes the search
 * button save the trimmed keyword and open the video list activity with it under the "search"
 * extra. It also makes a tapped history row open the same activity with that row's film_name.
 * setAdapter must run first, because row clicks index listResult, which it fills.
 */
package com.raltenex.haier.filefly.ui.activity.onlineepg.recentsearch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.raltenex.haier.filefly.R;
import com.raltenex.haier.filefly.business.onlineepg.OnlineEPGHaier;
import com.raltenex.haier.filefly.screens.PreferencesService;
import com.raltenex.haier.filefly.ui.activity.onlineepg.videolistitem.OnlineVideoListItemActivity;

import java.util.List;
import java.util.Map;

public class OnlineRecentSearchListener{

	private OnlineRecentSearchActivity onlineRecentSearchActivity;
	private OnlineRecentSearchHolder searchHolder;

	/**
	 * Rows in the order the adapter shows them, so a clicked position indexes this list directly.
	 */
	public List<Map<String, String>> listResult;

	private PreferencesService service;
	
	public OnlineRecentSearchListener(
			OnlineRecentSearchActivity onlineRecentSearchActivity,
			OnlineRecentSearchHolder searchHolder) {
		this.onlineRecentSearchActivity = onlineRecentSearchActivity;
		this.searchHolder = searchHolder;

	}

	public void setAdapter(){
		
		try{
			OnlineEPGHaier onlineEPGImpl = new OnlineEPGHaier();
			// If loading throws, the exception is only printed and listResult keeps its earlier
			// value.
			listResult = (List<Map<String, String>>) onlineEPGImpl.getRecentSearch(onlineRecentSearchActivity);
		}catch(Exception e){
			e.printStackTrace();
		}

		// Each row uses the listitem layout and shows its map's "film_name" value in the film_name
		// view.
		SimpleAdapter mSchedule = new SimpleAdapter(onlineRecentSearchActivity,
				listResult, R.layout.listitem,
				new String[] { "film_name" }, new int[] { R.id.film_name });

		searchHolder.getListView().setAdapter(mSchedule);
	}
	public void setListener(){
		
		// 搜索按钮
		searchHolder.getSearch().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String search_key = searchHolder.getFilm_name().getText().toString();
				// Trimming first means a keyword of only spaces counts as empty and gets the input
				// prompt instead of a search.
				search_key = search_key.trim();
				if (search_key != null && !"".equals(search_key)) {
					try {
							service = new PreferencesService(onlineRecentSearchActivity);							
							// The keyword is saved before the activity starts; if either step
							// throws, the failed toast shows.
							service.save(search_key);
							Intent intent = new Intent().setClass(onlineRecentSearchActivity, OnlineVideoListItemActivity.class);
							Bundle bunde = new Bundle();
							bunde.putString("search", search_key);
							intent.putExtras(bunde);
						    onlineRecentSearchActivity.startActivity(intent);												
					} catch (Exception e) {
						Toast.makeText(onlineRecentSearchActivity, onlineRecentSearchActivity.getString(R.string.failed),
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					} 
				} else {
					Toast.makeText(onlineRecentSearchActivity,onlineRecentSearchActivity.getString(R.string.input), Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 选中列表项
		searchHolder.getListView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {

					}

					public void onNothingSelected(AdapterView<?> arg0) {

					}

				});
		// 单击列表项
		searchHolder.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener(){

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Intent intent = new Intent();
						// The list has no header, so position maps straight to listResult; tapping
						// the third row sends the film_name of listResult.get(2).
						intent.putExtra("search", listResult.get(position).get("film_name").toString());
						intent.setClass(onlineRecentSearchActivity, OnlineVideoListItemActivity.class);
						onlineRecentSearchActivity.startActivity(intent);
					}

				});
	}
}
