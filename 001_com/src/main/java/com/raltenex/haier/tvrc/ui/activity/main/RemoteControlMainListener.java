/*
 * Wires every control on the remote-control main screen to commands for the selected TV and to the
 * screen's own visual effects. The views come from static fields of RemoteControlMainHolder, so
 * registerListeners must run after those fields are filled. It reads the display size once and
 * uses it to pick hard-coded pixel offsets for the highlight rings and sliding panels. Commands go
 * through ControlListener, numberListener or the send-text path, and each checks
 * DeviceDisplayHelp.onSelectedDevice first; with no device it shows the device-selection dialog
 * instead. The volume panels hide themselves after a timeout, using background threads that post
 * to mHandler. The mouse pad shares the isPress, count and movecount fields to detect double taps
 * and to report movement deltas.
 */
package com.raltenex.haier.tvrc.ui.activity.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.Toast;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.constants.TVRCConstant;
import com.raltenex.haier.tvrc.ui.activity.ActivityHelp;
import com.raltenex.haier.tvrc.ui.activity.SettingListener;
import com.raltenex.haier.tvrc.ui.activity.adapter.ChannelListAdapter;
import com.raltenex.haier.tvrc.ui.activity.adapter.SettingAdapter;
import com.raltenex.haier.tvrc.ui.activity.view.ModifySlidingDrawer;
import com.raltenex.haier.tvrc.ui.activity.view.ScrollLayout;
import com.raltenex.utils.Tools;

import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.Service;

/**
 * Implements OnGestureListener so that it can be the callback target of its own GestureDetector.
 * That detector gets the touch events of layout_first_item and medium. Every callback here is
 * either empty or returns a fixed value. Returning true from onScroll and onFling reports those
 * gestures as handled, but nothing is done with them.
 */
public class RemoteControlMainListener implements OnGestureListener {
	/**
	 * Built in registerListeners and fed the raw touch events from layout_first_item and medium.
	 * It calls back into this object's OnGestureListener methods.
	 */
	private GestureDetector mGestureDetector;
	/**
	 * Dialog id passed to the activity's showDialog whenever an action needs a selected device and
	 * DeviceDisplayHelp.onSelectedDevice is null. The same id is also shown unconditionally by
	 * context-grid item 1.
	 */
	protected static final int DIALOG_DEVICE_SELECTED = 1048578;
	/**
	 * Display height in pixels, filled in by registerListeners. Every offset table tests it with
	 * exact equality. On a height that no branch lists, the ring or layout is not moved, but the
	 * command is still sent.
	 */
	private int height;
	private int width;
	/**
	 * Time of the first ACTION_DOWN in a pending double-tap window on the mouse pad. Zero means no
	 * window is open; it is reset to 0 after each completed pair.
	 */
	private long firstClick;
	private long lastClick;
	public static int functionMenu = 1048579;
	private boolean arrowControl = false;
	private boolean screenArrowControl = true;
	/**
	 * Number of mouse-pad downs counted in the current 300 ms window. It only takes the values 0,
	 * 1 and 2 before it is reset to 0.
	 */
	private int count;
	/**
	 * Start of the channel-screen volume panel's visible window. The panel's own volume buttons
	 * move it forward, which keeps the panel open longer.
	 */
	private long firstClick_sound;
	/**
	 * Polled by the auto-hide thread until it is eclipsetime past firstClick_sound. It keeps its
	 * last value between openings, which always lies behind the next start time, so a new loop
	 * always runs at least once.
	 */
	private long lastClick_sound;
	/**
	 * Same pair of fields for the function screen's volume panel, set by function_volum_* buttons
	 * and polled by its own thread.
	 */
	private long firstClick1_sound;
	private long lastClick1_sound;
	/**
	 * Same pair of fields for the play screen's volume panel. The play_volum_* buttons set
	 * firstClick2_sound.
	 */
	private long firstClick2_sound;
	private long lastClick2_sound;
	/**
	 * Same pair of fields for the system-control screen's volume panel. The sysctl_volum_* buttons
	 * set firstClick3_sound.
	 */
	private long firstClick3_sound;
	private long lastClick3_sound;

	/**
	 * These four flags are true while the matching volume panel is hidden, meaning the next
	 * btn_sound press opens it. Each is false while its panel is open. Every opener sets the other
	 * three back to true, so at most one is false at a time, and every closevolume_* method resets
	 * all four.
	 */
	public boolean isChannelPressedSound = true;
	public boolean isFunctionPressedSound = true;
	public boolean isPlayPressedSound = true;
	public boolean isSysctlPressedSound = true;
	/**
	 * Created in registerListeners on the calling thread's looper. It receives the auto-hide
	 * messages from the volume threads, with what 0 to 3 mapping to closevolume_ch,
	 * closevolume_menu, closevolume_play and closevolume_sysctl.
	 */
	private Handler mHandler;
	private boolean menuArrowControl = true;

	private boolean scrollMenuFlag = false;
	private boolean scrollScreenFlag = false;
	/**
	 * Volume-panel auto-hide delay in milliseconds. The polling threads compare the difference of
	 * each lastClick/firstClick pair against it.
	 */
	private long eclipsetime = 3000;

	private boolean playCircleFlag = false;
	private boolean okCircleFlag = false;
	private boolean playCircleMoveFlag = false;
	private boolean okCircleMoveFlag = false;
	/**
	 * Tracks which play command the next play or ring press sends. While false it sends 19 and
	 * sets the flag true; while true it sends 18 and clears it. Fast-forward and rewind force it
	 * to true.
	 */
	private boolean playOrPauseFlag = false;
	private boolean isFunctionFlag = false;
	private boolean isMousectlFlag = false;
	/**
	 * Shared mouse-button state. A double tap on the pad sets it and a single tap clears it. While
	 * it is true, pad down and up events also send mouse button down and up.
	 * LeftButtonTouchListener sets and clears it as well.
	 */
	private boolean isPress = false;

	private Context context;
	private RemoteControlRecordDialog mRemoteControlRecordDialog;
	/**
	 * Owning activity. It provides the command service, vibration, dialogs, external-app launching
	 * and the mouse-control calls used throughout this class.
	 */
	private RemoteControlMainActivity remoteControlMainActivity;
	private long finishtime;
	private long startime;
	/**
	 * Counts ACTION_MOVE events on the mouse pad. It is never reset, and only every fourth move
	 * sends a delta.
	 */
	public int movecount = 0;

	/**
	 * Only stores the two references. All listener wiring waits until registerListeners is called,
	 * which must happen once the holder's views exist.
	 */
	public RemoteControlMainListener(Context context,
			RemoteControlMainActivity remoteControlMainActivity) {
		this.remoteControlMainActivity = remoteControlMainActivity;
		this.context = context;
		System.out
				.println("------------RemoteControlMainListener-------context------"
						+ context);
	}

	/**
	 * GestureDetector returns this value for ACTION_DOWN. With false, the touch listeners on
	 * layout_first_item and medium report the down as unhandled, so the view's own touch handling
	 * also runs.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Reports every scroll as consumed without moving anything. The detector therefore returns
	 * true for move events once a scroll has started.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * X and Y are the fling velocities supplied by GestureDetector. The fling is claimed but
	 * ignored.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float X, float Y) {
		return true;
	}

	/**
	 * Hides the channel-screen volume panel and shows the number pad it covered. It then
	 * re-enables the channel controls that the opener disabled. It is run by mHandler after the
	 * timeout, and directly when btn_sound is pressed while the panel is open.
	 */
	private void closevolume_ch() {
		RemoteControlMainHolder.relativeLayout_number
				.setVisibility(View.VISIBLE);
		RemoteControlMainHolder.channel_volume.setVisibility(View.INVISIBLE);
		ActivityHelp.setChannelViewEnabledOrInvalid(true,
				RemoteControlMainHolder.img_ch_ok,
				RemoteControlMainHolder.img_ch_up,
				RemoteControlMainHolder.img_ch_down,
				RemoteControlMainHolder.img_circle);
		// Resetting all four flags, not just the channel one, makes the next btn_sound press on
		// any screen open that screen's panel.
		isChannelPressedSound = true;
		isFunctionPressedSound = true;
		isPlayPressedSound = true;
		isSysctlPressedSound = true;

	}

	/**
	 * Undoes what the function-screen opener did. It shows color_function_r, btn_menu, btn_up and
	 * btn_source again, hides function_volume, and re-enables the whole direction-pad group,
	 * including the ring.
	 */
	private void closevolume_menu() {
		RemoteControlMainHolder.color_function_r.setVisibility(View.VISIBLE);
		RemoteControlMainHolder.function_volume.setVisibility(View.INVISIBLE);
		RemoteControlMainHolder.btn_menu.setVisibility(View.VISIBLE);
		RemoteControlMainHolder.btn_up.setVisibility(View.VISIBLE);
		RemoteControlMainHolder.btn_source.setVisibility(View.VISIBLE);
		ActivityHelp.setFunctionViewEnabledOrInvalid(true,
				RemoteControlMainHolder.btn_menu, RemoteControlMainHolder.btn_up,
				RemoteControlMainHolder.btn_down, RemoteControlMainHolder.btn_source,
				RemoteControlMainHolder.btn_ok, RemoteControlMainHolder.btn_left,
				RemoteControlMainHolder.btn_right, RemoteControlMainHolder.btn_exit,
				RemoteControlMainHolder.btn_circle, RemoteControlMainHolder.btn_home);
		isChannelPressedSound = true;
		isFunctionPressedSound = true;
		isPlayPressedSound = true;
		isSysctlPressedSound = true;

	}

	/**
	 * Hides the play-screen volume panel, shows pre_btn again, and re-enables the play controls
	 * and their ring.
	 */
	private void closevolume_play() {
		RemoteControlMainHolder.play_volume.setVisibility(View.INVISIBLE);
		RemoteControlMainHolder.pre_btn.setVisibility(View.VISIBLE);
		ActivityHelp.setPlayViewEnabledOrInvalid(true,
				RemoteControlMainHolder.next_btn, RemoteControlMainHolder.pre_btn,
				RemoteControlMainHolder.rewind_btn,
				RemoteControlMainHolder.fastforward_btn,
				RemoteControlMainHolder.btn_screen_circle);
		isChannelPressedSound = true;
		isFunctionPressedSound = true;
		isPlayPressedSound = true;
		isSysctlPressedSound = true;
	}

	/**
	 * Hides the system-control volume panel, shows the three function images it covered, and
	 * re-enables the system-control group together with its ring.
	 */
	private void closevolume_sysctl() {
		RemoteControlMainHolder.sysctl_volume.setVisibility(View.INVISIBLE);
		RemoteControlMainHolder.img_func3d.setVisibility(View.VISIBLE);
		RemoteControlMainHolder.img_cutscreen.setVisibility(View.VISIBLE);
		RemoteControlMainHolder.img_decscreen.setVisibility(View.VISIBLE);
		ActivityHelp.setSysctlViewEnabledOrInvalid(true,
				RemoteControlMainHolder.img_rectask,
				RemoteControlMainHolder.img_cutscreen,
				RemoteControlMainHolder.img_decscreen,
				RemoteControlMainHolder.img_circle_sysctl,
				RemoteControlMainHolder.img_func3d);
		isChannelPressedSound = true;
		isFunctionPressedSound = true;
		isPlayPressedSound = true;
		isSysctlPressedSound = true;
	}

