/*
 * Pages through the guide screens, tracking swipe direction and lighting the indicator dot of the
 * selected page in GuideActivity.pointList. The listener installed in init records whether a drag
 * is running and compares successive pixel offsets to set left or right. It hands both flags to
 * the ChangeViewCallback when the pager settles. Selecting index 3 arms onTouchEvent, where a
 * leftward swipe of more than 10 pixels starts NewRemoteControlMainActivity and finishes the host
 * activity.
 */
package com.raltenex.haier.tvrc.ui.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.ui.activity.main.GuideActivity;
import com.raltenex.haier.tvrc.ui.activity.main.NewRemoteControlMainActivity;

public class GuideViewPager extends ViewPager {

	private Context context;
	private boolean left = false;
	private boolean right = false;
	private boolean isScrolling = false;
	private boolean result = false;
	private int lastValue = -1;
	private ChangeViewCallback changeViewCallback = null;

	public ViewPager.OnPageChangeListener listener = new OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

			// State 1 is ViewPager.SCROLL_STATE_DRAGGING; onPageScrolled updates the direction
			// flags only while dragging.
			if (arg0 == 1) {
				isScrolling = true;
			} else {
				isScrolling = false;
			}

			// State 2 is SCROLL_STATE_SETTLING: the drag's direction is reported, then both flags
			// reset for the next gesture.
			if (arg0 == 2) {
				if (changeViewCallback != null) {
					changeViewCallback.changeView(left, right);
				}
				left = false;
				right = false;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

			if (isScrolling) {
				// arg2 is the offset in pixels; a falling offset, e.g. 120 then 80, sets right,
				// and a rising one sets left.
				if (lastValue > arg2) {
					// 递减，向右侧滑动
					right = true;
					left = false;
				} else if (lastValue < arg2) {
					// 递增，向左侧滑动
					right = false;
					left = true;
				} else if (lastValue == arg2) {
					left = right = false;
				}
			}
			// Updated on every callback, including outside drags, so a new drag's first comparison
			// uses the last offset seen.
			lastValue = arg2;
		}

		@Override
		public void onPageSelected(int arg0) {

			GuideActivity.pointList.get(arg0).setImageResource(
					R.drawable.tvapp_fenpingtiao2);
			for (int i = 0; i < GuideActivity.pointList.size(); i++) {
				if (arg0 != i) {
					GuideActivity.pointList.get(i).setImageResource(
							R.drawable.tvapp_fenpingtiao1);
				}
			// Only index 3, the fourth page, enables the swipe-to-start check in onTouchEvent.
			if (arg0 == 3) {
				result = true;
			} else {
				result = false;
			}
			if (changeViewCallback != null) {
				changeViewCallback.getCurrentPageIndex(arg0);
			}
		}
		}
	};
	

	public GuideViewPager(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public GuideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		setOnPageChangeListener(listener);
	}

	public boolean getMoveRight() {
		return right;
	}

	public boolean getMoveLeft() {
		return left;
	}

	float touchStartX;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (result) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchStartX = event.getX();
				break;

			case MotionEvent.ACTION_UP:
				float touchEndX = event.getX();
				float trueMoveDis = touchEndX - touchStartX;

				// A negative distance means the finger moved left; e.g. down at 300 and up at 250
				// gives -50, which starts the app, and the event still reaches the pager.
				if (trueMoveDis < -10) {
					startUseApp();
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	private void startUseApp() {

		// The constructor's context must be an Activity, since it is cast in order to finish it
		// after the main screen is started.
		Intent i = new Intent();
		i.setClass(context, NewRemoteControlMainActivity.class);
		context.startActivity(i);
		((Activity) context).finish();

	}

	public void setChangeViewCallback(ChangeViewCallback callback) {
		changeViewCallback = callback;
	}

	public interface ChangeViewCallback {

		public void getCurrentPageIndex(int position);

		public void changeView(boolean left, boolean rigth);
	}
}
