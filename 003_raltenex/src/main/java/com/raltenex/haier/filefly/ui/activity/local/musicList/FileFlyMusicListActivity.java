/*
 * Lists the audio tracks from AudioDBManager and lets the user open a track locally or send it to
 * a selected UPnP media renderer. onCreate starts and binds RaltenexUpnpServiceImpl, loads the
 * tracks into audios, ids and array, which must share indices, and hands the Handler to
 * MyListView. A fly request on the Handler picks the track by arg1 and calls fileFly, which asks
 * the service to play it and shows a wait dialog. A success response from the service then opens
 * the play screen in TV mode with the track's position and the id array.
 */
package com.raltenex.haier.filefly.ui.activity.local.musicList;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.haier.filefly.R;
import com.raltenex.haier.filefly.dao.AudioDBManager;
import com.raltenex.haier.filefly.model.MusicModel;
import com.raltenex.haier.filefly.screens.views.MyListView;
import com.raltenex.haier.filefly.tools.SDCardTools;
import com.raltenex.haier.filefly.ui.activity.local.musicPlay.FileFlyMusicPlayActivity;
import com.raltenex.haier.filefly.upnp.RaltenexUpnpServiceImpl;
import com.raltenex.haier.filefly.upnp.RaltenexUpnpServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teleal.cling.protocol.async.ReceivingNotification;

public class FileFlyMusicListActivity extends ListActivity {

	private static final String TAG = "AudioListAct";

	// Message codes and dialog id used with the UPnP service
	private static final int WM_FLY_FILE_REQUEST = 268435457;
	private static final int WM_FLY_FILE_RESPONSE = 1426063364;
	private static final int RESULT_SUCCESS = 71582788;
	private static final int WM_FILE_FLY_EXCEPTION = 1426063363;
	private static final int WM_NO_DEVICE_SELECTED = 1073741843;
	private static final int DEVICE_DISMISS_WHEN_FILE_FLY = 1073741844;
	private static final int ACTION_FILE_FLY = 1112;

	private MyAdapter adapter = null;
	/**
	 * One map per track holding "title", in the same order as audios; it backs the adapter.
	 */
	private ArrayList<Map<String, Object>> array = new ArrayList<Map<String, Object>>();
	private List<MusicModel> audios = new ArrayList<MusicModel>();

	private ConnectivityManager connectivityManager = null;

	/**
	 * Track ids in list order, passed to the play screen as "_ids".
	 */
	private int ids[];

	/**
	 * Track last sent to a renderer; its index in audios becomes the play position on success.
	 */
	private MusicModel audioMod;
	private ProgressDialog progressDialog;

	protected ServiceConnection serviceConnection;

	/**
	 * Null until the bind completes and after a disconnect, so fileFly checks it first.
	 */
	protected RaltenexUpnpServices upnpService;

