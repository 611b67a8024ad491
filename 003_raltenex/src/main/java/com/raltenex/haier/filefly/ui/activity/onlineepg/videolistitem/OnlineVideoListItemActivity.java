/*
 * Shows a paged list of online videos chosen by one intent extra: "site", "channel", "star" or
 * "search", checked in that order. onCreate shows progress dialog 17, binds the views through the
 * holder, builds the listener and loads page 0. Each load runs on a new thread and then posts a
 * message to mHandler whatever the outcome. On the UI thread, mHandler installs the adapter,
 * copies its list into pgrpInfoList, attaches the listeners and ends the page-turn state. The
 * listener calls loadRemnantListItem to fetch other pages and undoPageTurn when a load throws.
 */
package com.raltenex.haier.filefly.ui.activity.onlineepg.videolistitem;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.raltenex.haier.filefly.R;
import com.raltenex.haier.filefly.business.OnlineVideo;
import com.raltenex.haier.filefly.business.onlineepg.AdapterListInfo;
import com.raltenex.haier.filefly.business.onlineepg.bean.PgrpInfo;
import com.raltenex.haier.filefly.ui.activity.onlineepg.recentsearch.OnlineRecentSearchActivity;

import java.util.List;

public class OnlineVideoListItemActivity extends Activity  {

	/**
	 * Written by the worker thread in getMessage and read on the UI thread by mHandler and
	 * loadRemnantListItem.
	 */
	private AdapterListInfo adapterListModel;
	private int site;
	private String channel;
	private OnlineVideoListItemListener videoListItemListener;
	private OnlineVideoListItemHolder viewHolder; 

