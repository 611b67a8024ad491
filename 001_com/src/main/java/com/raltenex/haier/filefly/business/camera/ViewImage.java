/*
 * Shows one album's pictures full screen. onCreate reads the intent, loads the album through
 * ImageManager, fills the thumbnail strip and wires up taps and flings, and every change of
 * picture goes through showImage. The static views, imagePos and isFouced are shared with
 * GDetector and the thumbnail adapter, and onDestroy clears them. For TV showing, the UPnP service
 * is bound in onCreate but is usable only once it has connected; a send before that shows a toast.
 */
package com.raltenex.haier.filefly.business.camera;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.haier.filefly.adapter.NewImageAdapter;
import com.raltenex.haier.filefly.business.camera.gallery.IImage;
import com.raltenex.haier.filefly.business.camera.gallery.IImageList;
import com.raltenex.haier.filefly.image.util.ImageManager2;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServiceImpl;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServices;

import java.util.ArrayList;
import java.util.List;

/**
 * 看图：一个相册（extra buckid）的图片全屏显示，从第 imgPos 张开始，下面一排缩略图（NewImageAdapter）。
 * A fling on the picture (GDetector, message 0x110 with arg1 1 or -1) or a tap on a thumbnail shows
 * another picture; a tap on the picture shows or hides the bars. With isTvShow (the list has sent
 * the first picture to the TV), each picture shown after it is sent to the TV as well, through the
 * UPnP service, with the path of the one after it.
 */
public class ViewImage extends Activity {

	// 当前大图；GDetector 只在它是 R.id.image 时切换上下栏
	public static View MidShowImage;
	/**
	 * These bars, with name_date, are static so that GDetector can show and hide them on a tap;
	 * onDestroy nulls them.
	 */
	public static View view_image_top;
	public static View name_date;
	public static View line;
	public static View view_image_bottom;
	// 当前图片的位置，缩略图据此高亮（-1：没有）
	public static int imagePos = -1;
	// 置位后缩略图高亮一次
	public static boolean isFouced;

