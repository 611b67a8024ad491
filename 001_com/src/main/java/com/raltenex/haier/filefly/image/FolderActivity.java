/*
 * Shows image folders in a grid and opens a folder when it is tapped. onCreate starts a
 * PhotoFolderFindThread with a handler made on the main thread. When the thread sends
 * PHOTO_FOLDER_DATA_HAS_LOADED, the handler takes its folder cursor, keeps it in the static
 * resultCursor and wraps it in a PhotoFolderAdapter for the grid. A tap reads the tapped row's
 * bucket_id from that same cursor, and onDestroy closes it.
 */
package com.raltenex.haier.filefly.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.raltenex.haier.filefly.ui.activity.FileFlyMainActivity;
import com.raltenex.haier.tvrc.R;
import com.umeng.analytics.MobclickAgent;

public class FolderActivity extends Activity {
    private Button btn_returnButton;
	private GridView gv;
	private Handler blockHandler;
	private PhotoFolderFindThread photoFolderFindeThread;
	/**
	 * Static so that the click listener and onDestroy share the cursor the handler received; grid
	 * positions map one to one onto its rows.
	 */
	public static Cursor resultCursor;
	private PhotoFolderAdapter photoFolderAdapter;
	/**
	 * Message code the finder thread sends once the folder cursor is ready; the handler reacts to
	 * no other value.
	 */
	public static final int PHOTO_FOLDER_DATA_HAS_LOADED = 0;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		gv = (GridView) findViewById(R.id.imagegrid);
		btn_returnButton = (Button) findViewById(R.id.btnReturn1);
		btn_returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Grid position equals cursor row, so tapping position 3 reads the fourth
					// folder's row.
					resultCursor.moveToPosition(position);
					Intent intent = new Intent(
							getApplicationContext(),
							FileFlyMainActivity.class);
					// Extras type 1 and id, the folder's bucket_id, tell FileFlyMainActivity which
					// folder to list.
					intent.putExtra("type", 1);
					String str=resultCursor.getString(resultCursor.getColumnIndex(
							"bucket_id"));
					intent.putExtra("id",str);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
    	
    	// Created here on the main thread, so handleMessage runs there and may set the grid's
    	// adapter.
    	blockHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case PHOTO_FOLDER_DATA_HAS_LOADED:
					resultCursor = photoFolderFindeThread
							.getImageFoldersCursor();
					photoFolderAdapter = new PhotoFolderAdapter(
							FolderActivity.this, resultCursor);
					gv.setAdapter(photoFolderAdapter);
					break;
				}
				super.handleMessage(msg);
			}

		};
		int wantDownloadNum = 100;
		photoFolderFindeThread = new PhotoFolderFindThread(getApplicationContext(),
				wantDownloadNum, blockHandler);
		photoFolderFindeThread.start();

	}
	
	@Override
	public void onResume() 
	{
	    super.onResume();    
	    MobclickAgent.onPageStart("FolderActivity"); //统计页面
	    MobclickAgent.onResume(this);  
	}
	
	@Override
	public void onPause() 
	{
	    super.onPause();  
	    MobclickAgent.onPageEnd("FolderActivity");
	    MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Still null if the finder thread never reported, so the close is skipped then.
		if (resultCursor != null)
			resultCursor.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
