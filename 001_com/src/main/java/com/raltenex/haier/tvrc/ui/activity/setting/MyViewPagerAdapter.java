/*
 * Hands a ViewPager a ready-made list of page views: a page's view is added to the container when
 * the pager needs it and removed when the pager drops it.
 */
package com.raltenex.haier.tvrc.ui.activity.setting;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页、帮助页的 ViewPager 适配器：每页一个 View
 */
public class MyViewPagerAdapter extends PagerAdapter {
	private Context context;
	private List<View> views;

	public MyViewPagerAdapter(Context context, List<View> views) {
		this.context = context;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object instantiateItem returns is the view itself, so identity comparison is
		// enough here.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
