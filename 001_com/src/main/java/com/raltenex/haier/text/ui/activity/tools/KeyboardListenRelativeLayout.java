/*
 * Turns each change in this layout's height into a keyboard event for one listener, comparing the
 * new height with the previous one that onSizeChanged passes in. Only one listener is kept;
 * setting another replaces it.
 */
package com.raltenex.haier.text.ui.activity.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 监听软键盘的弹出和收起：the page's root layout shrinks when the soft keyboard shows and grows
 * back when it hides (the window resizes for the keyboard). After its first layout, a smaller
 * height tells KEYBOARD_STATE_SHOW (-3), a larger one KEYBOARD_STATE_HIDE (-2).
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;

	private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;

	public KeyboardListenRelativeLayout(Context context) {
		super(context);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener onKeyboardStateChangedListener) {
		this.onKeyboardStateChangedListener = onKeyboardStateChangedListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh 0: the first layout, no keyboard change yet
		if (oldh == 0 || h == oldh || onKeyboardStateChangedListener == null) {
			return;
		}
		onKeyboardStateChangedListener.onKeyboardStateChanged(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
	}

	public interface IOnKeyboardStateChangedListener {
		public void onKeyboardStateChanged(int state);
	}
}
