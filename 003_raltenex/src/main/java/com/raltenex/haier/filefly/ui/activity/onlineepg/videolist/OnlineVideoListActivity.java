/*
 * Hosts the online video home page. A progress dialog shows while the listener loads channel,
 * star, portal and recommendation data on a background thread. When that thread posts
 * DISMISSDIALOG, the handler closes the dialog and only then binds the adapters and click
 * listeners. The options menu opens the recent-search screen, and Back asks for confirmation when
 * the activity runs inside a parent.
 */
package com.raltenex.haier.filefly.ui.activity.onlineepg.videolist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.raltenex.haier.filefly.R;
import com.raltenex.haier.filefly.ui.activity.onlineepg.recentsearch.OnlineRecentSearchActivity;

/**
 * 当前视频列表页面，显示视频推荐列表，以及视频分类列表
 */
public class OnlineVideoListActivity extends Activity {
	
	private final int SEARCHHISTORY = 11011;// 搜索历史
	OnlineVideoListListener onlineVideoListListener;
	public static final String TAG = "OnlineVideoListActivity";
	public static final int ONLINEVIDEOLIST_DIALOG = 17;
	/**
	 * Message code that the loading thread posts to mHandler once its adapters are built.
	 */
	public static final int DISMISSDIALOG = 1024 * 1024 + 1;
	
	
	/**
	 * 处理UI更新
	 */
	public Handler mHandler = new Handler(){
		// The handler is created with the activity on the main thread, so this runs there.
		// setAdapter and setListener read fields that the loading thread filled before sending the
		// message.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == DISMISSDIALOG){
				OnlineVideoListActivity.this.dismissDialog(ONLINEVIDEOLIST_DIALOG);
				onlineVideoListListener.setAdapter();
				onlineVideoListListener.setListener();
				
			}
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "OnlineVideoListActivity start");
		
		//显示等待对话框
		showDialog(ONLINEVIDEOLIST_DIALOG);
		setContentView(R.layout.online_video_list_act);
		
		/**初始化页面控件*/
		OnlineVideoListHolder viewHolder = new OnlineVideoListHolder(this);
		viewHolder.findView();
				
		/**和各个控件绑定相应的事件*/
		onlineVideoListListener = new OnlineVideoListListener(this, viewHolder);
		/**加载当前页需要显示的数据*/
		onlineVideoListListener.getDataFromInterface();
	
		
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog progressDialog = null;
		switch (id) {
		case ONLINEVIDEOLIST_DIALOG:
			progressDialog = new ProgressDialog(OnlineVideoListActivity.this);
			((ProgressDialog) progressDialog).setMessage(this.getResources()
					.getString(R.string.onlineVideoListActivity_load));
			((ProgressDialog) progressDialog).setIndeterminate(true);
			((ProgressDialog) progressDialog).setCancelable(true);
			break;

		default:
			break;
		}
		return progressDialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, SEARCHHISTORY, 0, this.getResources().getString(R.string.onlineVideoListActivity_record));
		return true;
	}

	/**
	 * Back with a parent shows the exit prompt, and Back alone takes the default action; both
	 * return true. Any other key returns false, leaving it to others.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null) {
			exitTip();
		}else if (keyCode == KeyEvent.KEYCODE_BACK) {
			super.onKeyDown(keyCode, event);
		} else {
			result = false;
		}
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case SEARCHHISTORY:
			Intent intent = new Intent();
	    	intent.setClass(OnlineVideoListActivity.this,OnlineRecentSearchActivity.class);
	    	startActivity(intent);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Only the positive button finishes the activity; the neutral one just closes the prompt.
	 */
	private void exitTip() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.exit_title);
		builder.setMessage(R.string.exit_confirm);
		builder.setPositiveButton(R.string.exit_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						OnlineVideoListActivity.this.finish();
					}
				});
		builder.setNeutralButton(R.string.exit_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	
}
