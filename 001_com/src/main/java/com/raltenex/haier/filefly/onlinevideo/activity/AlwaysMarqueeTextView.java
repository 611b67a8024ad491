/*
 * Reports itself as always focused, which the marquee ellipsize mode checks before it scrolls, so
 * the text keeps scrolling even while another view holds the real focus.
 */
package com.raltenex.haier.filefly.onlinevideo.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终滚动的文字 (网站名)：一直当作有焦点，所以 ellipsize="marquee" 的文字不需焦点也会滚动。
 */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context) {
		super(context);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
