/*
 * Splash screen that fades in the logo, makes sure the background services are running, and after
 * the one-second fade decides which screen comes next. onCreate starts the services and sets
 * shared flags. The animation listener's end callback starts the foreground variant of the UPnP
 * service, then calls getVersion to choose between the guide and the remote control screen, and
 * always finishes the splash. getVersion stores the installed version name, so the guide appears
 * only on first launch or after an upgrade.
 */
package com.raltenex.haier.tvrc.ui.activity.logo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.ui.activity.main.GuideActivity;
import com.raltenex.haier.tvrc.ui.activity.main.NewRemoteControlMainActivity;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServiceImpl;
import com.raltenex.haier.tvrc.utils.upnp.ScreenBroadcastService;
import com.raltenex.utils.LogUtil;
import com.evteren.hotprogrem.HotListViewTools;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LogoActivity extends Activity {
	/**
	 * Read once per launch from "isVariableSp"; it defaults to true when the key has never been
	 * written.
	 */
	public static boolean booleanvriable;
	/**
	 * Holds the last seen version name under the key "version"; getVersion reads and updates it.
	 */
	private SharedPreferences sp;
	private SharedPreferences sp1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intentBroadcastService = new Intent(LogoActivity.this,ScreenBroadcastService.class);
		startService(intentBroadcastService);
		// This must come before setContentView, because Android rejects window feature requests
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.logo);

		//友盟
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.setDebugMode(true);
		
		sp = getSharedPreferences("isLogging", MODE_PRIVATE);
		sp1 = getSharedPreferences("isVariableSp", MODE_PRIVATE);
		booleanvriable = sp1.getBoolean("isVariable", true);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		LinearLayout layout = (LinearLayout) findViewById(R.id.logo);

		// Fades from 10% to full opacity over 1000 ms, and the splash stays on screen until this
		// animation ends.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation.setDuration(1000);
		layout.startAnimation(alphaAnimation);

		String serviceName = "com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServiceImpl";

		// The service is matched by its fully qualified class name, so this string must match the
		// service class exactly.
		if (!isServiceRunning(this, serviceName)) {
			Intent intent = new Intent(LogoActivity.this,
					RaltenexUpnpServiceImpl.class);
			this.startService(intent);
		}

		RaltenexUpnpServiceImpl.isAppExit = true;
		HotListViewTools.clazz = LogoActivity.class;
		
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				/* 开启前台服务 */
				Intent foregroundIntent = new Intent(
						"com.raltenex.haier.tvrc.manager.ForegroundService.FOREGROUND");
				foregroundIntent.setClass(LogoActivity.this,
						RaltenexUpnpServiceImpl.class);
				LogoActivity.this.startService(foregroundIntent);

				SharedPreferences modeSharedPre = getSharedPreferences(
						"Mode", Context.MODE_PRIVATE);
				boolean remoteMode = modeSharedPre
						.getBoolean("mode", false);

				// When the guide is due it takes priority. When neither branch runs, because the
				// stored mode is true, no screen is started and the splash simply closes.
				if (getVersion(sp)) {
					Intent i = new Intent();
					i.setClass(LogoActivity.this, GuideActivity.class);
					startActivity(i);
				} else if (!remoteMode) {// 如果不是体感模式，启动遥控界面
					startActivity(new Intent(LogoActivity.this, // 启动遥控界面
							NewRemoteControlMainActivity.class));
				}
				// Runs on every branch, so the splash never stays in the back stack.
				LogoActivity.this.finish();

			}
		});

	}

	public static boolean isServiceRunning(Context mContext, String className) {

		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services are examined, so a match beyond that count reports
		// false. An empty list returns false straight away.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);

		if (!(serviceList.size()>0)) {
			return false;
		}

		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}


	/**
	 * Returns true on first launch or when the version name differs from the stored one, and
	 * stores the new name in both cases. For example, a stored "" is replaced by the current name
	 * and the method returns true; the next launch with the same name returns false. Any
	 * exception, such as a failed package lookup, yields false, so the guide is skipped.
	 */
	public boolean getVersion(SharedPreferences sp) {

		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String versionName = info.versionName;

			String sp_version = sp.getString("version", "");

			LogUtil.e("LogoActivity", "version:" + versionName);

			if (sp_version.equals("")) {
				// commit writes synchronously, so the new version is stored before the next screen
				// is opened.
				sp.edit().putString("version", versionName).commit();
				return true;
			} else if (sp_version.equals(versionName)) {
				return false;
			} else {
				sp.edit().putString("version", versionName).commit();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// 友盟onResume
		super.onResume();
		MobclickAgent.onPageStart("LogoActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		// 友盟onPause
		super.onPause();
		MobclickAgent.onPageEnd("LogoActivity");
		MobclickAgent.onPause(this);
	}


	@Override
	protected void onStart() {
		super.onStart();
	}
}
