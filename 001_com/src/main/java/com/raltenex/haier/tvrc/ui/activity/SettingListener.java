/*
 * Opens one of three drawers when a settings row is clicked, choosing by row position. Only the TV
 * connection row does work before opening: it builds a new SettingTVConnectionAdapter over the
 * shared device adapter on each click, so the list shows the devices present at that moment. The
 * screen passes in the drawers and lists and keeps owning them; this listener only shows and opens
 * them.
 */
package com.raltenex.haier.tvrc.ui.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.ui.activity.adapter.SettingTVConnectionAdapter;
import com.raltenex.haier.tvrc.ui.activity.main.RemoteControlMainActivity;
import com.raltenex.haier.tvrc.ui.activity.view.ModifySlidingDrawer;

/**
 * 旧版主界面设置列表的点击（rows as SettingAdapter gives them）: 0 opens the TV connection
 * drawer with the device list (SettingTVConnectionAdapter over the screen's devices), 1 the remote
 * mode drawer (its list as its layout gives it), 2 the system information drawer (which fills its
 * text when it opens). The drawers open over the settings drawer; each hides itself when it
 * closes.
 */
public class SettingListener implements AdapterView.OnItemClickListener {
	private RemoteControlMainActivity remoteControlMainActivity;
	private SlidingDrawer sysinfoSlidingDrawer;
	private ModifySlidingDrawer tvConnectListSlidingDrawer;
	private ListView tvConnectList;
	private SlidingDrawer remoteControlModeSlidingDrawer;
	private ArrayAdapter<DeviceDisplay> listAdapter;

	public SettingListener(Context context, RemoteControlMainActivity remoteControlMainActivity,
			SlidingDrawer slidingDrawer, SlidingDrawer sysinfoSlidingDrawer,
			ModifySlidingDrawer tvConnectListSlidingDrawer, ListView tvConnectList,
			ListView remoteControlModeList, SlidingDrawer remoteControlModeSlidingDrawer,
			ArrayAdapter<DeviceDisplay> listAdapter) {
		this.remoteControlMainActivity = remoteControlMainActivity;
		this.sysinfoSlidingDrawer = sysinfoSlidingDrawer;
		this.tvConnectListSlidingDrawer = tvConnectListSlidingDrawer;
		this.tvConnectList = tvConnectList;
		this.remoteControlModeSlidingDrawer = remoteControlModeSlidingDrawer;
		this.listAdapter = listAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			// The bitmaps btn_nor02 and line are decoded at each click and handed to the adapter
			// together with the device adapter, the list view and the screen.
			tvConnectList.setAdapter(new SettingTVConnectionAdapter(LayoutInflater
					.from(remoteControlMainActivity), BitmapFactory.decodeResource(
					remoteControlMainActivity.getResources(), R.drawable.btn_nor02), BitmapFactory
					.decodeResource(remoteControlMainActivity.getResources(), R.drawable.line),
					listAdapter, tvConnectList, remoteControlMainActivity));
			open(tvConnectListSlidingDrawer);
			break;
		case 1:
			open(remoteControlModeSlidingDrawer);
			break;
		case 2:
			open(sysinfoSlidingDrawer);
			break;
		// Positions beyond the three rows that SettingAdapter shows do nothing.
		default:
			break;
		}
	}

	private void open(SlidingDrawer drawer) {
		// The drawer is made visible before open, because one that hid itself when it last closed
		// would otherwise open unseen.
		drawer.setVisibility(View.VISIBLE);
		drawer.open();
	}
}
