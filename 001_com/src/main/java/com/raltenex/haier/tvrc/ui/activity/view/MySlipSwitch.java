/*
 * Draws a two-state switch from three bitmaps: the on or off background, and a slider placed at
 * one end or under the finger while it is dragged. The size comes from setmWidthMeasureSpec and
 * setmHightMeasureSpec, which must be called before setImageResource for the backgrounds to be
 * scaled to it. Without them, the view takes the on background's own size. Touches set currentX
 * and isSlipping, onDraw reads them, and the release decides the new state.
 */
package com.raltenex.haier.tvrc.ui.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关：开/关两张底图，上面一个滑块。A tap or a drag that ends on the right half turns it on, on
 * the left half off; a change is told to the OnSwitchListener. updateSwitchState and
 * setSwitchState set the state without telling the listener (the caller stores the value itself).
 */
public class MySlipSwitch extends View {

	private Bitmap switchOnBkg;
	private Bitmap switchOffBkg;
	private Bitmap slipBtn;

	/**
	 * Plain pixel sizes; onMeasure uses them as they are, and 0 or less falls back to the on
	 * background's size.
	 */
	private int mWidthMeasureSpec;
	private int mHightMeasureSpec;

	private boolean isSwitchOn = false;
	// 正在拖动时滑块跟着手指的 x
	private boolean isSlipping = false;
	private float currentX;

	private OnSwitchListener onSwitchListener;
	private final Paint paint = new Paint();

	public MySlipSwitch(Context context) {
		super(context);
	}

	public MySlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySlipSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The width the switch is drawn at (the layout's width in px); not above 0 (wrap_content):
	 * the background image's width.
	 */
	public void setmWidthMeasureSpec(int width) {
		mWidthMeasureSpec = width;
	}

	/**
	 * Height in px; scaling and onMeasure use it only when it is above 0.
	 */
	public void setmHightMeasureSpec(int height) {
		mHightMeasureSpec = height;
	}

	/**
	 * Loads the on and off backgrounds and the slider (bitmap images), the backgrounds scaled to
	 * the size set before.
	 */
	public void setImageResource(int switchOnBkgId, int switchOffBkgId, int slipBtnId) {
		switchOnBkg = BitmapFactory.decodeResource(getResources(), switchOnBkgId);
		switchOffBkg = BitmapFactory.decodeResource(getResources(), switchOffBkgId);
		slipBtn = BitmapFactory.decodeResource(getResources(), slipBtnId);
		if (switchOnBkg != null && switchOffBkg != null && slipBtn != null && mWidthMeasureSpec > 0
				&& mHightMeasureSpec > 0) {
			switchOnBkg = Bitmap.createScaledBitmap(switchOnBkg, mWidthMeasureSpec, mHightMeasureSpec, true);
			switchOffBkg = Bitmap.createScaledBitmap(switchOffBkg, mWidthMeasureSpec, mHightMeasureSpec, true);
			// A slider taller than the switch is shrunk to the switch's height, keeping its aspect
			// ratio: a 40 by 60 slider in a 30 px switch becomes 20 by 30. Shorter sliders are
			// left as they are.
			if (slipBtn.getHeight() > mHightMeasureSpec) {
				slipBtn = Bitmap.createScaledBitmap(slipBtn,
						slipBtn.getWidth() * mHightMeasureSpec / slipBtn.getHeight(), mHightMeasureSpec, true);
			}
		}
		// onMeasure reads the bitmaps' size when no size was set, so a new layout pass is needed.
		requestLayout();
		invalidate();
	}

	/**
	 * Unlike updateSwitchState, this neither redraws nor ends a drag, so the change shows at the
	 * next draw.
	 */
	public void setSwitchState(boolean switchState) {
		isSwitchOn = switchState;
	}

	public void updateSwitchState(boolean switchState) {
		isSwitchOn = switchState;
		isSlipping = false;
		invalidate();
	}

	/**
	 * onDraw reads this only while isSlipping is true.
	 */
	public void setcurrentX(float x) {
		currentX = x;
	}

	public void updateDraw() {
		invalidate();
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		onSwitchListener = listener;
	}

	public interface OnSwitchListener {
		abstract void onSwitched(boolean isSwitchOn);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = mWidthMeasureSpec > 0 ? mWidthMeasureSpec
				: (switchOnBkg != null ? switchOnBkg.getWidth() : 0);
		int height = mHightMeasureSpec > 0 ? mHightMeasureSpec
				: (switchOnBkg != null ? switchOnBkg.getHeight() : 0);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (switchOnBkg == null || switchOffBkg == null || slipBtn == null) {
			return;
		}
		// Slider position at the right end: for a 100 px switch and a 40 px slider it is 60.
		int maxLeft = getWidth() - slipBtn.getWidth();
		float left;
		boolean showOn;
		if (isSlipping) {
			// While dragging, the background follows the half the finger is on, and the slider's
			// centre sits under the finger. At x 70 in a 100 px switch with a 40 px slider, left
			// is 50 and the on background shows.
			showOn = currentX >= getWidth() / 2;
			left = currentX - slipBtn.getWidth() / 2;
		} else {
			showOn = isSwitchOn;
			left = isSwitchOn ? maxLeft : 0;
		}
		// Clamping keeps the slider inside the switch when the finger is near or past an edge.
		if (left < 0) {
			left = 0;
		} else if (left > maxLeft) {
			left = maxLeft;
		}
		canvas.drawBitmap(showOn ? switchOnBkg : switchOffBkg, 0, 0, paint);
		// Centred vertically; integer division drops half a pixel when the difference is odd.
		canvas.drawBitmap(slipBtn, left, (getHeight() - slipBtn.getHeight()) / 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isSlipping = true;
			currentX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			currentX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			isSlipping = false;
			boolean lastState = isSwitchOn;
			// The state depends only on where the finger lifts, so a tap on the right half turns
			// the switch on; x exactly at half the width counts as on.
			isSwitchOn = event.getX() >= getWidth() / 2;
			// The listener hears only a real change, not a release on the side the switch was
			// already on.
			if (onSwitchListener != null && lastState != isSwitchOn) {
				onSwitchListener.onSwitched(isSwitchOn);
			}
			break;
		// A cancel ends the drag without changing the state, so the slider goes back to its end.
		case MotionEvent.ACTION_CANCEL:
			isSlipping = false;
			break;
		}
		invalidate();
		// Always consumes the event, so the following moves and the release come here.
		return true;
	}
}
