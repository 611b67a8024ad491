/*
 * Looks up the gesture screen's grid views, drawer and arrow from the activity and keeps them in
 * static fields for other classes to use. findView needs the activity's content view to be set
 * already, as it is in onCreate.
 */
package com.raltenex.haier.tvrc.ui.activity.gesture;

import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SlidingDrawer;

import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.ui.activity.ActivityHelp;
import com.raltenex.haier.tvrc.ui.activity.view.GestureLayoutView;

public class RemoteControlGestureHolder {
	public static GestureLayoutView gestureLayoutView;
	public static GridView gestureGridView;

	public static GridView bottomGV;

	public static View viewList;

	public static Dialog dialogMarketList;

	public static ExpandableListView elvForDialog;

	public static SlidingDrawer slidingDrawer;

	public static ImageView sdArrow;

	private RemoteControlGestureActivity remoteControlGestureActivity;

	public RemoteControlGestureHolder(RemoteControlGestureActivity remoteControlGestureActivity) {
		this.remoteControlGestureActivity = remoteControlGestureActivity;
	}

	/**
	 * The two grids must be found before they are handed to initAdapterForGestures, which receives
	 * them as its view arguments.
	 */
	void findView() {
		bottomGV = (GridView) remoteControlGestureActivity.findViewById(R.id.bottomButton);
		sdArrow = (ImageView) remoteControlGestureActivity.findViewById(R.id.gesture_arrow);
		slidingDrawer = (SlidingDrawer) remoteControlGestureActivity.findViewById(R.id.gesture_sd);
		gestureGridView = (GridView) remoteControlGestureActivity.findViewById(R.id.gesture_myContent);
		ActivityHelp.initAdapterForGestures(remoteControlGestureActivity, gestureGridView, bottomGV);
	}
}