	/**
	 * Message codes that getMessage posts to mHandler, one per source; the handler treats all four
	 * the same way.
	 */
	public static final int SITE_DIALOG = 1114113;
	public static final int CHANNEL_DIALOG = 1114114;
	public static final int ACTOR_DIALOG = 1114115;
	public static final int KEYWORD_DIALOG = 1114116; 
	/**
	 * Menu item id that onOptionsItemSelected matches to open the recent-search screen.
	 */
	private  final int SEARCHHISTORY = 11011;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_video_list_item);


		// 17 is the only id onCreateDialog builds, an indeterminate progress dialog; mHandler or a
		// failed load dismisses it.
		this.showDialog(17);
		viewHolder = new OnlineVideoListItemHolder(this);
		viewHolder.findView();
		videoListItemListener = new OnlineVideoListItemListener(this,viewHolder);
		// The holder's views must be found before this, since the worker thread reads
		// viewHolder.getListview().
		this.getMessage(0);

	}
	/**
	 * Notifies the adapter held now; the adapter for the new page is installed later, when
	 * mHandler receives the worker's message.
	 */
	void loadRemnantListItem(int page) {
		this.getMessage(page);
		adapterListModel.getBaseAdapter().notifyDataSetChanged();
	}
	  void getMessage(final int page)
	{
		Bundle bundle = this.getIntent().getExtras();
		// Only the first extra that is present is used, so an intent carrying both "site" and
		// "search" loads by site.
		if(bundle.getString("site") != null ){
			// parseInt runs on the UI thread outside any try, so a non-numeric "site" value throws
			// NumberFormatException here.
			site = Integer.parseInt(bundle.getString("site"));
			(new Thread(new Runnable(){
				public void run() {

					try{
						adapterListModel 	
						= new OnlineVideo(OnlineVideoListItemActivity.this)
						.getAdapterBySite(String.valueOf(site), viewHolder.getListview(),page);
					}catch (Exception e) {
						// On failure the listener rolls curPage back and the dialog closes; the
						// toast goes through runOnUiThread because this is the worker thread.
						videoListItemListener.undoPageTurn();
						dismissDialog(17);
						showMsgInUiThread(
								getResources().getString(R.string.net_error));
					}

					// Sent even after a failure, so mHandler always clears the page-turning state.
					Message msg = new Message();
					msg.what = SITE_DIALOG;
					mHandler.sendMessage(msg);
				}
			})).start();
		}
		else if(bundle.getString("channel") != null){
			// Only the first two characters are kept, e.g. "abcd" becomes "ab", while "ab" or "a"
			// pass unchanged.
			if(bundle.getString("channel").length() > 2){
				channel = bundle.getString("channel").substring(0, 2);
			}else{
				channel = bundle.getString("channel");
			}
			(new Thread(new Runnable(){

				public void run() {
					try{
						adapterListModel  
						= new OnlineVideo(OnlineVideoListItemActivity.this)
						.getAdapterByChannel(channel, viewHolder.getListview(),page);
					}catch (Exception e) {
						videoListItemListener.undoPageTurn();
						dismissDialog(17);
						showMsgInUiThread(
								getResources().getString(R.string.net_error));
					} 
					Message msg = new Message();
					msg.what = CHANNEL_DIALOG;
					mHandler.sendMessage(msg);
				}
			})).start();  
		}

		else if(bundle.getString("star") != null ){
			final String str = bundle.getString("star");
			(new Thread(new Runnable(){

				public void run() {
					try{
						adapterListModel  
						= new OnlineVideo(OnlineVideoListItemActivity.this)
						.getAdapterByActor(str,viewHolder.getListview(),page);
					}catch (Exception e) {
						videoListItemListener.undoPageTurn();
						dismissDialog(17);
						showMsgInUiThread(
								getResources().getString(R.string.net_error));
					}

					Message msg = new Message();
					msg.what = ACTOR_DIALOG;
					mHandler.sendMessage(msg);
				}
			})).start();   
		}
		else if( bundle.getString("search") != null ){
			// Reads the same extras again, so str equals bundle.getString("search").
			final String str = this.getIntent().getExtras().getString("search");
			(new Thread(new Runnable(){
				public void run() {
					try{

						adapterListModel  
						= new OnlineVideo(OnlineVideoListItemActivity.this)
						.getAdapterByKeyword(str,viewHolder.getListview(),page);
					}catch (Exception e) {
						videoListItemListener.undoPageTurn();
						dismissDialog(17);
						showMsgInUiThread(
								getResources().getString(R.string.net_error));
					}

					Message msg = new Message();
					msg.what = KEYWORD_DIALOG;
					mHandler.sendMessage(msg);
				}
			})).start();     
		}else{
			// With none of the four extras no thread starts and no message is sent, so dialog 17
			// stays up until the user cancels it.
			Toast.makeText(OnlineVideoListItemActivity.this,
					getResources().getString(R.string.onlineVideoListActivity_wrong_source),
					Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * Lets the worker threads show a toast, since toasts must be shown from the UI thread.
	 */
	protected void showMsgInUiThread(final String show){

		runOnUiThread(new Runnable(){

			@Override
			public void run() { 
				Toast.makeText(OnlineVideoListItemActivity.this,show,
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on that
	 * thread's looper.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) { 
			super.handleMessage(msg);
			switch(msg.what){
			case ACTOR_DIALOG:
				// Any exception from dismissDialog is swallowed so the adapter is still installed.
				try{ 
					dismissDialog(17);
				}catch(Exception e){}

				// If every load so far has thrown, adapterListModel is null; the catch then skips
				// the install and pgrpInfoList keeps its old value.
				try {

					viewHolder.getListview().setAdapter(adapterListModel.getBaseAdapter());
					pgrpInfoList = adapterListModel.getPgrpInfoList();

					videoListItemListener.setListener();   
				}catch(NullPointerException e){ 

				}
				break;

			case CHANNEL_DIALOG:

				try{ 
					dismissDialog(17);
				}catch(Exception e){}
				try {
					viewHolder.getListview().setAdapter(adapterListModel.getBaseAdapter());
					pgrpInfoList = adapterListModel.getPgrpInfoList();

					videoListItemListener.setListener();
				}catch(NullPointerException e){ 
				}
				break;
			case KEYWORD_DIALOG:

				try{ 
					dismissDialog(17);
				}catch(Exception e){}
				try {
					viewHolder.getListview().setAdapter(adapterListModel.getBaseAdapter());
					pgrpInfoList = adapterListModel.getPgrpInfoList();

					videoListItemListener.setListener(); 
				}catch(NullPointerException e){ 
				}
				break;

			case SITE_DIALOG:

				try{ 
					dismissDialog(17);
				}catch(Exception e){}
				try {
					viewHolder.getListview().setAdapter(adapterListModel.getBaseAdapter());
					pgrpInfoList = adapterListModel.getPgrpInfoList();

					videoListItemListener.setListener(); 
				}catch(NullPointerException e){ 
				} 
				break;

			default: break;
			} 
			// A null pgrpInfoList is caught and printed; an empty one shows the not-found toast.
			try{
				if(pgrpInfoList.size() == 0 ){
					Toast.makeText(OnlineVideoListItemActivity.this,getResources()
							.getString(R.string.onlineVideoListActivity_not_found),
							Toast.LENGTH_LONG).show(); 
				}
			}catch(Exception e){ 
				e.printStackTrace();
			}
			// Runs for every message, hiding both progress bars and letting the next fling turn a
			// page.
			videoListItemListener.setPageTurning(false,false);
		}
	};
	/**
	 * Public because the listener's item click indexes it by list position.
	 */
	public List<PgrpInfo> pgrpInfoList;

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, SEARCHHISTORY, 0,getResources()
				.getString(R.string.onlineVideoListActivity_record));
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) { 
		// Opens the recent-search screen, then still falls through to the superclass call.
		case SEARCHHISTORY:
			Intent intent = 
				new Intent();
			intent.setClass(this,OnlineRecentSearchActivity.class);
			startActivity(intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog;
		switch(id) {
		case 17:
			dialog = new ProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.onlineVideoListActivity_load));
			dialog.setIndeterminate(true);
			// Cancelable, so the back key can close it even if no load message ever arrives.
			dialog.setCancelable(true);
			return dialog;
		default:
			return null;
		}
	}  

}