	/**
	 * Every message first dismisses progressDialog, then dispatches on msg.what.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			if (msg.what == WM_FLY_FILE_REQUEST) {
				// arg1 is used directly as an index into audios.
				audioMod = audios.get(msg.arg1);
				fileFly(audioMod);
			} else if (msg.what == WM_FLY_FILE_RESPONSE) {
				dismissProcessBarWithExceotionCatch();
				if (msg.arg1 == RESULT_SUCCESS) {
					{
						Intent intent = new Intent(
								FileFlyMusicListActivity.this,
								FileFlyMusicPlayActivity.class);
						intent.putExtra("isTvShow", true);
						// indexOf returns the first equal element's position.
						intent.putExtra("position", audios.indexOf(audioMod));
						intent.putExtra("_ids", ids);
						startActivity(intent);
					}
				}
			} else if (msg.what == WM_FILE_FLY_EXCEPTION) {
				dismissProcessBarWithExceotionCatch();
			}
			// A separate if chain, so these codes are handled after the dismissal above.
			if (msg.what == WM_NO_DEVICE_SELECTED) {
				Toast.makeText(FileFlyMusicListActivity.this,
						R.string.no_device_selected, Toast.LENGTH_SHORT).show();
			} else if (msg.what == DEVICE_DISMISS_WHEN_FILE_FLY) {
				executeWhenDeviceDismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list_act);
		connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		serviceConnection = new ServiceConnection() {

			public void onServiceConnected(ComponentName className,
					IBinder service) {
				upnpService = (RaltenexUpnpServices) service;
			}

			public void onServiceDisconnected(ComponentName className) {
				upnpService = null;
			}
		};
		Intent serviceIntent = new Intent(FileFlyMusicListActivity.this,
				RaltenexUpnpServiceImpl.class);
		// Sets the static device-type filter before the service is started.
		ReceivingNotification.DEVICE_TYPE_FOR_FILTER = "MediaRenderer";
		// Both the start and the bind use the application context, so onDestroy must unbind
		// through that same context.
		this.getApplicationContext().startService(serviceIntent);
		this.getApplicationContext().bindService(
				new Intent(this, RaltenexUpnpServiceImpl.class),
				serviceConnection, Context.BIND_AUTO_CREATE);

		progressDialog = ProgressDialog.show(this, "", getResources()
				.getString(R.string.wait));

		initData();
		adapter = new MyAdapter();
		setListAdapter(adapter);
		MyListView lstView = (MyListView) getListView();
		lstView.AddHandlerListener(handler);
		// Display height minus 40, 32 and 85 pixels, e.g. an 800 px display gives 643.
		lstView.setyCoordinatesInRange(getWindowManager().getDefaultDisplay()
				.getHeight()
				- 40 - 32 - 85);
		lstView.setShortClickListener(new MyListView.ShortClickListener() {

			@Override
			public void click(int itemNo) {
				// Ignores clicks when the list is empty.
				if (audios.size() > 0) {
					Intent intent = new Intent(FileFlyMusicListActivity.this,
							FileFlyMusicPlayActivity.class);
					intent.putExtra("isTvShow", false);
					intent.putExtra("position", itemNo);
					intent.putExtra("_ids", ids);
					startActivity(intent);
				}
			}
		});
		// Code 1 matches no branch, so its only effect is closing the wait dialog once setup is
		// done.
		handler.sendEmptyMessage(1);
	}

	/**
	 * The handler is set before playback starts, so the service's response or exception messages
	 * reach this activity. With no selected device the user gets the no-device toast, and with no
	 * bound service a service-error toast.
	 */
	private void fileFly(MusicModel audio) {
		if (upnpService != null) {
			upnpService.setHandler(handler);
			if (upnpService.getSelectedDevice() != null) {
				upnpService.setAVTransportURIAndPlay(audio.musPath,
						audio.musType);
				showDialog(ACTION_FILE_FLY);
			} else {
				executeWhenDeviceDismiss();
			}
		} else {
			Toast.makeText(this, R.string.service_exception, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Also runs when the service reports DEVICE_DISMISS_WHEN_FILE_FLY.
	 */
	private void executeWhenDeviceDismiss() {
		dismissProcessBarWithExceotionCatch();
		Toast.makeText(FileFlyMusicListActivity.this,
				R.string.no_device_selected, Toast.LENGTH_SHORT).show();
	}

	/**
	 * dismissDialog throws IllegalArgumentException if the dialog was never shown, e.g. when a
	 * response arrives without a prior showDialog; the catch only logs it.
	 */
	private void dismissProcessBarWithExceotionCatch() {
		try {
			dismissDialog(ACTION_FILE_FLY);
		} catch (Exception e) {
			Log.i(TAG, "exception.");
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		switch (id) {
		case ACTION_FILE_FLY: {
			dialog = new ProgressDialog(FileFlyMusicListActivity.this);
			((ProgressDialog) dialog).setMessage(getResources().getString(
					R.string.wait));
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setCancelable(true);
			break;
		}
		}
		return dialog;
	}

	/**
	 * Fills ids and array in the order of audios, so a list position indexes all three alike; an
	 * empty database gives a zero-length ids and an empty list.
	 */
	private void initData() {
		audios = getAudios();
		ids = new int[audios.size()];
		int i = 0;
		for (MusicModel audio : audios) {
			ids[i] = audio.musId;

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", audio.musName);

			array.add(map);
			i++;
		}
	}

	/**
	 * Stops the service if bound, then unbinds. unbindService throws IllegalArgumentException for
	 * an unregistered connection, and the catch ignores it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (upnpService != null) {
			upnpService.stop();
		}

		try {
			if (serviceConnection != null) {
				getApplicationContext().unbindService(serviceConnection);
			}
		} catch (Exception ex) {

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// The mount result is ignored; an unmounted card only produces a toast.
		SDCardTools.sdCardCheck(FileFlyMusicListActivity.this);
		super.onResume();
	}

	private List<MusicModel> getAudios() {
		AudioDBManager adbm = new AudioDBManager();
		return adbm.getAllMusics(FileFlyMusicListActivity.this);
	}

	/**
	 * Shares the activity's array as its data and reuses convertView rows when given.
	 */
	class MyAdapter extends ArrayAdapter<Map<String, Object>> {
		MyAdapter() {
			super(FileFlyMusicListActivity.this, R.layout.audio_list_single,
					array);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;

			if (row == null) {
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.audio_list_single, parent,
						false);
			}

			TextView label = (TextView) row.findViewById(R.id.audio_file_name);
			label.setText((array.get(position)).get("title").toString());
			return row;
		}
	}

	/**
	 * True only when an active network exists and its state is CONNECTED.
	 */
	private boolean isNetworkConnected() {
		if (connectivityManager != null) {
			NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
			if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}

		return false;
	}

}
