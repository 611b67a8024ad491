/*
 * Shows a grid of external images from ImageManager, sorted descending, with thumbnails read
 * through a TaggedImages keyed by cell position. A click hands the image's path and MIME type to
 * the bound UPnP service and shows a progress dialog. The service answers through the handler,
 * which closes the dialog and shows a toast on failure or when no device is selected. onCreate
 * starts and binds the service on the application context; onDestroy stops the thumbnail thread,
 * drops queued messages and unbinds.
 */
package com.raltenex.haier.filefly.ui.activity.local.imagesList;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.raltenex.haier.filefly.R;
import com.raltenex.haier.filefly.business.camera.ImageManager;
import com.raltenex.haier.filefly.business.camera.gallery.IImage;
import com.raltenex.haier.filefly.business.camera.gallery.IImageList;
import com.raltenex.haier.filefly.tools.SDCardTools;
import com.raltenex.haier.filefly.ui.activity.adapter.TaggedImages;
import com.raltenex.haier.filefly.upnp.RaltenexUpnpServiceImpl;
import com.raltenex.haier.filefly.upnp.RaltenexUpnpServices;

import org.teleal.cling.protocol.async.ReceivingNotification;

/**
 * Tab "image": the phone's photos as a grid of thumbnails, newest first. A click shows the photo
 * on the selected device (the service's image path, setUri_nextUri_play).
 */
public class FileFlyImagesListActivity extends Activity {

	private static final String TAG = "ImagesListAct";

	// Message codes and dialog id used with the UPnP service
	private static final int WM_FLY_FILE_RESPONSE = 1426063364;
	private static final int RESULT_SUCCESS = 71582788;
	private static final int WM_NO_DEVICE_SELECTED = 1073741843;
	private static final int DEVICE_DISMISS_WHEN_FILE_FLY = 1073741844;
	private static final int ACTION_FILE_FLY = 1112;

	private IImageList images;
	private GridView gridView;
	/** The thumbnails, by cell. */
	private TaggedImages<Integer> thumbs;

	/**
	 * Null until the asynchronous bind completes, and again after a disconnect; fileFly checks it
	 * on every click.
	 */
	protected RaltenexUpnpServices upnpService;

	protected ServiceConnection serviceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			upnpService = (RaltenexUpnpServices) service;
		}

		public void onServiceDisconnected(ComponentName className) {
			upnpService = null;
		}
	};

	/**
	 * Built on the UI thread along with the activity, so its messages run there and may touch
	 * dialogs and toasts.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == WM_FLY_FILE_RESPONSE) {
				dismissProcessBarWithExceotionCatch();
				if (msg.arg1 != RESULT_SUCCESS) {
					Toast.makeText(FileFlyImagesListActivity.this,
							R.string.file_fly_failed, Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == WM_NO_DEVICE_SELECTED
					|| msg.what == DEVICE_DISMISS_WHEN_FILE_FLY) {
				executeWhenDeviceDismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_list);

		// A static field of ReceivingNotification, so the value holds for the whole process; it is
		// set before the service starts.
		ReceivingNotification.DEVICE_TYPE_FOR_FILTER = "MediaRenderer";
		this.getApplicationContext().startService(
				new Intent(this, RaltenexUpnpServiceImpl.class));
		// Bound on the application context, so onDestroy must unbind on that same context.
		this.getApplicationContext().bindService(
				new Intent(this, RaltenexUpnpServiceImpl.class),
				serviceConnection, Context.BIND_AUTO_CREATE);

		images = ImageManager.makeImageList(getContentResolver(),
				ImageManager.getImageListParam(ImageManager.DataLocation.EXTERNAL,
						ImageManager.INCLUDE_IMAGES, ImageManager.SORT_DESCENDING, null));
		gridView = (GridView) findViewById(R.id.imagegrid);
		thumbs = new TaggedImages<Integer>(this, gridView, new TaggedImages.Reader<Integer>() {
			@Override
			public Drawable read(Integer position) {
				// Runs on the loader thread. A position with no image, or an image without a
				// thumbnail, gives null, which stays cached as it is.
				IImage image = images.getImageAt(position);
				Bitmap thumb = image == null ? null : image.miniThumbBitmap();
				return thumb == null ? null : new BitmapDrawable(getResources(), thumb);
			}
		});
		gridView.setAdapter(new ImageAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				IImage image = images.getImageAt(position);
				if (image != null) {
					fileFly(image);
				}
			}
		});
	}

	/**
	 * Needs both a bound service and a selected device. The handler is set so that the service's
	 * messages reach this activity.
	 */
	private void fileFly(IImage image) {
		if (upnpService != null) {
			// Set on every click, before the call whose answer it must receive.
			upnpService.setHandler(handler);
			if (upnpService.getSelectedDevice() != null) {
				upnpService.setUri_nextUri_play(image.getDataPath(),
						image.getMimeType(), "", 0);
				// Messages to handler are handled on this thread only after this method returns,
				// so the dialog is already up when the answer closes it.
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
		Toast.makeText(FileFlyImagesListActivity.this,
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
			// showDialog creates this once and reuses it for later calls with the same id.
			dialog = new ProgressDialog(FileFlyImagesListActivity.this);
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
		SDCardTools.sdCardCheck(FileFlyImagesListActivity.this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Queued thumbnail reads are dropped and the running one is interrupted.
		thumbs.stop();
		// Drops service messages still queued, so no toast or dismiss runs on the destroyed
		// activity.
		handler.removeCallbacksAndMessages(null);
		try {
			// unbindService throws IllegalArgumentException if the bind never took; that is
			// ignored.
			getApplicationContext().unbindService(serviceConnection);
		} catch (Exception ex) {
		}
	}

	class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Count and items come straight from the image list, so a cell position is an index
			// into it. The click listener and the thumbnail reader use that same index.
			return images.getCount();
		}

		@Override
		public Object getItem(int position) {
			return images.getImageAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View cell = convertView;
			if (cell == null) {
				cell = getLayoutInflater().inflate(R.layout.mygrid, parent, false);
			}
			ImageView thumb = (ImageView) cell.findViewById(R.id.img);
			// The boxed position is the tag, matched by equals when a thumbnail arrives. Null here
			// means not read yet, and it also clears a recycled cell's old thumbnail.
			thumb.setTag(position);
			thumb.setImageDrawable(thumbs.get(position));
			return cell;
		}
	}
}
