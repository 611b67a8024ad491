/*
 * Draws a CircleTip on top of a gesture overlay, after the overlay's own drawing, so the stroke
 * never covers the hint. Showing or hiding the tip through this instance invalidates the view, so
 * the change appears without any other redraw call.
 */
package com.raltenex.haier.tvrc.ui.activity.view;

import android.content.Context;
import android.gesture.GestureOverlayView;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.raltenex.haier.tvrc.utils.CircleTip;

/**
 * 手势界面：a gesture overlay that draws the direction hint tip over the stroke. The gesture
 * screen's listener fills the tip (parser, setPostion) and shows or hides it (showTip); showing or
 * hiding redraws the view.
 */
public class GestureLayoutView extends GestureOverlayView {

	public CircleTip tip = new CircleTip() {
		@Override
		public void showTip(boolean bShow) {
			super.showTip(bShow);
			invalidate();
		}
	};

	public GestureLayoutView(Context context) {
		super(context);
	}

	public GestureLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GestureLayoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void draw(Canvas canvas) {
		// Super is drawn first so the tip is painted last, above the gesture.
		super.draw(canvas);
		tip.draw(canvas);
	}
}
