/*
 * A TextView that always reports itself focused, so marquee scrolling can run without real focus.
 */
package com.raltenex.haier.tvrc.ui.activity.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯效果
 * 这里仅仅是true
 */
public class TextViewMarquee extends TextView {
	public TextViewMarquee(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean isFocused(){
		return true;
	}

}
