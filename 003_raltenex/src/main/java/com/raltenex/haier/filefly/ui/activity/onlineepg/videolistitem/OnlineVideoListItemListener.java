/*
 * Wires the list screen's input: fling paging, the home image, the search button and item clicks.
 * A fling that ends with the 20th row as the last visible one, or with row 0 on top past page 0,
 * sets pageTurning and shows a progress bar. Six seconds later, curPage moves by one and the
 * activity loads it. pageTurning blocks further turns until the activity's handler calls
 * setPageTurning(false, false). setListener runs again after each load and replaces the listeners
 * on the same views.
 */
package com.raltenex.haier.filefly.ui.activity.onlineepg.videolistitem;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.raltenex.haier.filefly.R;
import com.raltenex.haier.filefly.business.onlineepg.bean.PgrpInfo;
import com.raltenex.haier.filefly.screens.PreferencesService;
import com.raltenex.haier.filefly.ui.activity.onlineepg.detail.OnlineDetailActivity;
import com.raltenex.haier.filefly.ui.activity.onlineepg.videolist.OnlineVideoListActivity;

public class OnlineVideoListItemListener {
	private OnlineVideoListItemHolder viewHolder;
	private OnlineVideoListItemActivity videoListItemActivity;
	
	public OnlineVideoListItemListener(OnlineVideoListItemActivity videoListItemActivity,OnlineVideoListItemHolder viewHolder){
		this.videoListItemActivity = videoListItemActivity;
		this.viewHolder = viewHolder;
	}
	
	
	/**
	 * lastItem and firstVisibleNo come from onScroll and are read on each fling; curPage starts at
	 * 0, matching the activity's first load.
	 */
	private int lastItem, curPage;	
	private int  firstVisibleNo; 
	/** The last page turn (+1 or -1), taken back when its load fails; 0 when there is none. */
	private int lastTurn;
	private boolean pageTurning = false;
	/**
	 * Counts the flings made while a turn is pending, to limit the too-quick toasts.
	 */
	private int toastShowing = 0;

	/**
	 * Its messages carry the step in arg1, +1 or -1; the 6000 ms delay comes from
	 * sendMessageDelayed.
	 */
	private Handler delayedExecute = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// E.g. curPage 2 with arg1 -1 loads page 1 and stores lastTurn -1, so undoPageTurn
			// restores 2.
			curPage += msg.arg1;
			lastTurn = msg.arg1;
			videoListItemActivity.loadRemnantListItem(curPage);
			super.handleMessage(msg);
		}		
	};

	/**
	 * A load failed, so the page shown is still the one before the last turn. No turn runs
	 * meanwhile, since pageTurning stays true until the load's result is handled.
	 */
	void undoPageTurn() {
		curPage -= lastTurn;
		lastTurn = 0;
	}
	/**
	 * direction true shows the bottom bar (next page) and false the top bar (previous page); flag
	 * false hides both.
	 */
	public void setPageTurning(boolean flag, boolean direction){
		if(flag){
			if(direction){
				viewHolder.getProgressBottom().setVisibility(View.VISIBLE);
			}
			else{
				viewHolder.getProgressTop().setVisibility(View.VISIBLE);
			}
		}else{
			viewHolder.getProgressBottom().setVisibility(View.GONE);
			viewHolder.getProgressTop().setVisibility(View.GONE);
			// Resetting the count means the first blocked fling of the next turn toasts again.
			toastShowing = 0;
		}
		pageTurning = flag;

		Log.v("setPageTurning ", "setPageTurning : " + flag);
	}
	public void setListener(){

		viewHolder.getListview().setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
				firstVisibleNo = firstVisibleItem; 
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a fling can start a turn; slow drags never do.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
					if(!pageTurning){
						int promptRId = -1;
						Message msg = new Message();
						msg.what = 0;
						// lastItem is first visible plus visible count, e.g. 14 + 6 = 20, so this
						// fires when row index 19 is the last one shown.
						if(lastItem == 20){
							promptRId = R.string.next_page;
							setPageTurning(true,true);
							// Drops any turn still waiting, so at most one delayed load is queued.
							delayedExecute.removeMessages(0);
							msg.arg1 = 1;
							delayedExecute.sendMessageDelayed(msg, 6000);
						}else if(firstVisibleNo == 0 && curPage != 0){
							setPageTurning(true,false); 
							promptRId = R.string.previous_page;
							delayedExecute.removeMessages(0);
							msg.arg1 = -1;
							delayedExecute.sendMessageDelayed(msg, 6000);
						}
						if(promptRId != -1){ 
							String prompt = videoListItemActivity.getResources().getString(promptRId);
							Toast.makeText(videoListItemActivity, prompt, Toast.LENGTH_SHORT).show();
						}

					}else{
						toastShowing++;
						int id = -1;
						// Toasts on the 1st, 10th, 20th and later multiples of 10 blocked flings,
						// not on every one.
						if(toastShowing == 1 || toastShowing%10 == 0){
							id = R.string.operate_too_quick;
						}
						if(id != -1){
							String prompt = videoListItemActivity.getResources().getString(id);
							Toast.makeText(videoListItemActivity, prompt, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});

		// Both callbacks are empty, so selection changes do nothing.
		viewHolder.getListview().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) { 
			}

			public void onNothingSelected(AdapterView<?> parent) { 

			}
		}); 

		viewHolder.getHomeImageView().setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(videoListItemActivity, OnlineVideoListActivity.class);
				videoListItemActivity.startActivity(intent);
			}

		});
		viewHolder.getSearchBtn().setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) { 
				String str =viewHolder.getSearchEditText().getText().toString().trim();
				// trim never returns null, so the real checks are against the search_key string
				// and the empty string.
				if(str != null && 
						!str.equals(videoListItemActivity.getResources().getString(R.string.search_key)) 
						&& !	"".equals(str)){
					PreferencesService service = new PreferencesService(videoListItemActivity);
					try {
						// A failed save is only printed; the search still goes ahead.
						service.save(str); 
					} catch (Exception e) { 
						e.printStackTrace();
					} 
					Intent intent = new Intent();
					intent.putExtra("search", str);
					intent.setClass(videoListItemActivity,OnlineVideoListItemActivity.class );
					videoListItemActivity.startActivity(intent);
					// The new activity receives only the "search" extra and takes the keyword
					// branch of getMessage; finishing this one keeps it off the back stack.
					videoListItemActivity.finish();
				}
				else{
					Toast toast =Toast.makeText(videoListItemActivity,
							videoListItemActivity.getResources()
							.getString(R.string.onlineVideoListActivity_input),
							Toast.LENGTH_LONG); 
					toast.show();}

			}
		});
		viewHolder.getListview().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, 
					View view, int position, long id) { 
				Intent intent = new Intent();
				PgrpInfo pgrpInfo = 
					videoListItemActivity.pgrpInfoList.get(position);
				intent.putExtra("logo", pgrpInfo.getPgrp_logo());
				intent.putExtra("pgrp_id", pgrpInfo.getPgrp_id());
				intent.putExtra("actor", pgrpInfo.getPgrp_actor());
				intent.putExtra("director", pgrpInfo.getPgrp_director());
				intent.putExtra("portalname", pgrpInfo.getPortal_name());
				intent.putExtra("name", pgrpInfo.getPgrp_name());
				intent.putExtra("desc", pgrpInfo.getPgrp_desc());
				intent.putExtra("num", pgrpInfo.getPgrp_jishu());
				intent.setClass(videoListItemActivity, OnlineDetailActivity.class);
				videoListItemActivity.startActivity(intent); 
			}
		});
	}
}
