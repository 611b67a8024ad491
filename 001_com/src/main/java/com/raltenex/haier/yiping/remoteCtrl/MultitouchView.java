/*
 * Runs a transparent surface laid over other views that turns touches into point lists, normalized
 * by the view's width and height, and hands them to a listener with a gesture type. accumulation
 * keeps the last sent pixel position of each pointer. It starts with one entry and gains one for
 * each extra finger down. Presses and releases are reported whenever they happen. A move is
 * reported only when some pointer has moved more than 5 pixels from its stored position.
 */
package com.raltenex.haier.yiping.remoteCtrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.raltenex.haier.yiping.remoteCtrl.MultitouchListener.Point;
import com.raltenex.haier.yiping.remoteCtrl.MultitouchListener.TYPE;

import java.util.ArrayList;
import java.util.List;

public class MultitouchView extends SurfaceView implements
		SurfaceHolder.Callback {
	public static int MAX_TOUCHPOINTS = 10;
	private MultitouchListener listener;
	private List<MultitouchListener.Point> point;
	/**
	 * Grows on ACTION_POINTER_DOWN and shrinks on ACTION_POINTER_UP, but never drops below one
	 * entry.
	 */
	private List<MultitouchListener.Point> accumulation;

	// executing configuring sequence in each initializeation
	private void executeInConstructor() {
		// configure the window and surface to be transparency
		getHolder().addCallback(this);
		// Putting the surface on top with a transparent format lets the views underneath show
		// through.
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		setBackgroundColor(Color.TRANSPARENT);

		setFocusable(true);
		setFocusableInTouchMode(true);

		// create the point buffers
		point = new ArrayList<MultitouchListener.Point>();
		accumulation = new ArrayList<MultitouchListener.Point>();
		accumulation.add(new Point(0, 0));
	}

	public MultitouchView(Context context) {
		super(context);

		executeInConstructor();
	}

	public MultitouchView(Context context, AttributeSet attrs) {
		super(context, attrs);

		executeInConstructor();
	}

	public void setOnMultitouchListener(MultitouchListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int TouchCount = event.getPointerCount();

		TYPE type = TYPE.NULL;

		// clear previous data
		point.clear();

		// Masking strips the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
		// match whichever finger changed.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			type = TYPE.SINGLE_PRESS;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			Log.v("yaoGTest", "add ");
			accumulation.add(new MultitouchListener.Point(0, 0));
			break;
		case MotionEvent.ACTION_POINTER_UP:
			Log.v("yaoGTest", "remove");
			// remove any newly added touch point
			if (accumulation.size() > 1)
				accumulation.remove(accumulation.size() - 1);
			break;
		case MotionEvent.ACTION_UP:
			type = TYPE.SINGLE_RELEASE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (TouchCount == 1)
				type = TYPE.SINGLE_MOTION;
			else
				type = TYPE.MULTITOUCH;
			break;
		default:
			break;
		}

		// Extra fingers going down or up, and any other action, only adjust accumulation and send
		// nothing.
		if (type == TYPE.NULL)
			return true;

		boolean send = false;
		// check whether any point moved far enough to be sent
		for (int i = 0; i < TouchCount; i++) {
			// Example: last sent (100, 200), now at (104, 206). Y moved 6 > 5, so the points are
			// sent. At (103, 203) nothing goes out.
			if (type == TYPE.SINGLE_PRESS || type == TYPE.SINGLE_RELEASE
					|| Math.abs(accumulation.get(i).x() - event.getX(i)) > 5
					|| Math.abs(accumulation.get(i).y() - event.getY(i)) > 5) {
				// trigger sending
				send = true;
				break;
			}
		}
	
		if (!send) return true;
		
		for (int i = 0; i < TouchCount; i++) {
			float x = event.getX(i);
			float y = event.getY(i);
			// Dividing by the view size normalizes the point, so x = 540 on a 1080-pixel-wide view
			// becomes 0.5.
			point.add(new Point(x / getWidth(), y / getHeight()));
			
			// The stored position stays in pixels, because the 5-pixel check compares against raw
			// event coordinates.
			accumulation.get(i).set(x, y);
		}			
		// send data
		if (listener != null)
			listener.touchEvent(point, type);

		return true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Clears the surface to full transparency on each size or format change. The finally block
		// posts the canvas back.
		Canvas cvs = getHolder().lockCanvas();
		try {
			cvs.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		} catch(NullPointerException e) {
			e.printStackTrace();
		} finally {
			getHolder().unlockCanvasAndPost(cvs);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		point.clear();
	}

}