	/**
	 * Must run after RemoteControlMainHolder's static views are assigned, since it dereferences
	 * every one of them. It must also run on a thread with a Looper, because both the
	 * GestureDetector and mHandler create handlers there. Calling it again replaces every listener
	 * and handler.
	 */
	void registerListeners() {

		// The measured size is saved once. Rotation or a size change after this call is not seen
		// by the offset tables.
		DisplayMetrics dm = new DisplayMetrics();
		remoteControlMainActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		Log.i("width:" + width, "height:" + height);
		System.out.println("***width:" + width);
		System.out.println("***height:" + height);
		// The single-argument GestureDetector constructor creates an internal Handler, so it needs
		// the calling thread's Looper.
		mGestureDetector = new GestureDetector(this);
		RemoteControlMainHolder.sendmsg_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// getText().toString() does not give null here, so an empty field reaches the
				// length check as "" and is refused with a fixed toast. It is not sent.
				String strMsg = RemoteControlMainHolder.sendmsg_text.getText().toString();
				// The device check comes before the text check. With no selected device, the
				// selection dialog appears even for empty text.
				if (DeviceDisplayHelp.onSelectedDevice != null) {
					if(strMsg!=null&&strMsg.length()>0){
					remoteControlMainActivity.getCommandService()
							.sendStringToTV(strMsg);
					// The toast echoes the sent text back as confirmation. It is shown right after
					// the send call returns.
					Tools.showToast(remoteControlMainActivity, strMsg);
					}else{
						String strNull = "发送失败：文本为空\r\n请输入文本后再次点击发送";
						Tools.showToast(remoteControlMainActivity, strNull);
					}
				} else {
					remoteControlMainActivity.showDialog(DIALOG_DEVICE_SELECTED);
				}

			}
		});
		// Each digit button passes its own value 0 to 9 to numberListener. That goes through the
		// command service's numButton rather than the whichWay codes.
		RemoteControlMainHolder.btn_0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				numberListener(0);
			}
		});
		RemoteControlMainHolder.btn_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				numberListener(1);
			}
		});
		RemoteControlMainHolder.btn_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				numberListener(2);
			}
		});
		RemoteControlMainHolder.btn_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				numberListener(3);
			}
		});
		RemoteControlMainHolder.btn_4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				numberListener(4);
			}
		});
		RemoteControlMainHolder.btn_5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				numberListener(5);
			}
		});
		RemoteControlMainHolder.btn_6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				numberListener(6);
			}
		});
		RemoteControlMainHolder.btn_7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				numberListener(7);
			}
		});
		RemoteControlMainHolder.btn_8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				numberListener(8);
			}
		});
		RemoteControlMainHolder.btn_9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				numberListener(9);
			}
		});
		// These buttons pass fixed command codes to ControlListener. What each code means is
		// decided by the command service's whichWay.
		RemoteControlMainHolder.btn_epg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlListener(42);
			}
		});
		RemoteControlMainHolder.btn_recall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlListener(20);
			}
		});
		RemoteControlMainHolder.btn_function_red.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlListener(22);
			}
		});
		RemoteControlMainHolder.btn_function_yellow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlListener(23);
			}
		});
		RemoteControlMainHolder.btn_function_green.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlListener(21);
			}
		});
		RemoteControlMainHolder.btn_function_blue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlListener(24);
			}
		});
		RemoteControlMainHolder.btn_power.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlListener(0);
			}
		});
		// Bottom-grid items are dispatched by position 0 to 3. Positions 0, 1 and 3 launch other
		// activities only when a device is selected; otherwise they show the selection dialog.
		RemoteControlMainHolder.bottomGV.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				switch (arg2) {
				case 0:
					if (DeviceDisplayHelp.onSelectedDevice != null) {
						startVAFclient();
					} else {
						remoteControlMainActivity.showDialog(DIALOG_DEVICE_SELECTED);
					}
					break;
				case 1:
					if (DeviceDisplayHelp.onSelectedDevice != null) {
						startSwingScreen();
					} else {
						remoteControlMainActivity.showDialog(DIALOG_DEVICE_SELECTED);
					}
					break;
				// Unlike the other items, position 2 shows the selection dialog when no device is
				// set but still goes on to open the mouse drawer behind it.
				case 2:
					if (DeviceDisplayHelp.onSelectedDevice == null) {
						remoteControlMainActivity.showDialog(DIALOG_DEVICE_SELECTED);
					}
					// The main drawer is removed and the other panels are hidden first, so only
					// the mouse drawer is left visible. Its close listener later restores
					// slidingDrawer.
					RemoteControlMainHolder.slidingDrawer.setVisibility(View.GONE);
					RemoteControlMainHolder.settingSlidingDrawer.setVisibility(View.INVISIBLE);
					RemoteControlMainHolder.sysinfoSlidingDrawer.setVisibility(View.INVISIBLE);
					RemoteControlMainHolder.tvConnectlListSlidingDrawer.setVisibility(View.INVISIBLE);
					RemoteControlMainHolder.mousectlSlidingDrawer.setVisibility(View.VISIBLE);
					RemoteControlMainHolder.mousectlSlidingDrawer.open();
					break;
				case 3:
					if (DeviceDisplayHelp.onSelectedDevice != null) {
						startYiPing();
					} else {
						remoteControlMainActivity.showDialog(DIALOG_DEVICE_SELECTED);
					}
					break;
				default:
					break;
				}
			}
		});
		// Context-grid positions: 0 opens settings, 1 always shows the device dialog, and 2 opens
		// the send-text drawer if a device is selected.
		RemoteControlMainHolder.contextGV.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				LayoutInflater mInflater = LayoutInflater.from(remoteControlMainActivity);
				@SuppressWarnings("unused")
				Bitmap mIcon2 = BitmapFactory.decodeResource(
						remoteControlMainActivity.getResources(), R.drawable.line);
				switch (arg2) {
				case 0:
					// The main drawer is hidden while settings are open. The close listener on
					// settingSlidingDrawer makes it visible again.
					RemoteControlMainHolder.slidingDrawer.setVisibility(View.GONE);
					RemoteControlMainHolder.settingSlidingDrawer.setVisibility(View.VISIBLE);
					RemoteControlMainHolder.setting_list.setCacheColorHint(0);
					Bitmap mIcon1 = BitmapFactory.decodeResource(
							remoteControlMainActivity.getResources(),
							R.drawable.arrow_enter);
					// A new adapter and listener are built on every open, so the settings list
					// always starts from a fresh state.
					SettingAdapter settingAdapter = new SettingAdapter(
							mInflater, mIcon1, null);
					RemoteControlMainHolder.setting_list.setAdapter(settingAdapter);
					RemoteControlMainHolder.settingSlidingDrawer.open();
					// SettingListener gets the drawers and lists it needs to switch between the
					// other panels, plus the activity's listAdapter.
					SettingListener settingListener = new SettingListener(context,
							remoteControlMainActivity,
							RemoteControlMainHolder.slidingDrawer,
							RemoteControlMainHolder.sysinfoSlidingDrawer,
							RemoteControlMainHolder.tvConnectlListSlidingDrawer,
							RemoteControlMainHolder.tv_connect_content_list,
							RemoteControlMainHolder.remote_control_content_list,
							RemoteControlMainHolder.remoteControlModeSlidingDrawer,
							remoteControlMainActivity.listAdapter);
					RemoteControlMainHolder.setting_list
							.setOnItemClickListener(settingListener);
					break;
				case 1:
					remoteControlMainActivity.showDialog(DIALOG_DEVICE_SELECTED);
					break;
				case 2:
					if (DeviceDisplayHelp.onSelectedDevice != null) {
						RemoteControlMainHolder.slidingDrawer.setVisibility(View.GONE);
						RemoteControlMainHolder.sendmsgSlidingDrawer.setVisibility(View.VISIBLE);
						RemoteControlMainHolder.sendmsgSlidingDrawer.open();
					} else {
						remoteControlMainActivity.showDialog(DIALOG_DEVICE_SELECTED);
					}
					break;
				default:
					break;
				}
			}
		});
		// Pressing a key inside the open channel volume panel sets firstClick_sound to now, which
		// restarts the hide countdown. Example: the panel opens at t=0 and volume down is tapped
		// at t=2000 ms; the thread then loops until lastClick_sound reaches 5000 and the panel
		// hides about 5 s after opening.
		RemoteControlMainHolder.volum_sub_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				firstClick_sound = System.currentTimeMillis();
				ControlListener(7);
			}
		});
		RemoteControlMainHolder.volum_plus_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				firstClick_sound = System.currentTimeMillis();
				ControlListener(6);
			}
		});
		RemoteControlMainHolder.volum_mute_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				firstClick_sound = System.currentTimeMillis();
				ControlListener(3);
			}
		});
		// The function panel's keys refresh firstClick1_sound, the timer that the function panel's
		// thread polls.
		RemoteControlMainHolder.function_volum_sub_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				firstClick1_sound = System.currentTimeMillis();
				ControlListener(7);
			}
		});
		RemoteControlMainHolder.function_volum_plus_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				firstClick1_sound = System.currentTimeMillis();
				ControlListener(6);
			}
		});
		RemoteControlMainHolder.function_volum_mute_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				firstClick1_sound = System.currentTimeMillis();
				ControlListener(3);
			}
		});
		// The system-control panel's keys refresh firstClick3_sound, matching its thread.
		RemoteControlMainHolder.sysctl_volum_sub_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				firstClick3_sound = System.currentTimeMillis();
				ControlListener(7);
			}
		});
		RemoteControlMainHolder.sysctl_volum_plus_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				firstClick3_sound = System.currentTimeMillis();
				ControlListener(6);
			}
		});
		RemoteControlMainHolder.sysctl_volum_mute_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				firstClick3_sound = System.currentTimeMillis();
				ControlListener(3);
			}
		});
		// The play panel's keys refresh firstClick2_sound, matching its thread.
		RemoteControlMainHolder.play_volum_sub_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				firstClick2_sound = System.currentTimeMillis();
				ControlListener(7);
			}
		});
		RemoteControlMainHolder.play_volum_plus_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				firstClick2_sound = System.currentTimeMillis();
				ControlListener(6);
			}
		});
		RemoteControlMainHolder.play_volum_mute_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				firstClick2_sound = System.currentTimeMillis();
				ControlListener(3);
			}
		});
		// Moves the channel ring onto OK and highlights OK before sending command 10. The visual
		// change happens even when no device is selected.
		RemoteControlMainHolder.img_ch_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chOkAndCircle();
				ControlListener(10);
			}
		});
		// Consumes every event on the ring without acting. Because true is returned, the ring's
		// own click handling never runs.
		RemoteControlMainHolder.img_circle.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					break;
				default:
					break;
				}
				return true;
			}
		});
		// Acts on ACTION_DOWN only, so holding the key sends one command; release is ignored. The
		// ring position comes from the height table. For example, on an 800 px tall display the
		// ring goes to moveToRight(img_circle, 347, 60). It is then disabled, command 5 is sent,
		// and the down image alone turns blue.
		RemoteControlMainHolder.img_ch_down.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (height == 320) {
						ActivityHelp.moveToRight(RemoteControlMainHolder.img_circle,
								169, 5);
					} else if (height == 480) {
						ActivityHelp.moveToRight(RemoteControlMainHolder.img_circle,
								225, -3);
					} else if (height == 800) {
						ActivityHelp.moveToRight(RemoteControlMainHolder.img_circle,
								347, 60);
					} else if (height == 854) {
						ActivityHelp.moveToRight(RemoteControlMainHolder.img_circle,
								350, 60);
					} else if (height == 960) {
						ActivityHelp.moveToRight(RemoteControlMainHolder.img_circle,
								405, 60);
					} else if (height == 1024) {
						ActivityHelp.moveToRight(RemoteControlMainHolder.img_circle,
								465, 65);
					} else if (height == 1184) {
						ActivityHelp.moveToRight(RemoteControlMainHolder.img_circle,
								550, 60);
					}
					// The ring is disabled while it sits on a direction key.
					RemoteControlMainHolder.img_circle.setEnabled(false);
					RemoteControlMainHolder.img_circle.setClickable(false);
					ControlListener(5);

					RemoteControlMainHolder.img_ch_down
							.setImageResource(R.drawable.bluech_sub);
					RemoteControlMainHolder.img_ch_up
							.setImageResource(R.drawable.ch_plus);
					RemoteControlMainHolder.img_ch_ok
							.setImageResource(R.drawable.btn_ok);
					break;
				case MotionEvent.ACTION_UP:
					break;
				default:
					break;
				}
				return true;
			}
		});
		// Mirrors the channel-down handler. It uses the up-key offsets, for example 22, 60 at 800
		// px, sends command 4, and highlights only the up image.
		RemoteControlMainHolder.img_ch_up.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (height == 320) {
						ActivityHelp.moveToRight(RemoteControlMainHolder.img_circle,
								16, 5);
					} else if (height == 480) {
						ActivityHelp.moveToRight(RemoteControlMainHolder.img_circle,
								20, -3);
					} else if (height == 800) {
						ActivityHelp.moveToRight(RemoteControlMainHolder.img_circle,
								22, 60);
					} else if (height == 854) {
						ActivityHelp.moveToRight(RemoteControlMainHolder.img_circle,
								22, 60);
					} else if (height == 960) {
						ActivityHelp.moveToRight(RemoteControlMainHolder.img_circle,
								20, 60);
					} else if (height == 1024) {
						ActivityHelp.moveToRight(RemoteControlMainHolder.img_circle,
								25, 65);
					} else if (height == 1184) {
						ActivityHelp.moveToRight(RemoteControlMainHolder.img_circle,
								33, 60);
					}
					RemoteControlMainHolder.img_circle.setEnabled(false);
					RemoteControlMainHolder.img_circle.setClickable(false);
					ControlListener(4);

					RemoteControlMainHolder.img_ch_down
							.setImageResource(R.drawable.ch_sub);
					RemoteControlMainHolder.img_ch_up
							.setImageResource(R.drawable.bluech_plus);
					RemoteControlMainHolder.img_ch_ok
							.setImageResource(R.drawable.btn_ok);
					break;
				case MotionEvent.ACTION_UP:
					break;
				default:
					break;
				}
				return true;
			}
		});
		// Moves the system-control ring with its own offset table, which has no 960 row, so on a
		// 960 px display the ring stays put. It then disables the ring, sends 54, and highlights
		// only the cut-screen image.
		RemoteControlMainHolder.img_cutscreen.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (height == 320) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.img_circle_sysctl, 16, 5);
					} else if (height == 480) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.img_circle_sysctl, 20, -3);
					} else if (height == 800) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.img_circle_sysctl, 22, 55);
					} else if (height == 854) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.img_circle_sysctl, 22, 60);
					} else if (height == 1024) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.img_circle_sysctl, 18, 52);
					} else if (height == 1184) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.img_circle_sysctl, 25, 45);
					}
					RemoteControlMainHolder.img_circle_sysctl.setEnabled(false);
					RemoteControlMainHolder.img_circle_sysctl.setClickable(false);
					ControlListener(54);
					Log.v("截屏：频道+", "had clicked********************");
					RemoteControlMainHolder.img_decscreen
							.setImageResource(R.drawable.btn_decscreen);
					RemoteControlMainHolder.img_cutscreen
							.setImageResource(R.drawable.bluebtn_cutscreen);
					RemoteControlMainHolder.img_rectask
							.setImageResource(R.drawable.btn_rectask);
					RemoteControlMainHolder.img_func3d
							.setImageResource(R.drawable.btn_ok3d);

					break;
				case MotionEvent.ACTION_UP:
					break;
				default:
					break;
				}
				return true;
			}
		});
		// Same steps as cut-screen, but with the decscreen offsets, for example 340, 55 at 800 px.
		// It sends 53 and highlights only decscreen.
		RemoteControlMainHolder.img_decscreen.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (height == 320) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.img_circle_sysctl, 169, 5);
					} else if (height == 480) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.img_circle_sysctl, 220, -3);
					} else if (height == 800) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.img_circle_sysctl, 340, 55);
					} else if (height == 854) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.img_circle_sysctl, 350, 60);
					} else if (height == 1024) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.img_circle_sysctl, 462, 52);
					} else if (height == 1184) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.img_circle_sysctl, 543, 45);
					}
					RemoteControlMainHolder.img_circle_sysctl.setEnabled(false);
					RemoteControlMainHolder.img_circle_sysctl.setClickable(false);
					ControlListener(53);
					Log.v("智能分屏：频道-", "had clicked********************");
					RemoteControlMainHolder.img_decscreen
							.setImageResource(R.drawable.bluebtn_decscreen);
					RemoteControlMainHolder.img_cutscreen
							.setImageResource(R.drawable.btn_cutscreen);
					RemoteControlMainHolder.img_rectask
							.setImageResource(R.drawable.btn_rectask);
					RemoteControlMainHolder.img_func3d
							.setImageResource(R.drawable.btn_ok3d);
					break;
				case MotionEvent.ACTION_UP:
					break;
				default:
					break;
				}
				return true;
			}
		});
		// Same steps, using the rectask offsets. The 800 px entry 170, 190 places the ring well
		// below the other keys' rows. It sends 52 and highlights only rectask.
		RemoteControlMainHolder.img_rectask.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (height == 320) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.img_circle_sysctl, 90, 25);
					} else if (height == 480) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.img_circle_sysctl, 20, -3);
					} else if (height == 800) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.img_circle_sysctl, 170,
								190);
					} else if (height == 854) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.img_circle_sysctl, 170,
								200);
					} else if (height == 1024) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.img_circle_sysctl, 250,
								210);
					} else if (height == 1184) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.img_circle_sysctl, 280,
								250);
					}
					RemoteControlMainHolder.img_circle_sysctl.setEnabled(false);
					RemoteControlMainHolder.img_circle_sysctl.setClickable(false);
					ControlListener(52);
					Log.v("近期任务：确认", "had clicked********************");
					RemoteControlMainHolder.img_decscreen
							.setImageResource(R.drawable.btn_decscreen);
					RemoteControlMainHolder.img_cutscreen
							.setImageResource(R.drawable.btn_cutscreen);
					RemoteControlMainHolder.img_rectask
							.setImageResource(R.drawable.bluebtn_rectask);
					RemoteControlMainHolder.img_func3d
							.setImageResource(R.drawable.btn_ok3d);
					break;
				case MotionEvent.ACTION_UP:
					break;
				default:
					break;
				}
				return true;
			}
		});
		// Same steps for the 3D image. It sends 35 and gives only img_func3d its blue image.
		RemoteControlMainHolder.img_func3d.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (height == 320) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.img_circle_sysctl, 98, 5);
					} else if (height == 480) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.img_circle_sysctl, 20, -3);
					} else if (height == 800) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.img_circle_sysctl, 170, 55);
					} else if (height == 854) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.img_circle_sysctl, 170, 60);
					} else if (height == 1024) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.img_circle_sysctl, 245, 52);
					} else if (height == 1184) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.img_circle_sysctl, 280, 45);
					}
					RemoteControlMainHolder.img_circle_sysctl.setEnabled(false);
					RemoteControlMainHolder.img_circle_sysctl.setClickable(false);
					ControlListener(35);
					Log.v("3D：确认", "had clicked********************");
					RemoteControlMainHolder.img_decscreen
							.setImageResource(R.drawable.btn_decscreen);
					RemoteControlMainHolder.img_cutscreen
							.setImageResource(R.drawable.btn_cutscreen);
					RemoteControlMainHolder.img_rectask
							.setImageResource(R.drawable.btn_rectask);
					RemoteControlMainHolder.img_func3d
							.setImageResource(R.drawable.bluebtn_ok3d);
					break;
				case MotionEvent.ACTION_UP:
					break;
				default:
					break;
				}
				return true;
			}
		});
		// Reached only while btn_circle is enabled. Every direction handler below disables it, and
		// btn_ok re-enables it.
		RemoteControlMainHolder.btn_circle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				singleClickOk();
				ControlListener(10);
			}
		});
		// Sends 10 before moving the ring, unlike btn_circle, which moves first. It then
		// re-enables btn_circle so the ring can take clicks again after a direction key disabled
		// it.
		RemoteControlMainHolder.btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlListener(10);
				singleClickOk();
				RemoteControlMainHolder.btn_circle.setEnabled(true);
				RemoteControlMainHolder.btn_circle.setClickable(true);
			}
		});
		// Moves the play ring to centre and toggles playOrPauseFlag. The first press from the
		// initial false state sends 19; the next sends 18.
		RemoteControlMainHolder.btn_screen_circle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				singleClickPlay();
				if (!playOrPauseFlag) {
					ControlListener(19);
					playOrPauseFlag = true;
				} else {
					ControlListener(18);
					playOrPauseFlag = false;
				}
			}
		});
		// Uses the same toggle as the play ring. It also re-enables btn_screen_circle, which
		// fast-forward, rewind, previous and next all disable.
		RemoteControlMainHolder.play_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				singleClickPlay();
				if (playOrPauseFlag) {
					ControlListener(18);
					playOrPauseFlag = false;
				} else {
					ControlListener(19);
					playOrPauseFlag = true;
				}
				playCircleFlag = false;
				playCircleMoveFlag = false;
				RemoteControlMainHolder.btn_screen_circle.setEnabled(true);
				RemoteControlMainHolder.btn_screen_circle.setClickable(true);
			}
		});
		// Moves the play ring onto fast-forward using the height table, for example 46, 117 at 800
		// px. It disables the ring, sends 28, and highlights fast-forward.
		RemoteControlMainHolder.fastforward_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (height == 320) {
					ActivityHelp.moveToRight(
							RemoteControlMainHolder.btn_screen_circle, 22, 45);
				} else if (height == 480) {
					ActivityHelp.moveToRight(
							RemoteControlMainHolder.btn_screen_circle, 28, 69);
				} else if (height == 800) {
					ActivityHelp.moveToRight(
							RemoteControlMainHolder.btn_screen_circle, 46, 117);
				} else if (height == 854) {
					ActivityHelp.moveToRight(
							RemoteControlMainHolder.btn_screen_circle, 39, 112);
				} else if (height == 960) {
					ActivityHelp.moveToRight(
							RemoteControlMainHolder.btn_screen_circle, 43, 112);
				} else if (height == 1024) {
					ActivityHelp.moveToRight(
							RemoteControlMainHolder.btn_screen_circle, 45, 112);
				} else if (height == 1184) {
					ActivityHelp.moveToRight(
							RemoteControlMainHolder.btn_screen_circle, 60, 150);
				}
				RemoteControlMainHolder.btn_screen_circle.setEnabled(false);
				RemoteControlMainHolder.btn_screen_circle.setClickable(false);
				ControlListener(28);
				RemoteControlMainHolder.play_btn
						.setBackgroundResource(R.drawable.play);
				RemoteControlMainHolder.next_btn
						.setBackgroundResource(R.drawable.next);
				RemoteControlMainHolder.pre_btn
						.setBackgroundResource(R.drawable.pre);
				RemoteControlMainHolder.rewind_btn
						.setBackgroundResource(R.drawable.rewind);
				RemoteControlMainHolder.fastforward_btn
						.setBackgroundResource(R.drawable.bluefastforward);
				// Forcing the flag to true means the next play press sends 18, whatever the toggle
				// held before.
				playOrPauseFlag = true;
			}
		});
		// Same pattern for rewind: offsets such as 314, 117 at 800 px, command 29, and
		// playOrPauseFlag forced to true.
		RemoteControlMainHolder.rewind_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (height == 320) {
					ActivityHelp.moveToRight(
							RemoteControlMainHolder.btn_screen_circle, 161, 45);
				} else if (height == 480) {
					ActivityHelp.moveToRight(
							RemoteControlMainHolder.btn_screen_circle, 210, 69);
				} else if (height == 800) {
					ActivityHelp.moveToRight(
							RemoteControlMainHolder.btn_screen_circle, 314, 117);
				} else if (height == 854) {
					ActivityHelp.moveToRight(
							RemoteControlMainHolder.btn_screen_circle, 315, 110);
				} else if (height == 960) {
					ActivityHelp.moveToRight(
							RemoteControlMainHolder.btn_screen_circle, 373, 114);
				} else if (height == 1024) {
					ActivityHelp.moveToRight(
							RemoteControlMainHolder.btn_screen_circle, 430, 115);
				} else if (height == 1184) {
					ActivityHelp.moveToRight(
							RemoteControlMainHolder.btn_screen_circle, 500, 150);
				}
				RemoteControlMainHolder.btn_screen_circle.setEnabled(false);
				RemoteControlMainHolder.btn_screen_circle.setClickable(false);
				ControlListener(29);
				RemoteControlMainHolder.fastforward_btn
						.setBackgroundResource(R.drawable.fastforward);
				RemoteControlMainHolder.play_btn
						.setBackgroundResource(R.drawable.play);
				RemoteControlMainHolder.next_btn
						.setBackgroundResource(R.drawable.next);
				RemoteControlMainHolder.pre_btn
						.setBackgroundResource(R.drawable.pre);
				RemoteControlMainHolder.rewind_btn
						.setBackgroundResource(R.drawable.bluerewind);
				playOrPauseFlag = true;
			}
		});
		// Previous sends 16 and next sends 17. Neither one touches playOrPauseFlag, so the play
		// toggle keeps its state across track skips.
		RemoteControlMainHolder.pre_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (height == 320) {
					ActivityHelp.moveToRight(
							RemoteControlMainHolder.btn_screen_circle, 92, -3);
				} else if (height == 480) {
					ActivityHelp.moveToRight(
							RemoteControlMainHolder.btn_screen_circle, 124, 5);
				} else if (height == 800) {
					ActivityHelp.moveToRight(
							RemoteControlMainHolder.btn_screen_circle, 184, -1);
				} else if (height == 854) {
					ActivityHelp.moveToRight(
							RemoteControlMainHolder.btn_screen_circle, 180, -5);
				} else if (height == 960) {
					ActivityHelp.moveToRight(
							RemoteControlMainHolder.btn_screen_circle, 210, -6);
				} else if (height == 1024) {
					ActivityHelp.moveToRight(
							RemoteControlMainHolder.btn_screen_circle, 237, -30);
				} else if (height == 1184) {
					ActivityHelp.moveToRight(
							RemoteControlMainHolder.btn_screen_circle, 280, -35);
				}
				RemoteControlMainHolder.btn_screen_circle.setEnabled(false);
				RemoteControlMainHolder.btn_screen_circle.setClickable(false);
				ControlListener(16);
				RemoteControlMainHolder.rewind_btn
						.setBackgroundResource(R.drawable.rewind);
				RemoteControlMainHolder.fastforward_btn
						.setBackgroundResource(R.drawable.fastforward);
				RemoteControlMainHolder.play_btn
						.setBackgroundResource(R.drawable.play);
				RemoteControlMainHolder.next_btn
						.setBackgroundResource(R.drawable.next);
				RemoteControlMainHolder.pre_btn
						.setBackgroundResource(R.drawable.bluepre);
			}
		});
		RemoteControlMainHolder.next_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (height == 320) {
					ActivityHelp.moveToRight(
							RemoteControlMainHolder.btn_screen_circle, 92, 85);
				} else if (height == 480) {
					ActivityHelp.moveToRight(
							RemoteControlMainHolder.btn_screen_circle, 123, 132);
				} else if (height == 800) {
					ActivityHelp.moveToRight(
							RemoteControlMainHolder.btn_screen_circle, 183, 248);
				} else if (height == 854) {
					ActivityHelp.moveToRight(
							RemoteControlMainHolder.btn_screen_circle, 180, 245);
				} else if (height == 960) {
					ActivityHelp.moveToRight(
							RemoteControlMainHolder.btn_screen_circle, 211, 244);
				} else if (height == 1024) {
					ActivityHelp.moveToRight(
							RemoteControlMainHolder.btn_screen_circle, 240, 265);
				} else if (height == 1184) {
					ActivityHelp.moveToRight(
							RemoteControlMainHolder.btn_screen_circle, 280, 350);
				}
				RemoteControlMainHolder.btn_screen_circle.setEnabled(false);
				RemoteControlMainHolder.btn_screen_circle.setClickable(false);
				ControlListener(17);
				RemoteControlMainHolder.rewind_btn
						.setBackgroundResource(R.drawable.rewind);
				RemoteControlMainHolder.pre_btn
						.setBackgroundResource(R.drawable.pre);
				RemoteControlMainHolder.fastforward_btn
						.setBackgroundResource(R.drawable.fastforward);
				RemoteControlMainHolder.play_btn
						.setBackgroundResource(R.drawable.play);
				RemoteControlMainHolder.next_btn
						.setBackgroundResource(R.drawable.bluenext);
			}
		});
		// Each direction-pad key follows the same steps on ACTION_DOWN. It moves btn_circle to
		// that key's offset for the display height, disables the ring, and sends the key's
		// command. It then resets every other key's background and gives the pressed key its blue
		// variant. Menu sends 25.
		RemoteControlMainHolder.btn_menu.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				ActivityHelp.setFocusable(v);
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (height == 320) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 164, -7);
					} else if (height == 480) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 210, 2);
					} else if (height == 800) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 338, 6);
					} else if (height == 854) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 333, 15);
					} else if (height == 960) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 370, 2);
					} else if (height == 1024) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 400, -20);
					} else if (height == 1184) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 495, -35);
					}
					RemoteControlMainHolder.btn_circle.setEnabled(false);
					RemoteControlMainHolder.btn_circle.setClickable(false);
					ControlListener(25);
					// Resetting every sibling's background before setting the pressed key's means
					// only one key is highlighted, whichever key was pressed before.
					RemoteControlMainHolder.btn_ok
							.setBackgroundResource(R.drawable.btn_ok);
					RemoteControlMainHolder.btn_left
							.setBackgroundResource(R.drawable.btn_left);
					RemoteControlMainHolder.btn_up
							.setBackgroundResource(R.drawable.btn_up);
					RemoteControlMainHolder.btn_down
							.setBackgroundResource(R.drawable.btn_down);
					RemoteControlMainHolder.btn_source
							.setBackgroundResource(R.drawable.signal_source);
					RemoteControlMainHolder.btn_home
							.setBackgroundResource(R.drawable.home);
					RemoteControlMainHolder.btn_exit
							.setBackgroundResource(R.drawable.btn_back);
					RemoteControlMainHolder.btn_right
							.setBackgroundResource(R.drawable.btn_right);
					RemoteControlMainHolder.btn_menu
							.setBackgroundResource(R.drawable.bluebtn_menu);
					break;
				default:
					break;
				}
				return true;
			}
		});
		// Down key sends command 9. Its offset table has no 960 row, so on 960 px displays the
		// ring stays where it was.
		RemoteControlMainHolder.btn_down.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ActivityHelp.setFocusable(v);
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (height == 320) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 96, 78);
					} else if (height == 480) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 122, 130);
					} else if (height == 800) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 185, 251);
					} else if (height == 854) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 185, 250);
					} else if (height == 1024) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 245, 300);
					} else if (height == 1184) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 270, 390);
					}
					RemoteControlMainHolder.btn_circle.setClickable(false);
					RemoteControlMainHolder.btn_circle.setEnabled(false);
					ControlListener(9);
					RemoteControlMainHolder.btn_ok
							.setBackgroundResource(R.drawable.btn_ok);
					RemoteControlMainHolder.btn_left
							.setBackgroundResource(R.drawable.btn_left);
					RemoteControlMainHolder.btn_up
							.setBackgroundResource(R.drawable.btn_up);
					RemoteControlMainHolder.btn_source
							.setBackgroundResource(R.drawable.signal_source);
					RemoteControlMainHolder.btn_home
							.setBackgroundResource(R.drawable.home);
					RemoteControlMainHolder.btn_exit
							.setBackgroundResource(R.drawable.btn_back);
					RemoteControlMainHolder.btn_right
							.setBackgroundResource(R.drawable.btn_right);
					RemoteControlMainHolder.btn_menu
							.setBackgroundResource(R.drawable.btn_menu);
					RemoteControlMainHolder.btn_down
							.setBackgroundResource(R.drawable.bluebtn_down);
					break;
				default:
					break;
				}
				return true;
			}
		});
		// Up key sends command 8. The 1184 px branch also writes an extra log line.
		RemoteControlMainHolder.btn_up.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ActivityHelp.setFocusable(v);
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (height == 320) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 96, -6);
					} else if (height == 480) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 121, 1);
					} else if (height == 800) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 185, 0);
					} else if (height == 854) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 185, 10);
					} else if (height == 960) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 210, 2);
					} else if (height == 1024) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 242, -15);
					} else if (height == 1184) {
						Log.i("menu_btn_up", "1184 is  here!!!!!!!!!!!!!!!!!!");
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 270, -28);
					}
					Log.i("width:" + width, "height:" + height);
					RemoteControlMainHolder.btn_circle.setClickable(false);
					RemoteControlMainHolder.btn_circle.setEnabled(false);
					ControlListener(8);
					RemoteControlMainHolder.btn_ok
							.setBackgroundResource(R.drawable.btn_ok);
					RemoteControlMainHolder.btn_left
							.setBackgroundResource(R.drawable.btn_left);
					RemoteControlMainHolder.btn_menu
							.setBackgroundResource(R.drawable.btn_menu);
					RemoteControlMainHolder.btn_down
							.setBackgroundResource(R.drawable.btn_down);
					RemoteControlMainHolder.btn_source
							.setBackgroundResource(R.drawable.signal_source);
					RemoteControlMainHolder.btn_home
							.setBackgroundResource(R.drawable.home);
					RemoteControlMainHolder.btn_exit
							.setBackgroundResource(R.drawable.btn_back);
					RemoteControlMainHolder.btn_right
							.setBackgroundResource(R.drawable.btn_right);
					RemoteControlMainHolder.btn_up
							.setBackgroundResource(R.drawable.bluebtn_up);
					break;
				default:
					break;
				}
				return true;
			}
		});
		// Source key sends command 2. It uses small x offsets, such as 15, 3 at 800 px, which keep
		// the ring near the left column.
		RemoteControlMainHolder.btn_source.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ActivityHelp.setFocusable(v);
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (height == 320) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 21, -6);
					} else if (height == 480) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 25, 3);
					} else if (height == 800) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 15, 3);
					} else if (height == 854) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 15, 13);
					} else if (height == 960) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 37, 4);
					} else if (height == 1024) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 70, -20);
					} else if (height == 1184) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 30, -30);
					}
					RemoteControlMainHolder.btn_circle.setClickable(false);
					RemoteControlMainHolder.btn_circle.setEnabled(false);
					ControlListener(2);
					RemoteControlMainHolder.btn_ok
							.setBackgroundResource(R.drawable.btn_ok);
					RemoteControlMainHolder.btn_left
							.setBackgroundResource(R.drawable.btn_left);
					RemoteControlMainHolder.btn_menu
							.setBackgroundResource(R.drawable.btn_menu);
					RemoteControlMainHolder.btn_up
							.setBackgroundResource(R.drawable.btn_up);
					RemoteControlMainHolder.btn_down
							.setBackgroundResource(R.drawable.btn_down);
					RemoteControlMainHolder.btn_home
							.setBackgroundResource(R.drawable.home);
					RemoteControlMainHolder.btn_exit
							.setBackgroundResource(R.drawable.btn_back);
					RemoteControlMainHolder.btn_right
							.setBackgroundResource(R.drawable.btn_right);
					RemoteControlMainHolder.btn_source
							.setBackgroundResource(R.drawable.bluesignal_source);
					break;
				default:
					break;
				}
				return true;
			}
		});

		// Right key sends command 12. The ring goes to the right-key position, for example 22, 125
		// at 800 px.
		RemoteControlMainHolder.btn_right.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ActivityHelp.setFocusable(v);
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (height == 320) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 30, 37);
					} else if (height == 480) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 33, 60);
					} else if (height == 800) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 22, 125);
					} else if (height == 854) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 27, 120);
					} else if (height == 960) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 31, 122);
					} else if (height == 1024) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 65, 122);
					} else if (height == 1184) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 65, 150);
					}
					RemoteControlMainHolder.btn_circle.setEnabled(false);
					RemoteControlMainHolder.btn_circle.setClickable(false);
					ControlListener(12);
					RemoteControlMainHolder.btn_ok
							.setBackgroundResource(R.drawable.btn_ok);
					RemoteControlMainHolder.btn_menu
							.setBackgroundResource(R.drawable.btn_menu);
					RemoteControlMainHolder.btn_up
							.setBackgroundResource(R.drawable.btn_up);
					RemoteControlMainHolder.btn_down
							.setBackgroundResource(R.drawable.btn_down);
					RemoteControlMainHolder.btn_source
							.setBackgroundResource(R.drawable.signal_source);
					RemoteControlMainHolder.btn_home
							.setBackgroundResource(R.drawable.home);
					RemoteControlMainHolder.btn_exit
							.setBackgroundResource(R.drawable.btn_back);
					RemoteControlMainHolder.btn_right
							.setBackgroundResource(R.drawable.bluebtn_right);
					RemoteControlMainHolder.btn_left
							.setBackgroundResource(R.drawable.btn_left);
					break;
				case MotionEvent.ACTION_UP:
					break;
				default:
					break;
				}
				return true;
			}
		});
		// Left key sends command 11. The ring goes to the left-key position, for example 348, 127
		// at 800 px.
		RemoteControlMainHolder.btn_left.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ActivityHelp.setFocusable(v);
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (height == 320) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 165, 37);
					} else if (height == 480) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 213, 60);
					} else if (height == 800) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 348, 127);
					} else if (height == 854) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 343, 130);
					} else if (height == 960) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 373, 120);
					} else if (height == 1024) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 423, 120);
					} else if (height == 1184) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 450, 165);
					}
					RemoteControlMainHolder.btn_circle.setEnabled(false);
					RemoteControlMainHolder.btn_circle.setClickable(false);
					ControlListener(11);
					RemoteControlMainHolder.btn_ok
							.setBackgroundResource(R.drawable.btn_ok);
					RemoteControlMainHolder.btn_menu
							.setBackgroundResource(R.drawable.btn_menu);
					RemoteControlMainHolder.btn_up
							.setBackgroundResource(R.drawable.btn_up);
					RemoteControlMainHolder.btn_down
							.setBackgroundResource(R.drawable.btn_down);
					RemoteControlMainHolder.btn_source
							.setBackgroundResource(R.drawable.signal_source);
					RemoteControlMainHolder.btn_home
							.setBackgroundResource(R.drawable.home);
					RemoteControlMainHolder.btn_exit
							.setBackgroundResource(R.drawable.btn_back);
					RemoteControlMainHolder.btn_right
							.setBackgroundResource(R.drawable.btn_right);
					RemoteControlMainHolder.btn_left
							.setBackgroundResource(R.drawable.bluebtn_left);
					break;
				case MotionEvent.ACTION_UP:
					break;
				default:
					break;
				}
				return true;
			}
		});

		// Home key sends command 51. The mouse drawer's home button sends the same code.
		RemoteControlMainHolder.btn_home.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ActivityHelp.setFocusable(v);
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (height == 320) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 172, 79);
					} else if (height == 480) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 211, 120);
					} else if (height == 800) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 344, 260);
					} else if (height == 854) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 340, 258);
					} else if (height == 960) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 371, 255);
					} else if (height == 1024) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 405, 300);
					} else if (height == 1184) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 500, 390);
					}

					RemoteControlMainHolder.btn_circle.setEnabled(false);
					RemoteControlMainHolder.btn_circle.setClickable(false);
					ControlListener(51);
					RemoteControlMainHolder.btn_ok
							.setBackgroundResource(R.drawable.btn_ok);
					RemoteControlMainHolder.btn_left
							.setBackgroundResource(R.drawable.btn_left);
					RemoteControlMainHolder.btn_menu
							.setBackgroundResource(R.drawable.btn_menu);
					RemoteControlMainHolder.btn_up
							.setBackgroundResource(R.drawable.btn_up);
					RemoteControlMainHolder.btn_down
							.setBackgroundResource(R.drawable.btn_down);
					RemoteControlMainHolder.btn_source
							.setBackgroundResource(R.drawable.signal_source);
					RemoteControlMainHolder.btn_exit
							.setBackgroundResource(R.drawable.btn_back);
					RemoteControlMainHolder.btn_right
							.setBackgroundResource(R.drawable.btn_right);
					RemoteControlMainHolder.btn_home
							.setBackgroundResource(R.drawable.bluehome);
					break;
				case MotionEvent.ACTION_UP:
					break;
				default:
					break;
				}
				return true;
			}
		});
		// Back key sends command 14. The mouse drawer's back button sends the same code.
		RemoteControlMainHolder.btn_exit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ActivityHelp.setFocusable(v);
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (height == 320) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 20, 75);
					} else if (height == 480) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 21, 120);
					} else if (height == 800) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 13, 258);
					} else if (height == 854) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 20, 262);
					} else if (height == 960) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 41, 255);
					} else if (height == 1024) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 70, 300);
					} else if (height == 1184) {
						ActivityHelp.moveToRight(
								RemoteControlMainHolder.btn_circle, 35, 390);
					}
					RemoteControlMainHolder.btn_circle.setEnabled(false);
					RemoteControlMainHolder.btn_circle.setClickable(false);
					ControlListener(14);
					RemoteControlMainHolder.btn_ok
							.setBackgroundResource(R.drawable.btn_ok);
					RemoteControlMainHolder.btn_left
							.setBackgroundResource(R.drawable.btn_left);
					RemoteControlMainHolder.btn_menu
							.setBackgroundResource(R.drawable.btn_menu);
					RemoteControlMainHolder.btn_up
							.setBackgroundResource(R.drawable.btn_up);
					RemoteControlMainHolder.btn_down
							.setBackgroundResource(R.drawable.btn_down);
					RemoteControlMainHolder.btn_source
							.setBackgroundResource(R.drawable.signal_source);
					RemoteControlMainHolder.btn_right
							.setBackgroundResource(R.drawable.btn_right);
					RemoteControlMainHolder.btn_home
							.setBackgroundResource(R.drawable.home);
					RemoteControlMainHolder.btn_exit
							.setBackgroundResource(R.drawable.bluebtn_back);
					break;
				case MotionEvent.ACTION_UP:
					break;
				default:
					break;
				}
				return true;
			}
		});


		// Runs on the looper of the thread that called registerListeners. This lets the volume
		// threads hand the hiding of views back to that thread. Unknown what values are ignored.
		mHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				
				switch (msg.what) {

				case 0:
					closevolume_ch();
					break;

				case 1:
					closevolume_menu();
					break;
				case 2:
					closevolume_play();
					break;
				case 3:
					closevolume_sysctl();
					break;
				default:
					break;
				}
			}
		};
		

		
		// Opens or closes the volume panel of whichever ScrollLayout screen is current, 0 to 3;
		// any other screen index does nothing. Each open shows that panel, hides the others,
		// restores views other openers hid, disables only its own control group and starts a hide
		// thread. Pressing again while it is open closes it at once.
		RemoteControlMainHolder.btn_sound.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if (ScrollLayout.getCurScreen() == 0) {
					if (isChannelPressedSound) {
						RemoteControlMainHolder.channel_volume
								.setVisibility(View.VISIBLE);
						RemoteControlMainHolder.relativeLayout_number
								.setVisibility(View.INVISIBLE);
						RemoteControlMainHolder.function_volume
								.setVisibility(View.INVISIBLE);
						RemoteControlMainHolder.play_volume.setVisibility(View.INVISIBLE);
						RemoteControlMainHolder.sysctl_volume
								.setVisibility(View.INVISIBLE);

						RemoteControlMainHolder.img_func3d
								.setVisibility(View.VISIBLE);
						RemoteControlMainHolder.img_cutscreen
								.setVisibility(View.VISIBLE);
						RemoteControlMainHolder.img_decscreen
								.setVisibility(View.VISIBLE);

						RemoteControlMainHolder.color_function_r
								.setVisibility(View.VISIBLE);
						RemoteControlMainHolder.btn_menu.setVisibility(View.VISIBLE);
						RemoteControlMainHolder.btn_up.setVisibility(View.VISIBLE);
						RemoteControlMainHolder.btn_source.setVisibility(View.VISIBLE);
						RemoteControlMainHolder.pre_btn.setVisibility(View.VISIBLE);
						// Only the channel controls under the panel are disabled; the other three
						// groups are re-enabled, since another screen's panel may have left them
						// disabled.
						ActivityHelp.setChannelViewEnabledOrInvalid(false,
								RemoteControlMainHolder.img_ch_ok,
								RemoteControlMainHolder.img_ch_up,
								RemoteControlMainHolder.img_ch_down,
								RemoteControlMainHolder.img_circle);
						ActivityHelp.setSysctlViewEnabledOrInvalid(true,
								RemoteControlMainHolder.img_rectask,
								RemoteControlMainHolder.img_cutscreen,
								RemoteControlMainHolder.img_decscreen,
								RemoteControlMainHolder.img_circle_sysctl,
								RemoteControlMainHolder.img_func3d);
						ActivityHelp.setFunctionViewEnabledOrInvalid(true,
								RemoteControlMainHolder.btn_menu,
								RemoteControlMainHolder.btn_up,
								RemoteControlMainHolder.btn_down,
								RemoteControlMainHolder.btn_source,
								RemoteControlMainHolder.btn_ok,
								RemoteControlMainHolder.btn_left,
								RemoteControlMainHolder.btn_right,
								RemoteControlMainHolder.btn_exit,
								RemoteControlMainHolder.btn_circle,
								RemoteControlMainHolder.btn_home);
						ActivityHelp.setPlayViewEnabledOrInvalid(true,
								RemoteControlMainHolder.next_btn,
								RemoteControlMainHolder.pre_btn,
								RemoteControlMainHolder.rewind_btn,
								RemoteControlMainHolder.fastforward_btn,
								RemoteControlMainHolder.btn_screen_circle);
						isChannelPressedSound = false;
						isFunctionPressedSound = true;
						isPlayPressedSound = true;
						isSysctlPressedSound = true;
						// The start time is taken before the thread starts, so the thread's first
						// check already measures against this opening.
						firstClick_sound = System.currentTimeMillis();
						new Thread(new Runnable() {
							public void run() {
								// Polls the clock continuously, with no sleep, until 3000 ms have
								// passed since firstClick_sound. If btn_sound reopens the panel
								// while an older thread is still looping, both threads read the
								// same fields, so both wait for the newer window.
								while (lastClick_sound - firstClick_sound < eclipsetime) {
									lastClick_sound = System.currentTimeMillis();
									Log.e("firstClick_sound:"
											+ firstClick_sound,
											"lastClick_sound:" + lastClick_sound);
								}
								// A new Message with what 0 is posted to mHandler, which calls
								// closevolume_ch on the handler's thread.
								Message message = new Message();
								message.what = 0;
								mHandler.sendMessage(message);
							}
						}).start();

					} else {
						// Closing by hand does not stop the running thread. When its window ends,
						// it still posts, and closevolume_ch runs a second time.
						closevolume_ch();
					}
				} else if (ScrollLayout.getCurScreen() == 1) {
					if (isFunctionPressedSound) {
						RemoteControlMainHolder.function_volume
								.setVisibility(View.VISIBLE);
						RemoteControlMainHolder.channel_volume
								.setVisibility(View.INVISIBLE);
						RemoteControlMainHolder.play_volume.setVisibility(View.INVISIBLE);
						RemoteControlMainHolder.sysctl_volume
								.setVisibility(View.INVISIBLE);
						// The function panel covers the colour row and the top keys, so
						// color_function_r, btn_menu, btn_up and btn_source are hidden while it is
						// shown.
						RemoteControlMainHolder.color_function_r.setVisibility(View.INVISIBLE);
						RemoteControlMainHolder.btn_menu.setVisibility(View.INVISIBLE);

						RemoteControlMainHolder.btn_up.setVisibility(View.INVISIBLE);
						RemoteControlMainHolder.btn_source.setVisibility(View.INVISIBLE);
						RemoteControlMainHolder.relativeLayout_number
								.setVisibility(View.VISIBLE);
						RemoteControlMainHolder.img_func3d
								.setVisibility(View.VISIBLE);
						RemoteControlMainHolder.img_cutscreen
								.setVisibility(View.VISIBLE);
						RemoteControlMainHolder.img_decscreen
								.setVisibility(View.VISIBLE);
						RemoteControlMainHolder.pre_btn.setVisibility(View.VISIBLE);

						ActivityHelp.setChannelViewEnabledOrInvalid(true,
								RemoteControlMainHolder.img_ch_ok,
								RemoteControlMainHolder.img_ch_up,
								RemoteControlMainHolder.img_ch_down,
								RemoteControlMainHolder.img_circle);
						ActivityHelp.setSysctlViewEnabledOrInvalid(true,
								RemoteControlMainHolder.img_rectask,
								RemoteControlMainHolder.img_cutscreen,
								RemoteControlMainHolder.img_decscreen,
								RemoteControlMainHolder.img_circle_sysctl,
								RemoteControlMainHolder.img_func3d);
						ActivityHelp.setFunctionViewEnabledOrInvalid(false,
								RemoteControlMainHolder.btn_menu,
								RemoteControlMainHolder.btn_up,
								RemoteControlMainHolder.btn_down,
								RemoteControlMainHolder.btn_source,
								RemoteControlMainHolder.btn_ok,
								RemoteControlMainHolder.btn_left,
								RemoteControlMainHolder.btn_right,
								RemoteControlMainHolder.btn_exit,
								RemoteControlMainHolder.btn_circle,
								RemoteControlMainHolder.btn_home);
						ActivityHelp.setPlayViewEnabledOrInvalid(true,
								RemoteControlMainHolder.next_btn,
								RemoteControlMainHolder.pre_btn,
								RemoteControlMainHolder.rewind_btn,
								RemoteControlMainHolder.fastforward_btn,
								RemoteControlMainHolder.btn_screen_circle);
						isFunctionPressedSound = false;
						isChannelPressedSound = true;
						isPlayPressedSound = true;
						isSysctlPressedSound = true;
						// Same timing scheme as the channel panel, using firstClick1_sound and
						// lastClick1_sound and posting what 1.
						firstClick1_sound = System.currentTimeMillis();
						new Thread(new Runnable() {
							public void run() {
								while (lastClick1_sound - firstClick1_sound < eclipsetime) {
									lastClick1_sound = System.currentTimeMillis();
								}
								Message message = new Message();
								message.what = 1;
								mHandler.sendMessage(message);
							}
						}).start();

					} else {
						closevolume_menu();
					}
				} else if (ScrollLayout.getCurScreen() == 2) {
					if (isPlayPressedSound) {
						RemoteControlMainHolder.play_volume.setVisibility(View.VISIBLE);
						RemoteControlMainHolder.channel_volume
								.setVisibility(View.INVISIBLE);
						RemoteControlMainHolder.function_volume
								.setVisibility(View.INVISIBLE);
						RemoteControlMainHolder.sysctl_volume
								.setVisibility(View.INVISIBLE);
						// The play panel hides pre_btn, and later btn_screen_circle, because they
						// sit under it.
						RemoteControlMainHolder.pre_btn
								.setVisibility(View.INVISIBLE);

						RemoteControlMainHolder.color_function_r.setVisibility(View.VISIBLE);
						RemoteControlMainHolder.btn_menu.setVisibility(View.VISIBLE);
						RemoteControlMainHolder.btn_up.setVisibility(View.VISIBLE);
						RemoteControlMainHolder.btn_source.setVisibility(View.VISIBLE);
						RemoteControlMainHolder.relativeLayout_number
								.setVisibility(View.VISIBLE);
						RemoteControlMainHolder.img_func3d
								.setVisibility(View.VISIBLE);
						RemoteControlMainHolder.img_cutscreen
								.setVisibility(View.VISIBLE);
						RemoteControlMainHolder.img_decscreen
								.setVisibility(View.VISIBLE);

						ActivityHelp.setChannelViewEnabledOrInvalid(true,
								RemoteControlMainHolder.img_ch_ok,
								RemoteControlMainHolder.img_ch_up,
								RemoteControlMainHolder.img_ch_down,
								RemoteControlMainHolder.img_circle);
						ActivityHelp.setSysctlViewEnabledOrInvalid(true,
								RemoteControlMainHolder.img_rectask,
								RemoteControlMainHolder.img_cutscreen,
								RemoteControlMainHolder.img_decscreen,
								RemoteControlMainHolder.img_circle_sysctl,
								RemoteControlMainHolder.img_func3d);
						ActivityHelp.setFunctionViewEnabledOrInvalid(true,
								RemoteControlMainHolder.btn_menu,
								RemoteControlMainHolder.btn_up,
								RemoteControlMainHolder.btn_down,
								RemoteControlMainHolder.btn_source,
								RemoteControlMainHolder.btn_ok,
								RemoteControlMainHolder.btn_left,
								RemoteControlMainHolder.btn_right,
								RemoteControlMainHolder.btn_exit,
								RemoteControlMainHolder.btn_circle,
								RemoteControlMainHolder.btn_home);
						ActivityHelp.setPlayViewEnabledOrInvalid(false,
								RemoteControlMainHolder.next_btn,
								RemoteControlMainHolder.pre_btn,
								RemoteControlMainHolder.rewind_btn,
								RemoteControlMainHolder.fastforward_btn,
								RemoteControlMainHolder.btn_screen_circle);
						RemoteControlMainHolder.btn_screen_circle.setVisibility(View.INVISIBLE);
						isPlayPressedSound = false;
						isFunctionPressedSound = true;
						isChannelPressedSound = true;
						isSysctlPressedSound = true;
						// Same timing scheme, using firstClick2_sound and lastClick2_sound and
						// posting what 2.
						firstClick2_sound = System.currentTimeMillis();
						new Thread(new Runnable() {
							public void run() {
								while (lastClick2_sound - firstClick2_sound < eclipsetime) {
									lastClick2_sound = System.currentTimeMillis();
								}
								Message message = new Message();
								message.what = 2;
								mHandler.sendMessage(message);
							}
						}).start();

					} else {
						closevolume_play();
					}
				} else if (ScrollLayout.getCurScreen() == 3) {
					Log.i("currScreen", "now  is  here!!!!!!!!!!!!!!!!!"
                            + isPlayPressedSound);
					// The system-control panel hides the 3D, cut-screen and decscreen images.
					// img_rectask stays visible.
					if (isSysctlPressedSound) {
						RemoteControlMainHolder.play_volume
								.setVisibility(View.INVISIBLE);
						RemoteControlMainHolder.channel_volume
								.setVisibility(View.INVISIBLE);
						RemoteControlMainHolder.function_volume
								.setVisibility(View.INVISIBLE);
						RemoteControlMainHolder.sysctl_volume
								.setVisibility(View.VISIBLE);
						RemoteControlMainHolder.img_func3d
								.setVisibility(View.INVISIBLE);
						RemoteControlMainHolder.img_cutscreen
								.setVisibility(View.INVISIBLE);
						RemoteControlMainHolder.img_decscreen
								.setVisibility(View.INVISIBLE);
						RemoteControlMainHolder.pre_btn.setVisibility(View.VISIBLE);
						RemoteControlMainHolder.color_function_r.setVisibility(View.VISIBLE);
						RemoteControlMainHolder.btn_menu.setVisibility(View.VISIBLE);
						RemoteControlMainHolder.btn_up.setVisibility(View.VISIBLE);
						RemoteControlMainHolder.btn_source.setVisibility(View.VISIBLE);
						RemoteControlMainHolder.relativeLayout_number
								.setVisibility(View.VISIBLE);
						RemoteControlMainHolder.btn_screen_circle
								.setVisibility(View.INVISIBLE);

						ActivityHelp.setChannelViewEnabledOrInvalid(true,
								RemoteControlMainHolder.img_ch_ok,
								RemoteControlMainHolder.img_ch_up,
								RemoteControlMainHolder.img_ch_down,
								RemoteControlMainHolder.img_circle);
						ActivityHelp.setSysctlViewEnabledOrInvalid(false,
								RemoteControlMainHolder.img_rectask,
								RemoteControlMainHolder.img_cutscreen,
								RemoteControlMainHolder.img_decscreen,
								RemoteControlMainHolder.img_circle_sysctl,
								RemoteControlMainHolder.img_func3d);
						ActivityHelp.setFunctionViewEnabledOrInvalid(true,
								RemoteControlMainHolder.btn_menu,
								RemoteControlMainHolder.btn_up,
								RemoteControlMainHolder.btn_down,
								RemoteControlMainHolder.btn_source,
								RemoteControlMainHolder.btn_ok,
								RemoteControlMainHolder.btn_left,
								RemoteControlMainHolder.btn_right,
								RemoteControlMainHolder.btn_exit,
								RemoteControlMainHolder.btn_circle,
								RemoteControlMainHolder.btn_home);
						ActivityHelp.setPlayViewEnabledOrInvalid(true,
								RemoteControlMainHolder.next_btn,
								RemoteControlMainHolder.pre_btn,
								RemoteControlMainHolder.rewind_btn,
								RemoteControlMainHolder.fastforward_btn,
								RemoteControlMainHolder.btn_screen_circle);
						isPlayPressedSound = true;
						isFunctionPressedSound = true;
						isChannelPressedSound = true;
						isSysctlPressedSound = false;
						// Same timing scheme, using firstClick3_sound and lastClick3_sound and
						// posting what 3.
						firstClick3_sound = System.currentTimeMillis();
						new Thread(new Runnable() {
							public void run() {
								while (lastClick3_sound - firstClick3_sound < eclipsetime) {
									lastClick3_sound = System.currentTimeMillis();
								}
								Message message = new Message();
								message.what = 3;
								mHandler.sendMessage(message);
							}
						}).start();

					} else {
						closevolume_sysctl();
					}
				}
			}
		});

		// The handle arrow image follows the drawer's state: arrowtail while open, arrowhead while
		// closed.
		RemoteControlMainHolder.slidingDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
					@Override
					public void onDrawerOpened() {
						RemoteControlMainHolder.sdArrow.setImageResource(R.drawable.arrowtail);

					}
				});
		RemoteControlMainHolder.slidingDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
					@Override
					public void onDrawerClosed() {
						RemoteControlMainHolder.sdArrow.setImageResource(R.drawable.arrowhead);

					}
				});
		// Closing settings brings back the main drawer that grid item 0 hid, and removes the
		// settings drawer from layout.
		RemoteControlMainHolder.settingSlidingDrawer
				.setOnDrawerCloseListener(new OnDrawerCloseListener() {
					@Override
					public void onDrawerClosed() {
						RemoteControlMainHolder.slidingDrawer.setVisibility(View.VISIBLE);
						RemoteControlMainHolder.settingSlidingDrawer.setVisibility(View.GONE);

					}
				});
		RemoteControlMainHolder.sysinfoSlidingDrawer
				.setOnDrawerOpenListener(new OnDrawerOpenListener() {
					@Override
					public void onDrawerOpened() {
						// The text is copied from the holder's string on each open, so the drawer
						// shows the value current at that moment.
						RemoteControlMainHolder.sysinfoText.setText(RemoteControlMainHolder.sysinfoString);
					}
				});

		// The mouse and send-text drawers restore the main drawer when they close, undoing the
		// GONE set when they were opened.
		RemoteControlMainHolder.mousectlSlidingDrawer
				.setOnDrawerCloseListener(new OnDrawerCloseListener() {
					@Override
					public void onDrawerClosed() {
						RemoteControlMainHolder.slidingDrawer.setVisibility(View.VISIBLE);
						RemoteControlMainHolder.mousectlSlidingDrawer.setVisibility(View.GONE);
					}
				});
		RemoteControlMainHolder.sendmsgSlidingDrawer
		.setOnDrawerCloseListener(new OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				RemoteControlMainHolder.slidingDrawer.setVisibility(View.VISIBLE);
				RemoteControlMainHolder.sendmsgSlidingDrawer.setVisibility(View.GONE);
			}
		});
		// Closing from the top-level list, whose title equals the remote_control_list string,
		// simply hides the drawer. From any other title, the drawer goes back to the top level: it
		// restores the title and exit text, rebuilds the channel adapter and reopens itself.
		RemoteControlMainHolder.channelListSlidingDrawer
		.setOnDrawerCloseListener(new OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				if (RemoteControlMainHolder.channelList_txt.getText()
						.toString()
						.equals(remoteControlMainActivity.getResources()
								.getString(R.string.remote_control_list))) {
					RemoteControlMainHolder.slidingDrawer.setVisibility(View.VISIBLE);
					RemoteControlMainHolder.channelListSlidingDrawer.setVisibility(View.GONE);
				} else {
					RemoteControlMainHolder.channelList_exit_btn.setText(remoteControlMainActivity
							.getResources().getString(R.string.exit_bt));
					RemoteControlMainHolder.channelList_txt
							.setText(remoteControlMainActivity.getResources()
									.getString(R.string.remote_control_list));
					LayoutInflater mInflater = LayoutInflater
							.from(remoteControlMainActivity);
					Bitmap mIcon1 = BitmapFactory.decodeResource(
							remoteControlMainActivity.getResources(),
							R.drawable.icon_play);
					Bitmap mIcon2 = BitmapFactory.decodeResource(
							remoteControlMainActivity.getResources(),
							R.drawable.line);
					ChannelListAdapter channelListAdapter = new ChannelListAdapter(
							mInflater, mIcon1, mIcon2);
					RemoteControlMainHolder.channelList_content_list
							.setAdapter(channelListAdapter);
					RemoteControlMainHolder.channelListSlidingDrawer.open();
				}
			}
		});

		// These drawers use ModifySlidingDrawer's own close callback and only hide themselves. The
		// main drawer's visibility is left as it is.
		RemoteControlMainHolder.tvConnectlListSlidingDrawer
		.setOnSelfDrawerCloseListener(new ModifySlidingDrawer.OnSelfDrawerCloseListener() {
			public void onDrawerClosed() {
				RemoteControlMainHolder.tvConnectlListSlidingDrawer.setVisibility(View.GONE);
			}
		});

		RemoteControlMainHolder.remoteControlModeSlidingDrawer
				.setOnDrawerCloseListener(new OnDrawerCloseListener() {
					public void onDrawerClosed() {
						RemoteControlMainHolder.remoteControlModeSlidingDrawer
								.setVisibility(View.GONE);
					}
				});

		RemoteControlMainHolder.addTVSlidingDrawer
		.setOnSelfDrawerCloseListener(new ModifySlidingDrawer.OnSelfDrawerCloseListener() {
			public void onDrawerClosed() {
				RemoteControlMainHolder.addTVSlidingDrawer.setVisibility(View.GONE);
			}
		});

		RemoteControlMainHolder.sysinfoSlidingDrawer
				.setOnDrawerCloseListener(new OnDrawerCloseListener() {
					public void onDrawerClosed() {
						RemoteControlMainHolder.sysinfoSlidingDrawer.setVisibility(View.GONE);
					}
				});
		// Makes the area clickable and focusable on every event, then hands the event to the
		// gesture detector. The detector's result becomes this listener's return value.
		RemoteControlMainHolder.layout_first_item.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						v.setClickable(true);
						v.setFocusable(true);

						return mGestureDetector.onTouchEvent(event);
					}
				});
		// Runs on every touch event, including moves, and applies the same fixed offsets each
		// time. For example, at 800 or 854 px it calls moveLayoutView(relativeLayout_number, 1)
		// and moveLayoutView(layout_first_item, 180). It then re-enables digits 0 and 6 to 9.
		// Heights other than 320, 480, 800, 854, 1024 and 1184 move nothing.
		RemoteControlMainHolder.relativeLayout_number.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (height == 320) {
							ActivityHelp.moveLayoutView(
									RemoteControlMainHolder.relativeLayout_number, 2);
							ActivityHelp.moveLayoutView(
									RemoteControlMainHolder.layout_first_item, 80);
						} else if (height == 480) {
							ActivityHelp.moveLayoutView(
									RemoteControlMainHolder.relativeLayout_number, 1);
							ActivityHelp.moveLayoutView(
									RemoteControlMainHolder.layout_first_item, 130);
						} else if ((height == 854) || (height == 800)) {
							ActivityHelp.moveLayoutView(
									RemoteControlMainHolder.relativeLayout_number, 1);
							ActivityHelp.moveLayoutView(
									RemoteControlMainHolder.layout_first_item, 180);
						} else if ((height == 1024) || (height == 1184)) {
							ActivityHelp.moveLayoutView(
									RemoteControlMainHolder.relativeLayout_number, 1);
							ActivityHelp.moveLayoutView(
									RemoteControlMainHolder.layout_first_item, 180);
						}
						// Only these five digit buttons are toggled here; 1 to 5 are never
						// disabled or enabled by this listener.
						setClickAndEnable(RemoteControlMainHolder.btn_0, true);
						setClickAndEnable(RemoteControlMainHolder.btn_6, true);
						setClickAndEnable(RemoteControlMainHolder.btn_7, true);
						setClickAndEnable(RemoteControlMainHolder.btn_8, true);
						setClickAndEnable(RemoteControlMainHolder.btn_9, true);
						return true;
					}
				});

		RemoteControlMainHolder.medium.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.setClickable(true);
				v.setFocusable(true);

				return mGestureDetector.onTouchEvent(event);
			}
		});

		// Tapping the colour row resets it and medium to fixed offsets for the display height and
		// re-enables all four colour buttons. At 800 or 854 px, for example, medium moves by 20.
		RemoteControlMainHolder.color_function_r.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (height == 320) {
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.color_function_r, 1);
					ActivityHelp.moveLayoutView(RemoteControlMainHolder.medium,
							10);
				} else if (height == 480) {
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.color_function_r, 1);
					ActivityHelp.moveLayoutView(RemoteControlMainHolder.medium,
							10);
				} else if ((height == 854) || (height == 800)) {
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.color_function_r, 1);
					ActivityHelp.moveLayoutView(RemoteControlMainHolder.medium,
							20);
				} else if ((height == 1024) || (height == 1184)) {
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.color_function_r, 1);
					ActivityHelp.moveLayoutView(RemoteControlMainHolder.medium,
							20);
				}
				setClickAndEnable(RemoteControlMainHolder.btn_function_red,
						true);
				setClickAndEnable(RemoteControlMainHolder.btn_function_yellow,
						true);
				setClickAndEnable(RemoteControlMainHolder.btn_function_green,
						true);
				setClickAndEnable(RemoteControlMainHolder.btn_function_blue,
						true);
			}
		});

		// Both checks run, so an empty name and a bad IP produce two toasts. Tools.isboolIp
		// decides whether the IP text is accepted. Only when both pass is the device added.
		RemoteControlMainHolder.tv_connect_add_finish_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean isOk = true;

						if (RemoteControlMainHolder.device_name_txt.getText().toString()
								.equals("")) {
							Tools.showToast(
									remoteControlMainActivity,
									remoteControlMainActivity
											.getString(R.string.tip_not_allow_null));

							isOk = false;
						}

						if (!Tools.isboolIp(RemoteControlMainHolder.device_ip_txt.getText()
								.toString())) {
							Toast.makeText(
									remoteControlMainActivity,
									remoteControlMainActivity.getResources().getString(
											R.string.tip_not_allowed_ip), Toast.LENGTH_SHORT)
									.show();
							isOk = false;
						}
						if (isOk) {
							// The DAO call runs off the UI thread. The result goes back through
							// the activity's deviceHandler as a Message with what 2097154.
							new Thread(new Runnable() {
								@Override
								public void run() {
									Message mes = new Message();
									mes.what = 2097154;
									try {
										DeviceDisplay device = remoteControlMainActivity.tvrcDao
												.addDevice(RemoteControlMainHolder.device_name_txt
														.getText().toString(),
														RemoteControlMainHolder.device_ip_txt.getText()
																.toString());

										// arg1 is set to 1 when a device is returned and stored as
										// both the activity's and DeviceDisplayHelp's selected
										// device. It is set to 2 when adding or updating the
										// status throws.
										device.setStatus(DeviceDisplay.Status.CONNECTED, true);
										if (device != null) {
											remoteControlMainActivity.onSelectedDeviceDisplay = device;
											DeviceDisplayHelp.onSelectedDevice = device;
											mes.arg1 = 1;
										}
									} catch (Exception e) {
										e.printStackTrace();
										mes.arg1 = 2;
									}
									remoteControlMainActivity.deviceHandler.sendMessage(mes);
								}
							}).start();
							// The drawer closes right after the thread starts, without waiting for
							// the add to finish.
							RemoteControlMainHolder.addTVSlidingDrawer.close();
						}
					}
				});

		// Mouse-drawer Home and Back send the same codes, 51 and 14, as the direction pad's home
		// and exit keys.
		RemoteControlMainHolder.mousehomeBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ControlListener(51);
						Log.d("-----Mouse_LeftKeyDown-----", "...");
					}
				});
		RemoteControlMainHolder.mousebackBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ControlListener(14);
						Log.d("-----Mouse_EXIT-----", "...");
					}
				});

		// Kept in the holder so the same instance can be attached elsewhere; here it drives
		// allpad. A second down within 300 ms of the first counts as a double tap and sets
		// isPress. Moves send relative deltas every fourth event.
		RemoteControlMainHolder.imageButtonTouchListener = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Log.d("-----ACTION_DOWN-----", "---:" + count);
					// An expired window is discarded first. With the first down at 1000 and the
					// next at 1500, 500 > 300, so count drops to 0 and this down starts a new
					// window as a single tap.
					if (firstClick != 0
							&& System.currentTimeMillis() - firstClick > 300) {
						count = 0;
					}
					count++;

					// A single tap clears isPress, including a press set by
					// LeftButtonTouchListener.
					if (count == 1) {
						firstClick = System.currentTimeMillis();
						Log.v("-----Single Click-----",
								"isPress:***********false");

						isPress = false;

					} else if (count == 2) {

						lastClick = System.currentTimeMillis();
						if (lastClick - firstClick < 300) {
							Log.v("-----Double Click-----",
									"isPress:***********true");
							isPress = true;
						}

						count = 0;
						firstClick = 0;
						lastClick = 0;
					}

					// The down position is the starting point for the first movement delta.
					RemoteControlMainHolder.curX = event.getX();
					RemoteControlMainHolder.curY = event.getY();
					// The button-down is sent only on the second tap of a double tap, and at 0, 0.
					if (isPress) {
						remoteControlMainActivity.mousectlButtonDown(0.0F, 0.0F);
					}
					break;

				case MotionEvent.ACTION_UP:

					Log.d("-----ACTION_UP-----", "---");
					// Releases the button whenever isPress is still true, so after a double tap
					// each later up also sends a button-up until a single tap clears isPress.
					if (isPress) {
						remoteControlMainActivity.mousectlButtonUp(0.0F, 0.0F);
					}
					break;

				case MotionEvent.ACTION_MOVE:
					Log.d("-----ACTION_MOVE-----", "---");
					Log.v("-----curr mod data -----", "curr mod movecount:"
							+ movecount + "movecount mod:" + movecount % 11);

					// Only every fourth move is sent, which reduces the number of mouse messages.
					movecount++;
					if ((movecount) % 4 == 0) {
						RemoteControlMainHolder.preX = RemoteControlMainHolder.curX;
						RemoteControlMainHolder.preY = RemoteControlMainHolder.curY;

						RemoteControlMainHolder.curX = event.getX();
						RemoteControlMainHolder.curY = event.getY();
						finishtime = System.currentTimeMillis();
						Log.d("-----the time  per 10 -----", "curr movecount:"
								+ movecount + "---ms:"
								+ (finishtime - startime));

						 // Sends the offset from the point saved at the previous sample. For
						 // example, a down at (100, 100) and a fourth move at (112, 95) give
						 // mousectlMouseMove(12, -5).
						 remoteControlMainActivity.mousectlMouseMove(
								RemoteControlMainHolder.curX - RemoteControlMainHolder.preX,
								RemoteControlMainHolder.curY - RemoteControlMainHolder.preY);
					}
					break;
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so allpad's own touch handling runs
				// as well.
				return false;
			}
		};

		RemoteControlMainHolder.allpad.setOnTouchListener(RemoteControlMainHolder.imageButtonTouchListener);
		
		// Only toggles isPress on down and up, and consumes every event. Because it shares the
		// field with the pad listener, a single tap on the pad also resets it.
		RemoteControlMainHolder.LeftButtonTouchListener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					if (!isPress) {
						isPress = true;
					}


					Log.v("-----ACTION_DOWN-----", "Left Key  have down");
					break;
				case MotionEvent.ACTION_UP:
					if (isPress) {
						isPress = false;
					}
					Log.v("-----ACTION_UP-----", "Left Key  have up");
					break;
				default:
					break;
				}
				return true;
			}

		};

	}



	/**
	 * Launches another app's activity by explicit component with the VIEW action. It passes the
	 * selected device's IP under "Device_choice_ip". Callers check that a device is selected
	 * first.
	 */
	protected void startVAFclient() {
		String actPackage = "com.iflytek.vaf.remote";
		String actClass = "com.iflytek.vaf.remote.RemoteVAFSampleActivity";
		try {
			Bundle deviceDisplayBundle = new Bundle();
			deviceDisplayBundle.putString("Device_choice_ip",
					DeviceDisplayHelp.onSelectedDevice.getIp());
			ComponentName comp = new ComponentName(actPackage, actClass);
			Intent intent = new Intent();
			intent.setComponent(comp);
			intent.putExtras(deviceDisplayBundle);
			intent.setAction("android.intent.action.VIEW");
			remoteControlMainActivity.startActivity(intent);

		} catch (Exception e) {
			// Any exception from building or starting the intent, such as the target activity
			// being absent, falls back to the activity's apkInstall with this APK name.
			remoteControlMainActivity.apkInstall("HaierVolumeRC.apk");
			e.printStackTrace();
		}
	}

	/**
	 * Parcels the whole selected DeviceDisplay under "DeviceDisplay" for the file app.
	 */
	protected void startSwingScreen() {

		String actPackage = "com.raltenex.haier.filefly";
		String actClass = "com.raltenex.haier.filefly.ui.activity.local.main.FileFlyMainActivity";

		try {
			Bundle deviceDisplayBundle = new Bundle();

			// Copies the device type's display string into tvService just before parceling, so the
			// receiver gets the current type.
			DeviceDisplayHelp.onSelectedDevice.setTvService(DeviceDisplayHelp.onSelectedDevice
					.getDevice().getType().getDisplayString());

			deviceDisplayBundle.putParcelable("DeviceDisplay", DeviceDisplayHelp.onSelectedDevice);
			ComponentName comp = new ComponentName(actPackage, actClass);
			Intent intent = new Intent();
			intent.setComponent(comp);
			intent.putExtras(deviceDisplayBundle);
			intent.setAction("android.intent.action.VIEW");
			remoteControlMainActivity.startActivity(intent);

		} catch (Exception e) {
			// Any exception, including one from reading the device type, falls back to installing
			// this APK.
			remoteControlMainActivity.apkInstall("HaierFileFly.apk");
			e.printStackTrace();
		}
	}

	/**
	 * Requires the selected device to expose the tvcontrol service and its "GetTVLiveAddr" action.
	 * If either is missing, it shows a toast and does not launch.
	 */
	protected void startYiPing() {
		try {
			Service tvControlService = remoteControlMainActivity
					.getOnSelectedDeviceService(TVRCConstant.ServiceId_tvcontrol);
			if (tvControlService == null) {
				Toast.makeText(
						remoteControlMainActivity,
						remoteControlMainActivity.getResources().getString(
								R.string.upnp_service_not_found), Toast.LENGTH_SHORT).show();
				return;
			}
			Action action = tvControlService.getAction("GetTVLiveAddr");

			// A service without the action shows the not_move message and stops here.
			if (action == null) {
				Toast.makeText(remoteControlMainActivity,
						remoteControlMainActivity.getResources().getString(R.string.not_move),
						Toast.LENGTH_SHORT).show();
			} else {

				String actPackage = "com.raltenex.haier.yiping";
				String actClass = "com.raltenex.haier.yiping.ui.activity.yipingmain.YiPingMainActivity";

				try {
					ComponentName comp = new ComponentName(actPackage,
							actClass);
					Intent intent = new Intent();
					intent.setComponent(comp);

					Bundle deviceDisplayBundle = new Bundle();
					System.out
							.println("1617:::::::::"
									+ DeviceDisplayHelp.onSelectedDevice
											.getDevice());
					// Passes the whole DeviceDisplay parcelable, as startSwingScreen does.
					deviceDisplayBundle.putParcelable("DeviceDisplay",
							DeviceDisplayHelp.onSelectedDevice);

					System.out
							.println("{{{{{{{{{{{{{{}}}}}}}}}}}}}}}}}"
									+ DeviceDisplayHelp.onSelectedDevice
											.getPort());

					intent.putExtras(deviceDisplayBundle);
					intent.setAction("android.intent.action.VIEW");
					remoteControlMainActivity.startActivity(intent);
				} catch (Exception e) {
					// A failure while launching falls back to installing this APK.
					remoteControlMainActivity.apkInstall("HaierYiPing.apk");
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			// Errors outside the launch, such as looking up the service, are handled by showing
			// the device-selection dialog.
			remoteControlMainActivity.showDialog(DIALOG_DEVICE_SELECTED);
			e.printStackTrace();
		}

	}

	/**
	 * Central gate for whichWay commands. With a device selected it sends the code and vibrates;
	 * otherwise it only shows the selection dialog. Callers have already updated the highlights
	 * before calling it.
	 */
	public void ControlListener(int whichbtn) {
		if (DeviceDisplayHelp.onSelectedDevice != null) {
			remoteControlMainActivity.getCommandService().whichWay(whichbtn);
			remoteControlMainActivity.vibrate();
		} else {
			remoteControlMainActivity.showDialog(DIALOG_DEVICE_SELECTED);
		}
	}

	/**
	 * Same device gate as ControlListener, but without vibration.
	 */
	public void SendStringToTV(String sendtotv) {
		if (DeviceDisplayHelp.onSelectedDevice != null) {
			remoteControlMainActivity.getCommandService().sendStringToTV(
					sendtotv);
		} else {
			remoteControlMainActivity.showDialog(DIALOG_DEVICE_SELECTED);
		}
	}

	/**
	 * Same gate as ControlListener for digits. It uses numButton and vibrates on success.
	 */
	public void numberListener(int whichbtn) {
		if (DeviceDisplayHelp.onSelectedDevice != null) {
			remoteControlMainActivity.getCommandService().numButton(whichbtn);
			remoteControlMainActivity.vibrate();
		} else {
			remoteControlMainActivity.showDialog(DIALOG_DEVICE_SELECTED);
		}
	}

	/**
	 * Visual step only: it moves the channel ring onto OK and highlights OK. It sends nothing
	 * itself; the img_ch_ok click handler sends 10 right after. There is no 960 row.
	 */
	private void chOkAndCircle() {
		if (height == 320) {
			ActivityHelp.moveToRight(RemoteControlMainHolder.img_circle, 95, 10);
		} else if (height == 480) {
			ActivityHelp.moveToRight(RemoteControlMainHolder.img_circle, 120, 0);
		} else if (height == 800) {
			ActivityHelp.moveToRight(RemoteControlMainHolder.img_circle, 180, 65);
		} else if (height == 854) {
			ActivityHelp.moveToRight(RemoteControlMainHolder.img_circle, 180, 60);
		} else if (height == 1024) {
			ActivityHelp.moveToRight(RemoteControlMainHolder.img_circle, 230, 65);
		} else if (height == 1184) {
			ActivityHelp.moveToRight(RemoteControlMainHolder.img_circle, 300, 63);
		}

		RemoteControlMainHolder.img_ch_down.setImageResource(R.drawable.ch_sub);
		RemoteControlMainHolder.img_ch_up.setImageResource(R.drawable.ch_plus);
		RemoteControlMainHolder.img_ch_ok.setImageResource(R.drawable.bluebtn_ok);

	}
	
	
	private void singleClickPlayCircle() {
		if (height == 320) {
			ActivityHelp.moveToLeft(RemoteControlMainHolder.fastforward_btn, 15,
					60);
			ActivityHelp.moveToRight(RemoteControlMainHolder.rewind_btn, 15, 60);
			ActivityHelp.moveToDown(RemoteControlMainHolder.pre_btn, 15);
			ActivityHelp.moveToDown(RemoteControlMainHolder.next_btn, 100);
		} else if (height == 480) {
			ActivityHelp.moveToLeft(RemoteControlMainHolder.fastforward_btn, 25,
					87);
			ActivityHelp.moveToRight(RemoteControlMainHolder.rewind_btn, 25, 87);
			ActivityHelp.moveToDown(RemoteControlMainHolder.pre_btn, 22);
			ActivityHelp.moveToDown(RemoteControlMainHolder.next_btn, 148);
		} else if (height == 800 || (height == 854)) {
			ActivityHelp.moveToRight(RemoteControlMainHolder.fastforward_btn, 90,
					150);
			ActivityHelp.moveToLeft(RemoteControlMainHolder.rewind_btn, 90, 150);
			ActivityHelp.moveToDown(RemoteControlMainHolder.pre_btn, 45);
			ActivityHelp.moveToDown(RemoteControlMainHolder.next_btn, 250);
		} else if (height == 1024) {
			ActivityHelp.moveToRight(RemoteControlMainHolder.fastforward_btn, 90,
					150);
			ActivityHelp.moveToLeft(RemoteControlMainHolder.rewind_btn, 90, 150);
			ActivityHelp.moveToDown(RemoteControlMainHolder.pre_btn, 45);
			ActivityHelp.moveToDown(RemoteControlMainHolder.next_btn, 250);
		} else if (height == 1184) {
			ActivityHelp.moveToRight(RemoteControlMainHolder.fastforward_btn, 90,
					150);
			ActivityHelp.moveToLeft(RemoteControlMainHolder.rewind_btn, 90, 150);
			ActivityHelp.moveToDown(RemoteControlMainHolder.pre_btn, 45);
			ActivityHelp.moveToDown(RemoteControlMainHolder.next_btn, 250);
		}

		RemoteControlMainHolder.play_btn.setBackgroundResource(R.drawable.blueplay);

	}

	/**
	 * Moves the play ring to centre and highlights play, resetting the four other play keys'
	 * backgrounds. At 800 or 854 px the offset is 180, 110.
	 */
	private void singleClickPlay() {
		if (height == 320) {
			ActivityHelp.moveToRight(RemoteControlMainHolder.btn_screen_circle, 93,
					43);
		} else if (height == 480) {
			ActivityHelp.moveToRight(RemoteControlMainHolder.btn_screen_circle, 120,
					70);
		} else if (height == 800 || (height == 854)) {
			ActivityHelp.moveToRight(RemoteControlMainHolder.btn_screen_circle, 180,
					110);
		} else if (height == 1024) {
			ActivityHelp.moveToRight(RemoteControlMainHolder.btn_screen_circle, 240,
					110);
		} else if (height == 1184) {
			ActivityHelp.moveToRight(RemoteControlMainHolder.btn_screen_circle, 280,
					150);
		}
		// Logged on every call, including calls from both the play button and the play ring.
		Log.e("JHQ", "单击事件:::::::::::::::::::单击事件::::::::::");

		RemoteControlMainHolder.play_btn.setBackgroundResource(R.drawable.blueplay);
		RemoteControlMainHolder.next_btn.setBackgroundResource(R.drawable.next);
		RemoteControlMainHolder.pre_btn.setBackgroundResource(R.drawable.pre);
		RemoteControlMainHolder.rewind_btn.setBackgroundResource(R.drawable.rewind);
		RemoteControlMainHolder.fastforward_btn
				.setBackgroundResource(R.drawable.fastforward);
	}

	private void singleClickFunctionCircle() {
		if (menuArrowControl) {
			if ((width == 240 && height == 320)) {
				ActivityHelp.moveToDown(RemoteControlMainHolder.btn_up, 5);
				ActivityHelp.moveToDown(RemoteControlMainHolder.btn_down, 90);
				ActivityHelp.moveToRight(RemoteControlMainHolder.btn_right, 45, 50);
				ActivityHelp.moveToLeft(RemoteControlMainHolder.btn_source, 45, 15);
				ActivityHelp.moveToLeft(RemoteControlMainHolder.btn_exit, 45, 25);
				ActivityHelp.moveToLeft(RemoteControlMainHolder.btn_left, 45, 50);
				ActivityHelp.moveToRight(RemoteControlMainHolder.btn_menu, 35, 15);
				ActivityHelp.moveToRight(RemoteControlMainHolder.btn_home, 35, 25);
			}
			if ((width == 240 && height == 400)) {
				ActivityHelp.moveToDown(RemoteControlMainHolder.btn_up, 10);
				ActivityHelp.moveToDown(RemoteControlMainHolder.btn_down, 120);
				ActivityHelp.moveToLeft(RemoteControlMainHolder.btn_right, 40, 60);
				ActivityHelp.moveToLeft(RemoteControlMainHolder.btn_source, 35, 20);
				ActivityHelp.moveToLeft(RemoteControlMainHolder.btn_exit, 40, 20);
				ActivityHelp.moveToRight(RemoteControlMainHolder.btn_left, 40, 60);
				ActivityHelp.moveToRight(RemoteControlMainHolder.btn_menu, 20, 20);
				ActivityHelp.moveToRight(RemoteControlMainHolder.btn_home, 25, 20);
			}
			if ((width == 240 && height == 432)) {
				ActivityHelp.moveToDown(RemoteControlMainHolder.btn_up, 10);
				ActivityHelp.moveToDown(RemoteControlMainHolder.btn_down, 170);
				ActivityHelp.moveToLeft(RemoteControlMainHolder.btn_right, 20, 60);
				ActivityHelp.moveToLeft(RemoteControlMainHolder.btn_source, 35, 20);
				ActivityHelp.moveToLeft(RemoteControlMainHolder.btn_exit, 40, 20);
				ActivityHelp.moveToRight(RemoteControlMainHolder.btn_left, 20, 60);
				ActivityHelp.moveToRight(RemoteControlMainHolder.btn_menu, 20, 20);
				ActivityHelp.moveToRight(RemoteControlMainHolder.btn_home, 25, 20);
			} else if (width == 320 && height == 480) {
				ActivityHelp.moveToDown(RemoteControlMainHolder.btn_up, 22);
				ActivityHelp.moveToDown(RemoteControlMainHolder.btn_down, 137);
				ActivityHelp.moveToRight(RemoteControlMainHolder.btn_right, 57, 87);
				ActivityHelp.moveToLeft(RemoteControlMainHolder.btn_source, 50, 27);
				ActivityHelp.moveToLeft(RemoteControlMainHolder.btn_exit, 51, 10);
				ActivityHelp.moveToLeft(RemoteControlMainHolder.btn_left, 60, 87);
				ActivityHelp.moveToRight(RemoteControlMainHolder.btn_menu, 30, 27);
				ActivityHelp.moveToRight(RemoteControlMainHolder.btn_home, 30, 10);
			}
			else if ((height == 800)) {
				ActivityHelp.moveToDown(RemoteControlMainHolder.btn_up, 40);
				ActivityHelp.moveToDown(RemoteControlMainHolder.btn_down, 250);
				ActivityHelp.moveToRight(RemoteControlMainHolder.btn_right, 80, 150);
				ActivityHelp.moveToLeft(RemoteControlMainHolder.btn_source, 85, 60);
				ActivityHelp.moveToLeft(RemoteControlMainHolder.btn_exit, 85, 55);
				ActivityHelp.moveToLeft(RemoteControlMainHolder.btn_left, 65, 150);
				ActivityHelp.moveToRight(RemoteControlMainHolder.btn_menu, 60, 60);
				ActivityHelp.moveToRight(RemoteControlMainHolder.btn_home, 75, 55);
			}
			else if (width == 480 || height == 854) {
				ActivityHelp.moveToDown(RemoteControlMainHolder.btn_up, 40);
				ActivityHelp.moveToDown(RemoteControlMainHolder.btn_down, 250);
			ActivityHelp.moveToRight(RemoteControlMainHolder.btn_right, 60, 150);
				ActivityHelp.moveToLeft(RemoteControlMainHolder.btn_source, 85, 60);
				ActivityHelp.moveToLeft(RemoteControlMainHolder.btn_exit, 85, 55);
				ActivityHelp.moveToLeft(RemoteControlMainHolder.btn_left, 50, 150);
				ActivityHelp.moveToRight(RemoteControlMainHolder.btn_menu, 60, 60);
				ActivityHelp.moveToRight(RemoteControlMainHolder.btn_home, 75, 55);
			}
			else if (width == 600 || (height == 1024) || (height == 1184)) {
				ActivityHelp.moveToDown(RemoteControlMainHolder.btn_up, 40);
				ActivityHelp.moveToDown(RemoteControlMainHolder.btn_down, 260);
				ActivityHelp.moveToRight(RemoteControlMainHolder.btn_right, 106, 150);
				ActivityHelp.moveToLeft(RemoteControlMainHolder.btn_source, 85, 60);
				ActivityHelp.moveToLeft(RemoteControlMainHolder.btn_exit, 85, 55);
				ActivityHelp.moveToLeft(RemoteControlMainHolder.btn_left, 96, 150);
				ActivityHelp.moveToRight(RemoteControlMainHolder.btn_menu, 60, 60);
				ActivityHelp.moveToRight(RemoteControlMainHolder.btn_home, 75, 55);
			}
			ActivityHelp.setArrowsVisibilityOrInvisibility("Invisibility",
					RemoteControlMainHolder.arrowUp,
					RemoteControlMainHolder.arrowUpRight,
					RemoteControlMainHolder.arrowUpLeft,
					RemoteControlMainHolder.arrowDown,
					RemoteControlMainHolder.arrowDownRight,
					RemoteControlMainHolder.arrowDownLeft,
					RemoteControlMainHolder.arrowLeft,
					RemoteControlMainHolder.arrowRight);
			menuArrowControl = false;
			RemoteControlMainHolder.btn_ok.setBackgroundResource(R.drawable.bluebtn_ok);
			scrollMenuFlag = true;
		}
	}

	/**
	 * Moves the direction ring to centre and restores the normal background of every pad key
	 * except OK, which turns blue. It neither sends a command nor changes enabled state.
	 */
	private void singleClickOk() {
		if (height == 320) {
			ActivityHelp.moveToRight(RemoteControlMainHolder.btn_circle, 95, 35);
		} else if (height == 480) {
			ActivityHelp.moveToRight(RemoteControlMainHolder.btn_circle, 124, 67);
		} else if ((height == 800)) {
			ActivityHelp.moveToRight(RemoteControlMainHolder.btn_circle, 185, 126);

		}
		else if ((height == 854)) {
			ActivityHelp.moveToRight(RemoteControlMainHolder.btn_circle, 185, 110);

		}
		else if (height == 1024) {
			ActivityHelp.moveToRight(RemoteControlMainHolder.btn_circle, 240, 130);
		} else if (height == 1184) {
			ActivityHelp.moveToRight(RemoteControlMainHolder.btn_circle, 280, 165);
		}

		RemoteControlMainHolder.btn_ok.setBackgroundResource(R.drawable.bluebtn_ok);
		RemoteControlMainHolder.btn_left.setBackgroundResource(R.drawable.btn_left);
		RemoteControlMainHolder.btn_up.setBackgroundResource(R.drawable.btn_up);
		RemoteControlMainHolder.btn_down.setBackgroundResource(R.drawable.btn_down);
		RemoteControlMainHolder.btn_source
				.setBackgroundResource(R.drawable.signal_source);
		RemoteControlMainHolder.btn_home.setBackgroundResource(R.drawable.home);
		RemoteControlMainHolder.btn_exit.setBackgroundResource(R.drawable.btn_back);
		RemoteControlMainHolder.btn_right.setBackgroundResource(R.drawable.btn_right);
		RemoteControlMainHolder.btn_menu.setBackgroundResource(R.drawable.btn_menu);

	}

	/**
	 * Clickable and enabled are always set together, so a view is either fully active or fully
	 * inactive.
	 */
	private void setClickAndEnable(View view, boolean flag) {
		view.setClickable(flag);
		view.setEnabled(flag);
	}

	private void chAndFunctionFling(MotionEvent e1, MotionEvent e2, float X,
			float Y) {
		if (e1.getY() - e2.getY() > 1 && Math.abs(Y) > 10) {
			if (ScrollLayout.getCurScreen() == 0) {
				if (height == 320) {
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.relativeLayout_number, -75);
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.layout_first_item, 40);
				} else if (height == 480) {
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.relativeLayout_number, -100);
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.layout_first_item, 55);
				} else if (height == 800) {
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.relativeLayout_number, -170);
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.layout_first_item, 110);
				} else if (height == 854) {
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.relativeLayout_number, -170);
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.layout_first_item, 110);
				} else if (height == 1024) {
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.relativeLayout_number, -170);
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.layout_first_item, 110);
				} else if (height == 1184) {
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.relativeLayout_number, -170);
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.layout_first_item, 110);
				}
				setClickAndEnable(RemoteControlMainHolder.btn_0, false);
				setClickAndEnable(RemoteControlMainHolder.btn_6, false);
				setClickAndEnable(RemoteControlMainHolder.btn_7, false);
				setClickAndEnable(RemoteControlMainHolder.btn_8, false);
				setClickAndEnable(RemoteControlMainHolder.btn_9, false);
			} else if (ScrollLayout.getCurScreen() == 1) {
				if (height == 320) {

					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.color_function_r, -9);
					ActivityHelp.moveLayoutView(RemoteControlMainHolder.medium,
							7);
				} else if (height == 480) {

					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.color_function_r, -18);
					ActivityHelp.moveLayoutView(RemoteControlMainHolder.medium,
							10);

				} else if (height == 800) {

					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.color_function_r, -28);
					ActivityHelp.moveLayoutView(RemoteControlMainHolder.medium,
							5);
				} else if (height == 854) {
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.color_function_r, -28);
					ActivityHelp.moveLayoutView(RemoteControlMainHolder.medium,
							10);

				} else if (height == 1024) {
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.color_function_r, -28);
					ActivityHelp.moveLayoutView(RemoteControlMainHolder.medium,
							10);
				} else if (height == 1184) {
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.color_function_r, -28);
					ActivityHelp.moveLayoutView(RemoteControlMainHolder.medium,
							10);
				}
				setClickAndEnable(
						RemoteControlMainHolder.btn_function_red, false);
				setClickAndEnable(
						RemoteControlMainHolder.btn_function_yellow, false);
				setClickAndEnable(
						RemoteControlMainHolder.btn_function_green, false);
				setClickAndEnable(
						RemoteControlMainHolder.btn_function_blue, false);
			}

		} else if (e1.getY() - e2.getY() < -1 && Math.abs(Y) > 10) {
			if (ScrollLayout.getCurScreen() == 0) {
				if (height == 320) {
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.relativeLayout_number, 2);
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.layout_first_item, 80);
				} else if (height == 480) {
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.relativeLayout_number, 1);
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.layout_first_item, 130);
				} else if (height == 800) {
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.relativeLayout_number, 0);
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.layout_first_item, 180);
				} else if (height == 854) {
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.relativeLayout_number, 1);
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.layout_first_item, 210);
				} else if (height == 1024) {
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.relativeLayout_number, 1);
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.layout_first_item, 210);
				} else if (height == 1184) {
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.relativeLayout_number, 1);
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.layout_first_item, 210);
				}
				setClickAndEnable(RemoteControlMainHolder.btn_0, true);
				setClickAndEnable(RemoteControlMainHolder.btn_6, true);
				setClickAndEnable(RemoteControlMainHolder.btn_7, true);
				setClickAndEnable(RemoteControlMainHolder.btn_8, true);
				setClickAndEnable(RemoteControlMainHolder.btn_9, true);
			} else if (ScrollLayout.getCurScreen() == 1) {
				ControlListener(9);
				if (height == 320) {

					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.color_function_r, 1);
					ActivityHelp.moveLayoutView(RemoteControlMainHolder.medium,
							0);
				} else if (height == 480) {

					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.color_function_r, 1);
					ActivityHelp.moveLayoutView(RemoteControlMainHolder.medium,
							10);

				} else if (height == 800) {
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.color_function_r, -10);
					ActivityHelp.moveLayoutView(RemoteControlMainHolder.medium,
							10);
				} else if (height == 854) {
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.color_function_r, 1);
					ActivityHelp.moveLayoutView(RemoteControlMainHolder.medium,
							50);

				} else if (height == 1024) {
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.color_function_r, 1);
					ActivityHelp.moveLayoutView(RemoteControlMainHolder.medium,
							50);
				} else if (height == 1184) {
					ActivityHelp.moveLayoutView(
							RemoteControlMainHolder.color_function_r, 1);
					ActivityHelp.moveLayoutView(RemoteControlMainHolder.medium,
							50);
				}
				setClickAndEnable(
						RemoteControlMainHolder.btn_function_red, true);
				setClickAndEnable(
						RemoteControlMainHolder.btn_function_yellow, true);
				setClickAndEnable(
						RemoteControlMainHolder.btn_function_green, true);
				setClickAndEnable(
						RemoteControlMainHolder.btn_function_blue, true);
			}
		}
	}

}
