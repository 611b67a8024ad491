/*
 * Runs the pull-to-refresh state machine of DevicesListView from its own touch events, and only
 * after a refresh listener is set. A down, or the first move while the top row shows, records the
 * start y. Moves switch between DONE, PULL_To_REFRESH and RELEASE_To_REFRESH and set the header's
 * top padding from the drag. Release either hides the header again or starts a refresh. Every
 * event still goes on to ListView's own scrolling.
 */
package com.raltenex.haier.tvrc.ui.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 设备选择对话框里的下拉刷新列表。The same list as DevicesListView, but DialogDevicesActivity sets no
 * touch listener on it, so it follows the pull itself, with the thresholds TvListShowView uses for
 * DevicesListView: pulled down from the top until the drag divided by RATIO reaches one and a half
 * header heights it shows "release", and released there it refreshes.
 */
public class DilogDevicesListView extends DevicesListView {

	public DilogDevicesListView(Context context) {
		super(context);
	}

	public DilogDevicesListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isRefreshable) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only a press made while the header row is the first visible row starts a pull.
				if (firstItemIndex == 0 && !isRecored) {
					isRecored = true;
					startY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (state != REFRESHING && state != LOADING) {
					if (state == PULL_To_REFRESH) {
						state = DONE;
						changeHeaderViewByState();
					}
					if (state == RELEASE_To_REFRESH) {
						state = REFRESHING;
						changeHeaderViewByState();
						onRefresh();
					}
				}
				// Cleared on every release, so the next gesture must record a fresh start.
				isRecored = false;
				isBack = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// A drag that began lower in the list starts its pull here, once the list has
				// scrolled to the top.
				if (!isRecored && firstItemIndex == 0) {
					isRecored = true;
					startY = tempY;
				}
				if (state != REFRESHING && isRecored && state != LOADING) {
					if (state == RELEASE_To_REFRESH) {
						// Keeps the list at its top while the header is being pulled.
						setSelection(0);
						// The pull state returns only once the drag divided by RATIO falls under
						// one header height, which is lower than the one and a half heights that
						// entered release. With a 60 px header, release starts at a 270 px drag
						// and lasts until the drag drops under 180 px.
						if ((tempY - startY) / RATIO < headContentHeight && (tempY - startY) > 0) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
						} else if (tempY - startY <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					}
					if (state == PULL_To_REFRESH) {
						setSelection(0);
						if ((tempY - startY) / RATIO >= 1.5 * headContentHeight) {
							state = RELEASE_To_REFRESH;
							isBack = true;
							changeHeaderViewByState();
						} else if (tempY - startY <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					}
					// A downward drag while in DONE starts the pull state.
					if (state == DONE && (tempY - startY) > 0) {
						state = PULL_To_REFRESH;
						changeHeaderViewByState();
					}
					if (state == PULL_To_REFRESH) {
						// Minus the height plus drag/RATIO: with a 60 px header and a 90 px drag
						// the padding is -30, so half the header shows.
						headView.setPadding(0, -1 * headContentHeight + (tempY - startY) / RATIO, 0, 0);
					}
					if (state == RELEASE_To_REFRESH) {
						// Same padding formula as the pull state, so the header keeps following
						// the finger past its full height.
						headView.setPadding(0, (tempY - startY) / RATIO - headContentHeight, 0, 0);
					}
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}
}
