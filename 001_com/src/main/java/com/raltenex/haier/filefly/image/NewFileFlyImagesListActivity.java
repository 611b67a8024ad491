/*
 * Hosts the image list screen once a UPnP service is bound. onCreate binds RaltenexUpnpServiceImpl
 * through the application context. When the connection delivers the binder, the activity adds a
 * NewFileFlyImagesListActivityFragment over its content and gives it the id extra from the
 * starting intent, this activity and the service. onDestroy unbinds with the same connection
 * object.
 */
package com.raltenex.haier.filefly.image;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServiceImpl;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServices;
import com.raltenex.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

public class NewFileFlyImagesListActivity extends FragmentActivity {
	/**
	 * Set when the service connects and cleared when it disconnects; null until binding completes.
	 */
	protected RaltenexUpnpServices upnpService;// 服务对象
	private static final String TAG = "NewFileFlyImagesListActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.e("liuliu", "kaishi");
		// Bound on the application context, so the unbind in onDestroy must also go through it.
		getApplicationContext().bindService(new Intent(this,
				RaltenexUpnpServiceImpl.class), serviceConnection,
				Context.BIND_AUTO_CREATE);

		Log.i("yh", "NewFileFlyImagesListActivityNewFileFlyImagesListActivity");
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Unbinding needs the very connection object that was passed to bindService.
		getApplicationContext().unbindService(serviceConnection);
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	protected ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName className) {
			upnpService = null;
		}

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The binder must implement RaltenexUpnpServices, or this cast throws.
			upnpService = (RaltenexUpnpServices) service;
			LogUtil.e("liuliu", "kaishi   OK");
			// The tag check prevents a second fragment when the service reconnects or when the
			// fragment manager has restored the fragment after a recreate.
			if (getSupportFragmentManager()
					.findFragmentByTag(TAG) == null) {

				// 新建Fragment
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				NewFileFlyImagesListActivityFragment idf = new NewFileFlyImagesListActivityFragment();
				// The id extra is passed on unchanged and is null when the starting intent lacks
				// it.
				idf.setBackId(getIntent().getStringExtra("id"));
				idf.setContext(NewFileFlyImagesListActivity.this);
				idf.setUpnpService(upnpService);
				ft.add(android.R.id.content, idf, TAG);
				ft.commit();
				Log.i("yh", "NewFileFlyImagesListActivityNewFileFlyImagesListActivity");
			}
		}
	};

}
