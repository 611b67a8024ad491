/*
 * Shows the details of one programme group and lets the user pick an episode to send to a selected
 * device. onCreate shows an indeterminate loading dialog, looks up the views through the holder,
 * and starts and binds the UPnP service. When the service connects, a listener is built from the
 * holder and the service, starts the background fetch, and the service is given this activity's
 * handler. When the fetch succeeds, a DISMISSDIALOG message comes back to the handler, which
 * closes the dialog and then calls setAdapter and setListener on the main thread. onDestroy
 * unbinds and sets the shared KEEPALIVE flag.
 */
package com.raltenex.haier.filefly.ui.activity.onlineepg.detail;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.raltenex.haier.filefly.R;
import com.raltenex.haier.filefly.constants.FileFlyConstants;
import com.raltenex.haier.filefly.ui.activity.onlineepg.recentsearch.OnlineRecentSearchActivity;
import com.raltenex.haier.filefly.upnp.RaltenexUpnpServiceImpl;
import com.raltenex.haier.filefly.upnp.RaltenexUpnpServices;

/**
 * 直接使用Extras来进行消息参数的传递
 * */
public class OnlineDetailActivity extends Activity {
	private static final String TAG = "OnlineDetailActivity";
	OnlineDetailListener onlineDetailListener;
	/**
	 * Menu item id, added in onCreateOptionsMenu and matched in onOptionsItemSelected.
	 */
	private final int SEARCHHISTORY = 11011;
	private OnlineDetailHolder detailHolder;
	protected RaltenexUpnpServices upnpService;
	/**
	 * Dialog id used by showDialog here, built in onCreateDialog, and dismissed by the handler and
	 * by the listener's failure path.
	 */
	public static final int ONLINEDETAIL_DIALOG = 17;
	/**
	 * Message code the listener's fetch thread sends once the episode list is stored.
	 */
	protected static final int DISMISSDIALOG = 0x00100001;
	/**
	 * Built during construction on the main thread, so its messages run there; the service also
	 * receives it and may post AV_PLAY or device errors here.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == FileFlyConstants.AV_PLAY) {
				int state = msg.arg1;
			}
			if (msg.what == FileFlyConstants.EXCEPTION_DEVICE_NOT_SELECTED) {
				Toast.makeText(OnlineDetailActivity.this,
						R.string.no_device_selected, Toast.LENGTH_SHORT).show();
			}
			//加载框消失
			if (msg.what == DISMISSDIALOG) {
				// dismissDialog throws if no dialog with this id exists, so the catch lets the
				// grid and listeners still be set up.
				try {
					OnlineDetailActivity.this.dismissDialog(ONLINEDETAIL_DIALOG);
				} catch (Exception e) {
					Log.i(TAG, "run in dismissDialog...");
				}
				// setAdapter must run before setListener's clicks are used, because the fly button
				// indexes the list the adapter was built from; onlineDetailListener is set before
				// getData starts, so it exists when this message arrives.
				onlineDetailListener.setAdapter();
				onlineDetailListener.setListener();
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_video_detailinformation);
		// 显示数据加载框
		showDialog(ONLINEDETAIL_DIALOG);      
		detailHolder = new OnlineDetailHolder(OnlineDetailActivity.this);
		detailHolder.findView();
		Intent si = new Intent(this, RaltenexUpnpServiceImpl.class);
		// Started as well as bound, on the application context, so the service can keep running
		// after this activity unbinds in onDestroy.
		getApplicationContext().startService(si);
		getApplicationContext().bindService(
				new Intent(this, RaltenexUpnpServiceImpl.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case ONLINEDETAIL_DIALOG:

			ProgressDialog pdialog = new ProgressDialog(this);
			pdialog.setMessage(getString(R.string.data_loading));
			pdialog.setIndeterminate(true);
			// Cancelable, so the user can close it early; a later dismiss then throws and is
			// caught by the handler.
			pdialog.setCancelable(true);
			dialog = pdialog;
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, SEARCHHISTORY, 0, getResources().getString(
				R.string.onlineVideoListActivity_record));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case SEARCHHISTORY:
			// 执行点播记录操作
			Intent intent = new Intent();
			intent.setClass(this, OnlineRecentSearchActivity.class);
			startActivity(intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unbindService throws if the connection is not bound, which the empty catch absorbs.
		try {
			if (null != serviceConnection) {
				getApplicationContext().unbindService(serviceConnection);
			}
		} catch (Exception e) {
		}
		FileFlyConstants.KEEPALIVE = true;
		Log.e( "dev_a", "OnlineDetailActivity onDestroy" );
	}

	protected ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The cast requires the service's binder to implement RaltenexUpnpServices.
			upnpService = (RaltenexUpnpServices) service;
			onlineDetailListener = new OnlineDetailListener(
					OnlineDetailActivity.this, detailHolder, upnpService);
			onlineDetailListener.getData();
			upnpService.setHandler(handler);
		}

		public void onServiceDisconnected(ComponentName className) {
			// Only this activity's fields are cleared; an already built listener keeps its own
			// service reference.
			upnpService = null;
			onlineDetailListener = null;
		}
	};
}
