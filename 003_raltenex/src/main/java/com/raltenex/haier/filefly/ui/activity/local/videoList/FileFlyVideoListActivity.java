/*
 * Lists external videos, newest first, with thumbnails read through a TaggedImages keyed by row.
 * MyListView gets the handler and reports a row dragged out as WM_FLY_FILE_REQUEST. The handler
 * remembers the row, asks the bound UPnP service to set and play it, and waits behind a progress
 * dialog for WM_FLY_FILE_RESPONSE. On success that answer opens the player in TV mode at the row,
 * while short clicks open it in phone mode.
 */
package com.raltenex.haier.filefly.ui.activity.local.videoList;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.haier.filefly.R;
import com.raltenex.haier.filefly.business.camera.ImageManager;
import com.raltenex.haier.filefly.business.camera.gallery.IImage;
import com.raltenex.haier.filefly.business.camera.gallery.IImageList;
import com.raltenex.haier.filefly.screens.views.MyListView;
import com.raltenex.haier.filefly.tools.SDCardTools;
import com.raltenex.haier.filefly.ui.activity.adapter.TaggedImages;
import com.raltenex.haier.filefly.ui.activity.local.videoPlay.FileFlyVideoPlayActivity;
import com.raltenex.haier.filefly.upnp.RaltenexUpnpServiceImpl;
import com.raltenex.haier.filefly.upnp.RaltenexUpnpServices;

import org.teleal.cling.protocol.async.ReceivingNotification;

/**
 * Tab "video": lists the phone's videos. A short click plays one on the phone; dragging a row
 * out of the list (MyListView) sends it to the selected device, then opens the player for the TV.
 * The list is FileFlyVideoPlayActivity's own (external videos, newest first, all folders), so a
 * row's position is the player's "position" extra.
 */
public class FileFlyVideoListActivity extends ListActivity {

	private static final String TAG = "VideoListAct";

	// Message codes and dialog id used with the UPnP service
	private static final int WM_FLY_FILE_REQUEST = 268435457;
	private static final int WM_FLY_FILE_RESPONSE = 1426063364;
	private static final int RESULT_SUCCESS = 71582788;
	private static final int WM_FILE_FLY_EXCEPTION = 1426063363;
	private static final int WM_NO_DEVICE_SELECTED = 1073741843;
	private static final int DEVICE_DISMISS_WHEN_FILE_FLY = 1073741844;
	private static final int ACTION_FILE_FLY = 1112;

	private IImageList videos;
	private VideoAdapter adapter = null;
	/**
	 * Row of the latest video sent to the device, -1 before any; it is read back when the answer
	 * arrives.
	 */
	private int flyPosition = -1;
	/** The thumbnails, by row. */
	private TaggedImages<Integer> thumbs;

	protected ServiceConnection serviceConnection;

	protected RaltenexUpnpServices upnpService;

