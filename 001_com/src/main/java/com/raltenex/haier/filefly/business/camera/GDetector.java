/*
 * Gesture listener that turns horizontal flings into Handler messages and single taps into
 * toggling the overlay views of ViewImage. Both callbacks return false, so the events are not
 * consumed.
 */
package com.raltenex.haier.filefly.business.camera;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.evteren.lib.R;

public class GDetector extends GestureDetector.SimpleOnGestureListener {
	private Context context;
	private Handler handler;

	public GDetector(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// Needs more than 70 px of horizontal travel and speed above 20; e.g. x going from 300 to
		// 200 is a 100 px leftward move.
		if (e1.getX() - e2.getX() > 70 && Math.abs(velocityX) > 20) {
			Message mes = new Message();
			mes.what = 0x110;
			// arg1 is 1 for a right-to-left fling and -1 (0xffffffff as an int) for left-to-right.
			mes.arg1 = 0x001;
			handler.sendMessage(mes);
		} else if (e2.getX() - e1.getX() > 70 && Math.abs(velocityX) > 20) {
			Message mes = new Message();
			mes.what = 0x110;
			mes.arg1 = 0xffffffff;
			handler.sendMessage(mes);
		}

		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (ViewImage.MidShowImage != null
				&& ViewImage.MidShowImage.getId() == (R.id.image)) {
			// The bottom view's visibility decides the toggle; if it is GONE rather than
			// INVISIBLE, the else branch hides all four views.
			if (ViewImage.view_image_bottom.getVisibility() == View.INVISIBLE) {
				ViewImage.view_image_top.setVisibility(View.VISIBLE);
				ViewImage.name_date.setVisibility(View.VISIBLE);
				ViewImage.line.setVisibility(View.VISIBLE);
				ViewImage.view_image_bottom.setVisibility(View.VISIBLE);
			} else {
				ViewImage.view_image_top.setVisibility(View.INVISIBLE);
				ViewImage.name_date.setVisibility(View.INVISIBLE);
				ViewImage.line.setVisibility(View.INVISIBLE);
				ViewImage.view_image_bottom.setVisibility(View.INVISIBLE);
			}
		}

		return false;
	}

}
