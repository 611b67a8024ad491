/*
 * First-run guide made of four swipeable image pages in a GuideViewPager, with four dot indicators
 * kept in a static list. Every exit path goes through startUseApp, which opens the remote control
 * screen and finishes: the cross on each page, the start button on the last page, and the back
 * key. onDestroy frees the images and writes touch/isClick = true, the flag InterActiveView checks
 * before its buttons respond. Because onStop also calls finish, leaving the guide in any way ends
 * it instead of keeping it in the back stack.
 */
package com.raltenex.haier.tvrc.ui.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.ui.activity.adapter.GuideViewPager;
import com.raltenex.haier.tvrc.ui.activity.setting.MyViewPagerAdapter;
import com.raltenex.haier.tvrc.ui.activity.setting.SettingHelpActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 程序引导页面
 * 
 */

public class GuideActivity extends Activity {

	private List<View> adapterImageList;// 适配器所需要的数据集合
	private GuideViewPager mPager;// 页卡内容
	/**
	 * Static, so it outlives this instance. onDestroy empties it and sets it to null, and only
	 * initGuidePoint builds it again.
	 */
	public static ArrayList<ImageView> pointList;// 点

	@Override
	protected void onStop() {
		finish();
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_guide);
		init();
	}

	// 友盟onResume
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GuideActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	// 友盟onPause
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GuideActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// 释放图片资源
		if (pointList != null) {
			for (ImageView view : pointList) {
				view.setImageDrawable(null);
				view.setImageBitmap(null);
			}
			while (pointList.size() > 0) {
				pointList.remove(0);
			}
			pointList = null;

		}
		if (adapterImageList != null) {
			for (View view : adapterImageList) {
			}
			while (adapterImageList.size() > 0) {
				adapterImageList.remove(0);
			}
			adapterImageList = null;
		}

		// Marks the guide as done. InterActiveView reads this key on every click and ignores its
		// buttons until it is true.
		SharedPreferences sp = getSharedPreferences("touch", 0);
		sp.edit().putBoolean("isClick", true).commit();

		super.onDestroy();
	}

	/**
	 * The four pages are inflated from the same layout and differ only in their image; only the
	 * fourth page shows the start button. The dot list is built before the adapter is attached.
	 */
	void init() {
		// LinearLayout创建
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		LinearLayout linearLayout1 = (LinearLayout) mLayoutInflater.inflate(
				R.layout.guide_page_view, null);
		LinearLayout linearLayout2 = (LinearLayout) mLayoutInflater.inflate(
				R.layout.guide_page_view, null);
		LinearLayout linearLayout3 = (LinearLayout) mLayoutInflater.inflate(
				R.layout.guide_page_view, null);
		LinearLayout linearLayout4 = (LinearLayout) mLayoutInflater.inflate(
				R.layout.guide_page_view, null);
		// 对ImageView进行设置
		initPage(linearLayout1, R.drawable.pg01);
		initPage(linearLayout2, R.drawable.pg02);
		initPage(linearLayout3, R.drawable.pg03);
		initPage(linearLayout4, R.drawable.pg04);

		ImageView startBtn = (ImageView) linearLayout4
				.findViewById(R.id.start_btn);
		startBtn.setVisibility(View.VISIBLE);
		startBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startUseApp();
			}
		});
		adapterImageList = new ArrayList<View>();
		mPager = (GuideViewPager) findViewById(R.id.viewpager);

		initGuidePoint();

		adapterImageList.add(linearLayout1);
		adapterImageList.add(linearLayout2);
		adapterImageList.add(linearLayout3);
		adapterImageList.add(linearLayout4);

		// The pages are handed to the adapter in order 1 to 4, and the pager opens on the first.
		mPager.setAdapter(new MyViewPagerAdapter(this, adapterImageList));
		mPager.setCurrentItem(0);

	}

	private void initGuidePoint() {
		ImageView iv1 = (ImageView) findViewById(R.id.guide1);
		ImageView iv2 = (ImageView) findViewById(R.id.guide2);
		ImageView iv3 = (ImageView) findViewById(R.id.guide3);
		ImageView iv4 = (ImageView) findViewById(R.id.guide4);

		pointList = new ArrayList<ImageView>();
		pointList.add(iv1);
		pointList.add(iv2);
		pointList.add(iv3);
		pointList.add(iv4);
	}

	/**
	 * Loads a sampled bitmap for the page and wires that page's cross button to leave the guide.
	 */
	private void initPage(LinearLayout linearLayout, int pgid) {

		ImageView imageView = (ImageView) linearLayout
				.findViewById(R.id.guide_image_id);
		imageView.setImageBitmap(SettingHelpActivity
				.decodeSampledBitmapFromResource(getResources(), pgid, 3));

		ImageView linearLayout5 = (ImageView) linearLayout
				.findViewById(R.id.cross_btn_id);
		linearLayout5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startUseApp();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the main screen first; the super call then handles the key as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startUseApp();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 启动应用
	 */
	private void startUseApp() {
		Intent i = new Intent();
		i.setClass(GuideActivity.this, NewRemoteControlMainActivity.class);
		startActivity(i);
		finish();
	}
}