	/**
	 * For WM_FLY_FILE_REQUEST, arg1 is the row dragged out of the list.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == WM_FLY_FILE_REQUEST) {
				// Nothing is sent when no video is found at that row.
				IImage video = videos.getImageAt(msg.arg1);
				if (video != null) {
					// Stored before fileFly so the answer can open the player at this row.
					flyPosition = msg.arg1;
					fileFly(video);
				}
			} else if (msg.what == WM_FLY_FILE_RESPONSE) {
				dismissProcessBarWithExceotionCatch();
				if (msg.arg1 == RESULT_SUCCESS) {
					Intent intent = new Intent(FileFlyVideoListActivity.this,
							FileFlyVideoPlayActivity.class);
					// true marks the TV case, against false for the short click below.
					intent.putExtra("isTvShow", true);
					intent.putExtra("position", flyPosition);
					startActivity(intent);
				} else {
					Toast.makeText(FileFlyVideoListActivity.this,
							R.string.file_fly_failed, Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == WM_FILE_FLY_EXCEPTION) {
				// An exception only closes the dialog; unlike a failed answer, it shows no toast.
				dismissProcessBarWithExceotionCatch();
			} else if (msg.what == WM_NO_DEVICE_SELECTED
					|| msg.what == DEVICE_DISMISS_WHEN_FILE_FLY) {
				executeWhenDeviceDismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list_act);

		// Created in onCreate; onDestroy checks it for null before unbinding.
		serviceConnection = new ServiceConnection() {

			public void onServiceConnected(ComponentName className,
					IBinder service) {
				upnpService = (RaltenexUpnpServices) service;
			}

			public void onServiceDisconnected(ComponentName className) {
				upnpService = null;
			}
		};
		// Static field of ReceivingNotification, process-wide, set to the same value the image tab
		// sets, before the service starts.
		ReceivingNotification.DEVICE_TYPE_FOR_FILTER = "MediaRenderer";
		this.getApplicationContext().startService(
				new Intent(this, RaltenexUpnpServiceImpl.class));
		// Bound on the application context, so it must be unbound on that context too.
		this.getApplicationContext().bindService(
				new Intent(this, RaltenexUpnpServiceImpl.class),
				serviceConnection, Context.BIND_AUTO_CREATE);

		videos = ImageManager.makeImageList(getContentResolver(),
				ImageManager.getImageListParam(ImageManager.DataLocation.EXTERNAL,
						ImageManager.INCLUDE_VIDEOS, ImageManager.SORT_DESCENDING, null));
		thumbs = new TaggedImages<Integer>(this, getListView(), new TaggedImages.Reader<Integer>() {
			@Override
			public Drawable read(Integer position) {
				// Runs on the loader thread; a missing video or thumbnail yields null, which stays
				// cached.
				IImage video = videos.getImageAt(position);
				Bitmap thumb = video == null ? null : video.miniThumbBitmap();
				return thumb == null ? null : new BitmapDrawable(getResources(), thumb);
			}
		});
		adapter = new VideoAdapter();
		setListAdapter(adapter);
		MyListView lstView = (MyListView) getListView();
		// The list gets the handler so that a drag reaches handleMessage as WM_FLY_FILE_REQUEST.
		lstView.AddHandlerListener(handler);
		// The same range as the music list: the display height less the tab and title bars.
		lstView.setyCoordinatesInRange(getWindowManager().getDefaultDisplay()
				.getHeight()
				- 40 - 32 - 85);
		lstView.setShortClickListener(new MyListView.ShortClickListener() {

			@Override
			public void click(int itemNo) {
				// An itemNo below 0, or at or past the count, opens nothing.
				if (itemNo >= 0 && itemNo < videos.getCount()) {
					Intent intent = new Intent(FileFlyVideoListActivity.this,
							FileFlyVideoPlayActivity.class);
					intent.putExtra("isTvShow", false);
					intent.putExtra("position", itemNo);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Needs both a bound service and a selected device. The handler is set so that the service's
	 * messages reach this activity.
	 */
	private void fileFly(IImage video) {
		if (upnpService != null) {
			upnpService.setHandler(handler);
			if (upnpService.getSelectedDevice() != null) {
				// Unlike the image tab, this sends only the path and MIME type.
				upnpService.setAVTransportURIAndPlay(video.getDataPath(),
						video.getMimeType());
				// Messages to handler are handled on this thread after this returns, so the dialog
				// is up before the answer closes it.
				showDialog(ACTION_FILE_FLY);
			} else {
				// With no device chosen, nothing is sent and the no-device toast shows.
				executeWhenDeviceDismiss();
			}
		} else {
			Toast.makeText(this, R.string.service_exception, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void executeWhenDeviceDismiss() {
		dismissProcessBarWithExceotionCatch();
		Toast.makeText(FileFlyVideoListActivity.this,
				R.string.no_device_selected, Toast.LENGTH_SHORT).show();
	}

	/**
	 * dismissDialog throws when ACTION_FILE_FLY is not showing, which is swallowed here.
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
			// Built once by showDialog and reused; it is cancelable, so the user can close it
			// before the answer.
			dialog = new ProgressDialog(FileFlyVideoListActivity.this);
			((ProgressDialog) dialog).setMessage(getResources().getString(
					R.string.wait));
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setCancelable(true);
			break;
		}
		}
		return dialog;
	}

	@Override
	protected void onResume() {
		SDCardTools.sdCardCheck(FileFlyVideoListActivity.this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued thumbnail reads and interrupts the running one.
		thumbs.stop();
		// Drops queued service and list messages so none reaches the destroyed activity.
		handler.removeCallbacksAndMessages(null);
		try {
			// Null only if onCreate did not get this far; unbind errors, such as a bind that never
			// took, are ignored.
			if (serviceConnection != null) {
				getApplicationContext().unbindService(serviceConnection);
			}
		} catch (Exception ex) {
		}
	}

	class VideoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Rows map one to one onto the video list, so a row number is the index the handler,
			// the click listener and the player extra use.
			return videos.getCount();
		}

		@Override
		public Object getItem(int position) {
			return videos.getImageAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// Reuses a recycled row when one is given.
			if (row == null) {
				row = getLayoutInflater().inflate(R.layout.file_list_act, parent,
						false);
			}
			IImage video = videos.getImageAt(position);
			TextView label = (TextView) row.findViewById(R.id.file_name);
			// A row with no video behind it shows an empty label.
			label.setText(video == null ? "" : video.getDisplayName());
			ImageView icon = (ImageView) row.findViewById(R.id.file_icon);
			// The boxed row is the tag, and the loader finds it by equals. The null get gives
			// clears a recycled row's old thumbnail until the read lands.
			icon.setTag(position);
			icon.setImageDrawable(thumbs.get(position));
			return row;
		}
	}
}
