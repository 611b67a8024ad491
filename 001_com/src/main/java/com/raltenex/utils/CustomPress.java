/*
 * Dims a view's background while it is pressed: ACTION_DOWN sets the background alpha to opacity
 * times 255, MOVE leaves it as is, and any other action restores 255. Returning false leaves the
 * event to the view's own handling. Repeats of one action are counted, and the previous action's
 * count is logged when the action changes.
 */
package com.raltenex.utils;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * 描述：自定义press背景回显效果
 */
public class CustomPress implements View.OnTouchListener {
	public static final String TAG = "CustomPress";
	private float opacity = 1.0f;
	int lastAction = -1;
	int count = 0;
	public static final int ALPHA_MAX = 255;

	public CustomPress(float alpha) {
		super();
		this.opacity = alpha;

	}

	public boolean onTouch(View view, MotionEvent event) {
		if (lastAction != event.getAction()) {
			Log.i(TAG, "ACTION:" + lastAction + "COUNT:" + count);
			lastAction = event.getAction();
			count = 1;
		} else {
			count++;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// For example, an opacity of 0.5 gives (int) 127.5 = 127.
			view.getBackground().setAlpha((int) (opacity * ALPHA_MAX));
			break;
		case MotionEvent.ACTION_MOVE:
			break;

		default:
			// 恢复默认投影率
			view.getBackground().setAlpha(ALPHA_MAX);

			break;

		}

		return false;

	}

	/**
	 * @return the opacity
	 */
	public float getOpacity() {
		return opacity;
	}

	/**
	 * @param opacity
	 *            the opacity to set
	 */
	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

}
