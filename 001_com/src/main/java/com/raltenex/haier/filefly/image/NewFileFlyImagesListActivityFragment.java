/*
 * Shows a four-column grid of the images that ImageDBManager returns for one bucket id, and sends
 * a picked image to a UPnP device. The handler is given to the grid and to the UPnP service. An
 * ON_MEDIA_FLY_EVENT message carrying a grid position makes fileFly check for a device, pass the
 * image path plus the next image's path to the service, and show a wait dialog. AV_PLAY, AV_STOP
 * and the device-exception messages close that dialog, and a successful AV_PLAY opens ViewImage.
 * backId and context must be set before onCreate runs, since the image list is loaded only there.
 */
package com.raltenex.haier.filefly.image;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.raltenex.haier.constants.FileFlyConstants;
import com.raltenex.haier.filefly.application.FileFlyApplication;
import com.raltenex.haier.filefly.business.camera.ViewImage;
import com.raltenex.haier.filefly.db.ImageDBManager;
import com.raltenex.haier.filefly.image.adapter.GridImageAdapter;
import com.raltenex.haier.filefly.image.util.ImageManager2;
import com.raltenex.haier.filefly.model.ImageModel;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.tvrc.ui.activity.main.DialogDevicesActivity;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServices;
import com.raltenex.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFileFlyImagesListActivityFragment extends Fragment {

	private static final String TAG = "NewFileFlyImagesListActivity";

	private Context context;
	List<ImageModel> allImages;
	private static final String IMAGE_CACHE_DIR = "thumbs";
	public static Map<String, Bitmap> gridviewBitmapCaches = new HashMap<String, Bitmap>();

	private Handler activityHandler;
	private ImageModel selectedImg;

	String backId;
	public static int screenWidth;
	public static int screenHeight;
	private ImageView jtImageView;
	/**
	 * These three fields and dialog are static, so they are shared by every instance of this
	 * fragment and hold whatever the last onCreateView or showWaitDialog stored.
	 */
	public static AnimationDrawable draw;
	public static LinearLayout topNoticeLayout;
	/**
	 * showWaitDialog creates this and misWaitDialog resets it to null, but only when it was
	 * showing at that moment.
	 */
	public static ProgressDialog dialog;
	/**
	 * This is the grid position of the last fly request, which showDetailImage forwards to
	 * ViewImage.
	 */
	private int nowSelImgIndex;
	GridImageAdapter mAdapter;

	protected RaltenexUpnpServices upnpService;

	/**
	 * This writes the same upnpService field as setUpnpService, so whichever of the two runs last
	 * decides the service that fileFly uses.
	 */
	protected ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			upnpService = (RaltenexUpnpServices) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			upnpService = null;
		}
	};

	/**
	 * onCreate reads this once to load allImages, so calling it after onCreate does not reload the
	 * list.
	 */
	public void setBackId(String backId) {
		this.backId = backId;
	}

	/**
	 * If this is never called, onCreate uses the hosting activity. The return buttons cast this
	 * value to Activity, so a non-Activity context makes them throw.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	public void setUpnpService(RaltenexUpnpServices upnpService) {
		this.upnpService = upnpService;
	}

	public void setActivityHandler(Handler handler) {
		this.activityHandler = handler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Uses context and backId as set by the setters, or the hosting activity and the saved
		// backId when recreated. The list loaded here is shared by the adapter, the handler and
		// getNextUri.
		if (context == null) {
			context = getActivity();
		}
		if (backId == null && savedInstanceState != null) {
			backId = savedInstanceState.getString("backId");
		}
		allImages = ImageDBManager.getAllImages(context, backId);
		android.util.Log.i("yh", "onCreateonCreateonCreateonCreate"
				+ allImages.size());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		LogUtil.e("liuliu", "开始服务绑定");
		View v = inflater.inflate(R.layout.img_gallery, container, false);

		final Button btnReturn = (Button) v.findViewById(R.id.btnReturn);
		final LinearLayout btnReturn_bg = (LinearLayout) v
				.findViewById(R.id.btnReturn_1);

		// The button and its background layout behave the same way. A press dims the button
		// background to alpha 127 of 255, and a release restores 255 and finishes the activity.
		// Returning true consumes the event, so no separate click is delivered.
		btnReturn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btnReturn.getBackground().setAlpha(127);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btnReturn.getBackground().setAlpha(255);
					((Activity) context).finish();
				}
				return true;
			}
		});
		btnReturn_bg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btnReturn.getBackground().setAlpha(127);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btnReturn.getBackground().setAlpha(255);
					((Activity) context).finish();
				}
				return true;
			}
		});

		topNoticeLayout = (LinearLayout) v
				.findViewById(R.id.image_linearlayout);
		jtImageView = (ImageView) v.findViewById(R.id.image_jt_iv);
		// The layout must give the arrow image an AnimationDrawable background, or this cast
		// fails.
		draw = (AnimationDrawable) jtImageView.getBackground();
		draw.start();
		PicGridView mGridView = (PicGridView) v.findViewById(R.id.imagegrid);

		// onDestroy uses this manager without a null check, so it depends on onCreateView having
		// run.
		imageManager2 = new ImageManager2(getActivity());
		mAdapter = new GridImageAdapter(getActivity(), imageManager2,
				allImages);
		mGridView.setNumColumns(4);
		mGridView.setAdapter(mAdapter);
		// Messages the grid sends through this handler arrive in handleMessage below.
		mGridView.setHandler(handler);
		mGridView.setBuckId(backId);
		android.util.Log.i("yh", "onCreateView" + allImages.size());

		// pause thumbnail loading while the grid is flinging
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_FLING:
					imageManager2.pause();
					break;
				default:
					// Any state other than a fling, whether idle or a touch scroll, resumes
					// loading only if it had been paused.
					if (imageManager2.isPaused()) {
						imageManager2.resume();
					}
					break;
				}

			}

			@Override
			public void onScroll(AbsListView absListView,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}

		});

		return v;

	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This key matches the one onCreate reads, so a recreated fragment reloads the same bucket
		// when no setter ran.
		outState.putString("backId", backId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Loading is paused and stopped before the cache is emptied. Then each listed image's
		// bitmap is taken out of the memory cache and recycled unless it is already recycled, and
		// the cache and manager are dropped.
		imageManager2.pause();
		imageManager2.stop();
		if (allImages != null) {
			for (ImageModel item : allImages) {
				Bitmap bmp = imageManager2.mMemoryCache.get(item.getImgPath());
				imageManager2.mMemoryCache.remove(item.getImgPath());
				if (bmp != null && !bmp.isRecycled())
					bmp.recycle();
			}
		}
		imageManager2.mMemoryCache = null;
		imageManager2 = null;
	}
	
	ImageManager2 imageManager2 = null;

	/**
	 * Both device-exception messages end here: the dialog is closed and a no-device toast is
	 * shown.
	 */
	private void executeWhenDeviceDismiss() {
		dismissProcessBarWithExceotionCatch();
		Toast.makeText(context, R.string.no_device_selected,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Any exception thrown while dismissing the dialog is swallowed, so a failed dismiss never
	 * reaches the handler.
	 */
	private void dismissProcessBarWithExceotionCatch() {
		try {
			misWaitDialog();
		} catch (Exception e) {
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			// arg1 is the tapped grid position. It is stored for showDetailImage and also picks
			// the image that fileFly sends.
			if (msg.what == FileFlyConstants.ON_MEDIA_FLY_EVENT) {
				if (allImages != null) {
					nowSelImgIndex = msg.arg1;
					fileFly(msg.arg1);
				}
			} else if (msg.what == FileFlyConstants.AV_PLAY) {
				dismissProcessBarWithExceotionCatch();
				// The dialog closes for every AV_PLAY. ViewImage opens only when arg1 is SUCCESS
				// and an image was picked; with SUCCESS but no image, a toast is shown instead.
				if (msg.arg1 == FileFlyConstants.SUCCESS) {
					if (selectedImg != null) {
						showDetailImage(msg);
					} else {
						Toast.makeText(context,
								R.string.img_notselected_exception,
								Toast.LENGTH_SHORT).show();
					}
				}
			} else if (msg.what == FileFlyConstants.AV_STOP) {
				dismissProcessBarWithExceotionCatch();
				int errorType = msg.arg1;
			} else if (msg.what == FileFlyConstants.EXCEPTION_DEVICE_NOT_SELECTED) {
				executeWhenDeviceDismiss();
			} else if (msg.what == FileFlyConstants.EXCEPTION_DEVICE_CONNECT_FAILD) {
				executeWhenDeviceDismiss();
			}
		}

		// When context is null, the intent is built from the fragment's activity. Every extra is a
		// string except isTvShow, and imgPos and imgPos1 both carry the same index, so position 3
		// becomes "3" in each.
		private void showDetailImage(Message msg) {
			Intent intent;
			if (context != null) {
				intent = new Intent(context, ViewImage.class);
			} else {
				intent = new Intent(NewFileFlyImagesListActivityFragment.this.getActivity(), ViewImage.class);
			}

			if (selectedImg != null) {
				intent.putExtra("buckid", backId);
				intent.putExtra("imgid", "" + selectedImg.getImgId());
				intent.putExtra("imgPos", "" + nowSelImgIndex);
				intent.putExtra("imgPos1", "" + nowSelImgIndex);
				intent.putExtra("isTvShow", true);

				NewFileFlyImagesListActivityFragment.this.startActivity(intent);
			}
		}

	};

	/**
	 * This runs only if selectDevice reports a device; otherwise selectDevice has already opened
	 * the device chooser. With 5 images and position 4, getNextUri(5) returns "", so the service
	 * gets the path and type of image 4 and an empty next URI.
	 */
	private void fileFly(int filePosition) {
		topNoticeLayout.setVisibility(View.GONE);
		if (selectDevice()) {
			if (upnpService != null) {
				upnpService.selectedDevice(DeviceDisplayHelp
						.getOnFileFlySelectedDevice());
			}
			// A null service here leads only to the toast. When the service has no selected
			// device, nothing is sent and no dialog appears.
			if (upnpService != null) {
				selectedImg = allImages.get(filePosition);
				upnpService.setHandler(handler);
				if (upnpService.getSelectedDevice() != null) {
					FileFlyApplication.isSideShow = false;
					showWaitDialog();
					upnpService.setUri_nextUri_play(selectedImg.getImgPath(),
							selectedImg.getImgType(),
							getNextUri(filePosition + 1), 0);
				}
			} else {
				Toast.makeText(context, R.string.service_exception,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * A new dialog is created and shown only when none is held. A held dialog is shown again only
	 * if it is not indeterminate, and every dialog built here is indeterminate.
	 */
	private void showWaitDialog() {
		if (dialog == null) {
			dialog = new ProgressDialog(context);
			dialog.setMessage(getResources().getString(R.string.fly_wait));
			dialog.setIndeterminate(true);
			// 设置ProgressDialog 是否可以按退回按键取消
			dialog.setCancelable(true);
			dialog.show();
		} else {
			if (!dialog.isIndeterminate()) {
				dialog.show();
			}
		}
	}

	/**
	 * The field is cleared only when the dialog was showing, so a held dialog that is hidden, for
	 * example after a back-key cancel, stays in the field.
	 */
	private void misWaitDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * This runs under DeviceDisplayHelp's shared lock. It returns false and opens
	 * DialogDevicesActivity when neither a file-fly device nor a general selected device is set.
	 * Otherwise it returns true, first copying the general device's IP and port into the
	 * FileFlyConstants filters if that device exists.
	 */
	public boolean selectDevice() {
		synchronized (DeviceDisplayHelp.syncObject) {
			if (DeviceDisplayHelp.getOnFileFlySelectedDevice() == null
					&& DeviceDisplayHelp.getOnSelectedDevice() == null) {
				Intent intent = new Intent();
				intent.setClass(context, DialogDevicesActivity.class);
				startActivity(intent);
				return false;
			} else {
				if (DeviceDisplayHelp.getOnSelectedDevice() != null) {
					FileFlyConstants.IP_FILTER = DeviceDisplayHelp
							.getOnSelectedDevice().getIp();
					FileFlyConstants.PORT_FILTER = DeviceDisplayHelp
							.getOnSelectedDevice().getPort();
				}
				return true;
			}
		}
	}

	/**
	 * This returns the path at whichFile, or "" for any index outside 0 to size-1. For example,
	 * with 5 images, index 0 to 4 gives a path and index 5 gives "".
	 */
	private String getNextUri(int whichFile) {
		if (whichFile <= -1) {
			return "";
		} else if (whichFile >= allImages.size()) {
			return "";
		} else {
			ImageModel image = allImages.get(whichFile);
			return image.getImgPath();
		}
	}
}
