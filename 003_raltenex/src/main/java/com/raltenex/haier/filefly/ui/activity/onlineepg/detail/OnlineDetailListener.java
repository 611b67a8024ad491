/*
 * Fetches the episode list for a programme group and wires the detail screen's controls. getData
 * fetches on a worker thread, stores the list and messages the activity's handler, which then
 * calls setAdapter to build numbered grid cells and size the grid, and setListener to fill the
 * text from intent extras, load the poster and attach click handlers. Tapping a grid cell records
 * its index; the fly button sends that episode's URL with DIDL-Lite metadata to the selected
 * device through the service and opens the local player. The search box saves the query and opens
 * the results list.
 */
package com.raltenex.haier.filefly.ui.activity.onlineepg.detail;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.raltenex.haier.filefly.R;
import com.raltenex.haier.filefly.business.AsyncImageLoader;
import com.raltenex.haier.filefly.business.onlineepg.OnlineEPGHaier;
import com.raltenex.haier.filefly.business.onlineepg.bean.PgmInfo;
import com.raltenex.haier.filefly.screens.PreferencesService;
import com.raltenex.haier.filefly.ui.activity.local.videoPlay.FileFlyVideoPlayActivity;
import com.raltenex.haier.filefly.ui.activity.onlineepg.videolist.OnlineVideoListActivity;
import com.raltenex.haier.filefly.ui.activity.onlineepg.videolistitem.OnlineVideoListItemActivity;
import com.raltenex.haier.filefly.upnp.RaltenexUpnpServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnlineDetailListener {
	private OnlineDetailActivity onlineDetailActivity;
	private OnlineDetailHolder detailHolder;
	private RaltenexUpnpServices upnpService;
	private static final String TAG = "OnlineDetailListener";
	private List<PgmInfo> pgmInfolist = null;
	// 点击的当前位置
	private int cur_pressposition = -1;// -1说明没有选中,大于-1,说明选中
	// 保存历史纪录
	private PreferencesService service;
	// ArrayList类型,用于传递数据
	public ArrayList<HashMap<String, Object>> myArrayList = new ArrayList<HashMap<String, Object>>();

	public OnlineDetailListener(OnlineDetailActivity onlineDetailActivity,
			OnlineDetailHolder detailHolder, RaltenexUpnpServices upnpService) {
		this.onlineDetailActivity = onlineDetailActivity;
		this.upnpService = upnpService;
		this.detailHolder = detailHolder;
	}

	public void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The group id comes from the launching intent's extras.
				String pgrp_id = onlineDetailActivity.getIntent().getExtras()
						.getString("pgrp_id");
				try {
					// Any exception from the fetch skips the message and goes to the catch, which
					// closes the dialog itself and shows the network error.
					pgmInfolist = new OnlineEPGHaier().searchDetailInfoListBygrpId("105075", pgrp_id, 0);
					// 设置适配器
					final Message m = new Message();
					m.what = OnlineDetailActivity.DISMISSDIALOG; 
					// Sent only after pgmInfolist is assigned, so the handler's setAdapter sees
					// the fetched list.
					onlineDetailActivity.handler.sendMessage(m);
				} catch (Exception e) {
					try {
						onlineDetailActivity.dismissDialog(OnlineDetailActivity.ONLINEDETAIL_DIALOG);
					} catch (Exception dialogException) {
						Log.e( TAG, "run in line 104.." );
					}
					// 显示网络异常
					showMsgInUiThread(onlineDetailActivity.getResources().getString(R.string.net_error));
				}
			}
		}).start();
	}
	/**
	 * Toasts need the main thread, so the worker thread posts the toast through runOnUiThread.
	 */
	protected void showMsgInUiThread(final CharSequence show) {
		onlineDetailActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(onlineDetailActivity,show,Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void setAdapter() {
		Log.i("dev_a", "setAdapter: myArrayList.size=" + myArrayList.size());
		// 添加数据到ArrayList中，将数据传给适配器加载
		for (int i = 1; i <= pgmInfolist.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (i < 10) {
				map.put("ItemText", "0" + String.valueOf(i));
				myArrayList.add(map);
			} else {
				map.put("ItemText", String.valueOf(i));
				myArrayList.add(map);
			}
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(onlineDetailActivity,
				myArrayList, R.layout.view_item, new String[] { "ItemText" },
				new int[] { R.id.ItemText });
		detailHolder.getGridview().setAdapter(simpleAdapter);
		// 根据item长度修改整个gridview长度,便于整屏显示
		try {
			// Measures the first cell to get the row height; with an empty list getView(0) throws,
			// the catch prints it and the grid keeps its layout height.
			View listItem = simpleAdapter.getView(0, null,
					detailHolder.getGridview());
			listItem.measure(0, 0);
			int height = listItem.getMeasuredHeight() + 6;
			int NUM;
			// Rows are the ceiling of size over six: 13 episodes give 13/6=2 plus one, so 3 rows;
			// 12 give 2. With a 40 px cell the height is 46*3+5=143.
			if (pgmInfolist.size() % 6 != 0) {
				NUM = pgmInfolist.size() / 6 + 1;
			} else {
				NUM = pgmInfolist.size() / 6;
			}

			ViewGroup.LayoutParams params = detailHolder.getGridview()
					.getLayoutParams();
			params.height = height * NUM + 5;
			detailHolder.getGridview().setLayoutParams(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setListener() {
		// All text comes from the launching intent's extras, not the fetched list; a missing key
		// is concatenated as "null".
		Bundle bundle1 = onlineDetailActivity.getIntent().getExtras();
		detailHolder.getDirector_txt().setText(getString(R.string.actor) + bundle1.getString("actor"));
		detailHolder.getDir_txt().setText(getString(R.string.director)+ bundle1.getString("director"));
		detailHolder.getSource_txt().setText(getString(R.string.video_src)+ bundle1.getString("portalname"));
		detailHolder.getName_txt().setText(bundle1.getString("name"));
		detailHolder.getIntro_txt().setText(getString(R.string.describe)+ bundle1.getString("desc"));
		detailHolder.getTotal_txt().setText(getString(R.string.tv_sets_pre)+ bundle1.getString("num")+getString(R.string.tv_sets_suffix));
		final String url =bundle1.getString("logo").toString();
		// The image is fetched off the UI thread, then set on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Drawable drawable = AsyncImageLoader.loadImageFromUrl(url);
				onlineDetailActivity.runOnUiThread(new Runnable() {		
					@Override
					public void run() {
						detailHolder.getFilm_img().setImageDrawable(drawable);	
					}
				});
			}
		}).start();
		/**
		 * 调用飞屏点击事件
		 * */
		detailHolder.getFly_btn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is sent until a grid cell has been tapped.
				if (cur_pressposition == -1) {
					Toast.makeText(onlineDetailActivity, getString(R.string.choose_film),
							Toast.LENGTH_SHORT).show();
				} else {
					if (upnpService != null) {
						if (upnpService.getSelectedDevice() != null) {
							// The title inside the DIDL-Lite metadata is the trimmed name extra,
							// joined with the trimmed fixed parts.
							String strw1 = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"><item id=\"UNKNOWN\" parentID=\"UNKNOWN\" restricted=\"1\"><dc:title>";
							String flieName = onlineDetailActivity.getIntent()
									.getExtras().getString("name").trim();
							String strw2 = "</dc:title><upnp:class>object.item</upnp:class></item></DIDL-Lite>";
							// 飞屏
							upnpService.setonlineURIAndPlay(pgmInfolist.get(cur_pressposition).getPgm_url(),strw1.trim()+ flieName.trim()+ strw2.trim());
							// 启动本地播放
							Intent intent = new Intent(onlineDetailActivity,FileFlyVideoPlayActivity.class);
							// Opens the local player with these extras for the same film after the
							// send is requested.
							intent.putExtra("position", 0);
							intent.putExtra("filmName",onlineDetailActivity.getIntent().getExtras().getString("name"));
							intent.putExtra("isTvShow", true);
							intent.putExtra("play", false);
							onlineDetailActivity.startActivity(intent);
						} else {
							// A missing service and a missing selected device both lead to the
							// same no-device toast.
							executeWhenDeviceDismiss();
						}
					} else {
						executeWhenDeviceDismiss();
					}
				}
			}
		});
		/**
		 * 点播和刷新时,背景发生变化,需要还原
		 * */
		detailHolder.getGridview().setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The first tap only highlights; later taps reset the earlier cell to
						// white, found through getChildAt at the stored index, before highlighting
						// the new one.
						if (cur_pressposition == -1) {
							cur_pressposition = position;
							view.setBackgroundResource(R.drawable.bg_select);
						} else {
							View convertView = detailHolder.getGridview().getChildAt(
									cur_pressposition);
							convertView.setBackgroundColor(Color.WHITE);
							cur_pressposition = position;
							view.setBackgroundResource(R.drawable.bg_select);
						}
					}
				});
		/**
		 * 首页点击事件
		 * */
		detailHolder.getHome().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent homeIntent = new Intent().setClass(onlineDetailActivity,OnlineVideoListActivity.class);
				onlineDetailActivity.startActivity(homeIntent);
			}
		});

		/**
		 * 搜索监听，数据传递到列表显示界面
		 * */
		detailHolder.getSearch_txt().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = detailHolder.getFilm_name().getText().toString().trim();
				// trim never returns null, so only empty input reaches the prompt toast.
				if (name != null && !"".equals(name)) {
					try {
						// 保存输入的电影名
						service = new PreferencesService(onlineDetailActivity);
						service.save(name);
						Intent intent = new Intent().setClass(onlineDetailActivity,OnlineVideoListItemActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("search", name);
						intent.putExtras(bundle);
						onlineDetailActivity.startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(onlineDetailActivity, getString(R.string.failed),Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				} else {
					Toast.makeText(onlineDetailActivity, getString(R.string.input),Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/**
	 * Shortens string lookups through the activity's resources.
	 */
	private String getString(int string) {
		return onlineDetailActivity.getString(string);
	}
	/**
	 * Tries to close dialog id 1112, then shows the no-device toast.
	 */
	private void executeWhenDeviceDismiss() {
		dismissProcessBarWithExceotionCatch();
		Toast.makeText(onlineDetailActivity,
				R.string.no_device_selected, Toast.LENGTH_SHORT)
				.show();
	}
	
	private void dismissProcessBarWithExceotionCatch() {
		try {
			// dismissDialog throws when no dialog with this id exists, so the exception is only
			// logged.
			onlineDetailActivity.dismissDialog(1112);
		} catch (Exception e) {
			Log.i("dev_b","exception.");
		}
		
	}
}
