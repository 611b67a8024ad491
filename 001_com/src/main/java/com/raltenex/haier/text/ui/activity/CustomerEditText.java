/*
 * Forwards every cursor or selection change to a single listener, passing only the start of the
 * selection; a range selection therefore reports just where it begins.
 */
package com.raltenex.haier.text.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 光标位置变化时通知 OnSelectionChangeListener 的输入框（628 机型把光标位置发给电视）。
 */
public class CustomerEditText extends EditText {

	private OnSelectionChangeListener onSelectionChangeListener;

	public CustomerEditText(Context context) {
		super(context);
	}

	public CustomerEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomerEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSelectionChangeListener(OnSelectionChangeListener onSelectionChangeListener) {
		this.onSelectionChangeListener = onSelectionChangeListener;
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		// The base class runs first, so the widget's own selection state is updated before the
		// listener hears of it. The null check also covers calls that arrive before a listener is
		// set.
		super.onSelectionChanged(selStart, selEnd);
		if (onSelectionChangeListener != null) {
			onSelectionChangeListener.selectionChange(selStart);
		}
	}
}