	private ImageView imageView;
	private Gallery gallery;
	private NewImageAdapter adapter;
	private ImageManager2 imageManager2;
	/**
	 * Filled once in onCreate; its positions are the ones used by imagePos, the gallery and
	 * showImage.
	 */
	private List<IImage> allImages = new ArrayList<IImage>();
	private boolean isTvShow;
	private GestureDetector gestureDetector;
	/**
	 * Null until the bound service connects, and null again after it disconnects.
	 */
	private RaltenexUpnpServices upnpService;
	/**
	 * Records whether bindService succeeded, so that onDestroy unbinds only a binding that exists.
	 */
	private boolean isBound;

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			upnpService = (RaltenexUpnpServices) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			upnpService = null;
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 0x110: fling, arg1 1 = next, -1 = previous. The service's replies to the sends
			// come here too and change nothing on the screen.
			if (msg.what == 0x110) {
				// For example, at position 3 a fling with arg1 -1 shows picture 2; from 0 it asks
				// for -1, which showImage ignores.
				showImage(imagePos + msg.arg1, true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewimage);
		imageView = (ImageView) findViewById(R.id.image);
		MidShowImage = imageView;
		view_image_top = findViewById(R.id.view_image_top);
		name_date = findViewById(R.id.name_date);
		line = findViewById(R.id.line);
		view_image_bottom = findViewById(R.id.view_image_bottom);
		gallery = (Gallery) findViewById(R.id.imageGal);

		Intent intent = getIntent();
		isTvShow = intent.getBooleanExtra("isTvShow", false);
		// The same pictures in the same order as the list that sent imgPos (ImageDBManager).
		IImageList list = ImageManager.makeImageList(getContentResolver(), ImageManager.getImageListParam(
				ImageManager.DataLocation.EXTERNAL, ImageManager.INCLUDE_IMAGES, ImageManager.SORT_DESCENDING,
				intent.getStringExtra("buckid")));
		// Copies the list into allImages so that positions stay fixed for the activity's lifetime.
		for (int i = 0; i < list.getCount(); i++) {
			allImages.add(list.getImageAt(i));
		}
		int pos = 0;
		try {
			// A missing or non-numeric imgPos falls back to the first picture, because parseInt
			// throws NumberFormatException for null as well.
			pos = Integer.parseInt(intent.getStringExtra("imgPos"));
		} catch (NumberFormatException e) {
		}

		imageManager2 = new ImageManager2(this);
		adapter = new NewImageAdapter(this, imageManager2, allImages);
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A thumbnail tap also sends the picture to the TV when isTvShow is set.
				showImage(position, true);
			}
		});

		gestureDetector = new GestureDetector(this, new GDetector(this, handler));
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				// Returning true keeps every touch for the detector, so the image view itself
				// never handles one.
				return true;
			}
		});

		if (isTvShow) {
			// Bound through the application context, and onDestroy unbinds through the same
			// context. A fling before the connection arrives finds no service.
			isBound = getApplicationContext().bindService(new Intent(this, RaltenexUpnpServiceImpl.class),
					serviceConnection, Context.BIND_AUTO_CREATE);
		}
		// The first picture is on the TV already.
		showImage(pos, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageManager2.stop();
		if (isBound) {
			getApplicationContext().unbindService(serviceConnection);
			isBound = false;
		}
		// Statics outlive the activity, so they are cleared to drop the destroyed views and to
		// reset the highlight state for the next ViewImage.
		MidShowImage = null;
		view_image_top = null;
		name_date = null;
		line = null;
		view_image_bottom = null;
		imagePos = -1;
		isFouced = false;
	}

	/**
	 * Positions outside the album are ignored (a fling past the first or the last picture).
	 */
	private void showImage(int pos, boolean toTv) {
		if (pos < 0 || pos >= allImages.size()) {
			return;
		}
		IImage image = allImages.get(pos);
		// imagePos and isFouced are set before notifyDataSetChanged so that the rebuilt thumbnails
		// highlight the new position.
		imagePos = pos;
		isFouced = true;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		imageView.setImageBitmap(decodeImage(image.getDataPath(), dm.widthPixels, dm.heightPixels));
		((TextView) name_date).setText(image.getDisplayName());
		gallery.setSelection(pos);
		adapter.notifyDataSetChanged();
		if (toTv && isTvShow) {
			flyToTv(pos);
		}
	}

	/**
	 * Sends the picture to the selected renderer, as the list does; with no service there is a
	 * toast, with no device nothing is sent.
	 */
	private void flyToTv(int pos) {
		if (upnpService == null) {
			Toast.makeText(this, R.string.service_exception, Toast.LENGTH_SHORT).show();
			return;
		}
		// The device from DeviceDisplayHelp is selected again on every send, so a change of device
		// takes effect from the next picture.
		upnpService.selectedDevice(DeviceDisplayHelp.getOnFileFlySelectedDevice());
		upnpService.setHandler(handler);
		if (upnpService.getSelectedDevice() != null) {
			IImage image = allImages.get(pos);
			// The path after this one goes along as the next URI; the last picture has none and
			// sends "".
			String nextUri = pos + 1 < allImages.size() ? allImages.get(pos + 1).getDataPath() : "";
			upnpService.setUri_nextUri_play(image.getDataPath(), image.getMimeType(), nextUri, 0);
		}
	}

	/**
	 * Decoded at the largest power-of-two reduction that still covers the screen.
	 */
	private static Bitmap decodeImage(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size, so no pixels are allocated before the sample size is
		// known.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// For example, a 4000x3000 picture on a 1280x720 screen: halving once gives 2000x1500,
		// which still covers the screen; halving again gives 1000 wide, too narrow, so
		// inSampleSize stays 2. An unreadable file leaves no positive size, so the loop does not
		// run.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		// For a file BitmapFactory cannot decode this returns null, and setImageBitmap then leaves
		// the view empty.
		return BitmapFactory.decodeFile(path, options);
	}
}
