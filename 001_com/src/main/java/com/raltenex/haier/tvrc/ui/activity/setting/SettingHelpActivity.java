/*
 * Builds one ImageView per help drawable, each decoded at a reduced sample size, and hands the
 * list to the ViewPager through MyViewPagerAdapter; the back control closes the screen.
 */
package com.raltenex.haier.tvrc.ui.activity.setting;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.raltenex.haier.tvrc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置-帮助：四页使用说明
 */
public class SettingHelpActivity extends Activity {
	/**
	 * Page order in the pager follows this array order.
	 */
	private static final int[] PAGES = { R.drawable.pg01, R.drawable.pg02, R.drawable.pg03, R.drawable.pg04 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_help);
		findViewById(R.id.help_bk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		List<View> pages = new ArrayList<View>();
		for (int page : PAGES) {
			ImageView imageView = new ImageView(this);
			// All four bitmaps are decoded here before the pager is shown, so memory for every
			// page is held while the screen is open.
			imageView.setImageBitmap(decodeSampledBitmapFromResource(getResources(), page, 3));
			pages.add(imageView);
		}
		((ViewPager) findViewById(R.id.viewpager)).setAdapter(new MyViewPagerAdapter(this, pages));
	}

	/**
	 * 按采样率缩小解码图片，省内存：inSampleSize 为 3 时宽高各取三分之一
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int inSampleSize) {
		// A fresh Options object per call, so the sample size of one call never carries into
		// another; decodeResource returns null when the resource cannot be decoded as an image.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeResource(res, resId, options);
	}
}
