/*
 * Turns touch input on the gesture screen into TV remote commands and wires up that screen's
 * menus, drawer and launchers. setListener attaches every handler and registers this object on the
 * gesture overlay. As a stroke is drawn, onGestureStarted records the start point and clears temp.
 * onGesture then calls suggestion_given, which fixes the first direction moved and shows hints
 * taken from the str_* arrays. onGesturePerformed ranks the library's predictions with that
 * direction and maps the chosen name through matchOrder to a command id. It sends the id only when
 * DeviceDisplayHelp.onSelectedDevice is set, and otherwise opens the device dialog.
 */
package com.raltenex.haier.tvrc.ui.activity.gesture;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.constants.TVRCConstant;
import com.raltenex.haier.tvrc.ui.activity.adapter.GestureExpandableListAdapter;
import com.raltenex.haier.tvrc.ui.activity.main.RemoteControlMainActivity;
import com.raltenex.haier.tvrc.ui.activity.view.GestureLayoutView;
import com.raltenex.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.Service;

public class RemoteControlGestureListener implements GestureOverlayView.OnGesturePerformedListener,
		GestureOverlayView.OnGestureListener {
	// 主界面
	private RemoteControlGestureActivity remoteControlGestureActivity;
	// 手势提示横向位置,纵向位置
	private static final float FLING_MIN_DISTANCE = 50, FLING_MAX_RANG = 40;
	// 亮度默认
	private static int light = 1;
	/**
	 * count is the number of overlay events in the current stroke; it is reset to 1 at start and
	 * end. controlId is the last command id produced by matchOrder, where -1 means no match.
	 */
	private int count, controlId;
	private GestureExpandableListAdapter expand_adapter;
	/**
	 * Each direction holds four gesture names from the library that begin with that direction,
	 * filled by divideGestures; "k" marks an empty slot, and the hint loops skip it. Until
	 * divideGestures runs, every slot is "k" and suggestion_given shows no follow-up hints.
	 */
	private String[] str_up = { "k", "k", "k", "k" }, str_down = { "k", "k", "k", "k" }, str_left = { "k", "k", "k",
			"k" }, str_right = { "k", "k", "k", "k" };
	/**
	 * x1 and y1 are where the current stroke started, and x2 and y2 are its latest point.
	 * suggestion_given compares them, and the long-click handler reads x1 and y1 to place its tip.
	 */
	private float x1 = 0, x2 = 0, y1 = 0, y2 = 0;
	// 手势帮助列表的组数据和子项数据
	private List<List<Map<String, Object>>> childList = new ArrayList<List<Map<String, Object>>>();
	/**
	 * Group and child rows for the help dialog. createExpandableListViewDialog clears and refills
	 * both on every opening, so rows do not pile up across openings.
	 */
	private List<Map<String, Object>> groupList = new ArrayList<Map<String, Object>>();
	// 定义对话框中弹出消息
	protected static final int DIALOG_DEVICE_SELECTED = 1048578;
	// 判断SD卡是否存在
	private boolean sdCardExist;
	// 定义字符串
	private String temp = null;
	// 提示信息
	private Toast toast;

	/**
	 * Only stores the activity; the listeners are not attached until setListener is called.
	 */
	public RemoteControlGestureListener(RemoteControlGestureActivity remoteControlGestureActivity) {
		this.remoteControlGestureActivity = remoteControlGestureActivity;
	}

	/**
	 * 设置手势监听
	 */
	void setListener() {
		// GridView item项的点击响应事件
		RemoteControlGestureHolder.gestureGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The position in the top grid selects the action: 0 opens the preset-gesture
				// help, 1 only shows a toast, 2 toggles brightness, and 3 opens the device picker.
				switch (arg2) {
				case 0:
					// 预设手势界面
					createExpandableListViewDialog();
					break;
				case 1:
					// 自定义手势界面
					Tools.showToast(remoteControlGestureActivity, remoteControlGestureActivity.getResources()
							.getString(R.string.look_forward_to_the_function));
					break;
				case 2:
					// 修改屏幕亮度
					setBrightness(remoteControlGestureActivity);
					break;
				case 3:
					// 选择设备
					remoteControlGestureActivity.showDialog(DIALOG_DEVICE_SELECTED);
					break;
				}
			}
		});
		// GridView4个按钮的点击响应事件
		RemoteControlGestureHolder.bottomGV.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The position in the bottom grid selects the action: 0 opens the system wireless
				// settings, 1 and 3 launch external screens with the selected device, and 2
				// switches to the main remote activity.
				switch (arg2) {
				case 0:
					// 调至无线网络界面
					remoteControlGestureActivity.startActivityForResult(new Intent(
							Settings.ACTION_WIRELESS_SETTINGS), 0);
					break;
				case 1:
					// 拨动屏幕
					startSwingScreen();
					break;
				case 2:
					// 遥控精灵
					Intent intent = new Intent();
					intent.setClass(remoteControlGestureActivity, RemoteControlMainActivity.class);
					// The "Mode" extra is passed as the string "false", not as a boolean.
					intent.putExtra("Mode", "false");
					remoteControlGestureActivity.startActivity(intent);
					break;
				case 3:
					// 移屏
					startYiPing();
					break;
				}
			}
		});
		// 设置打开的事件监听器
		RemoteControlGestureHolder.slidingDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				// The arrow image shows the drawer's state: arrowtail while it is open and
				// arrowhead while it is closed.
				RemoteControlGestureHolder.sdArrow.setImageResource(R.drawable.arrowtail);
			}
		});
		// 设置关闭的事件监听器
		RemoteControlGestureHolder.slidingDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				RemoteControlGestureHolder.sdArrow.setImageResource(R.drawable.arrowhead);
			}
		});

		// 判断SD卡是否装好
		sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		// The gesture layout view is looked up here, so setListener must run after the activity's
		// content view holding R.id.gestures has been set.
		RemoteControlGestureHolder.gestureLayoutView = (GestureLayoutView) remoteControlGestureActivity
				.findViewById(R.id.gestures);

		// Registered both as a stroke listener, which drives the hints and the vibration, and as a
		// performed listener, which runs recognition.
		RemoteControlGestureHolder.gestureLayoutView.addOnGestureListener(this);
		RemoteControlGestureHolder.gestureLayoutView.addOnGesturePerformedListener(this);

		// A plain tap on the gesture area, with no stroke, sends command 10 through sendOrder,
		// which also checks for a selected device.
		RemoteControlGestureHolder.gestureLayoutView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("onClick");
				sendOrder(10);
			}
		});

		// A long press shows a four-way tip naming the up, down, left and right commands next to
		// where the last stroke began.
		RemoteControlGestureHolder.gestureLayoutView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				System.out.println("横坐标:::::::" + x1 + ":纵坐标:::::::" + y1);

				RemoteControlGestureHolder.gestureLayoutView.tip.parser(0, "up", remoteControlGestureActivity
						.getResources().getString(R.string.up_bt));
				RemoteControlGestureHolder.gestureLayoutView.tip.parser(0, "down", remoteControlGestureActivity
						.getResources().getString(R.string.down_bt));
				RemoteControlGestureHolder.gestureLayoutView.tip.parser(0, "left", remoteControlGestureActivity
						.getResources().getString(R.string.left_bt));
				RemoteControlGestureHolder.gestureLayoutView.tip.parser(0, "right", remoteControlGestureActivity
						.getResources().getString(R.string.right_bt));

				// The tip is moved away from the touch. For a stroke that started at (100, 120),
				// which lies in the top-left zone, the tip goes to (170, 220); a start at (200,
				// 300) puts it at (90, 90).
				if (x1 < 165 && y1 < 170) {
					RemoteControlGestureHolder.gestureLayoutView.tip.setPostion(170, 220);
				} else {
					RemoteControlGestureHolder.gestureLayoutView.tip.setPostion(90, 90);
				}
				RemoteControlGestureHolder.gestureLayoutView.tip.showTip(true);

				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	/**
	 * Chooses one prediction, checks its score, maps it to a command, and either sends the command
	 * or explains why not.
	 */
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		RemoteControlGestureHolder.gestureLayoutView.tip.showTip(false);
		remoteControlGestureActivity.currentgesture = overlay.getGesture();
		// 利用手势库识别手势
		final Gesture myGesture = gesture;
		// recognize returns predictions ordered by score, highest first, so index 0 is the best
		// match.
		ArrayList<Prediction> predictions = remoteControlGestureActivity.gestureLibrary.recognize(myGesture);
		if (predictions.size() > 0) {
			// The break at the end of the body means only the first pass runs, so the fallback
			// branch below always picks predictions.get(0).
			for (int i = 0; i < predictions.size(); i++) {
				final Prediction prediction, first, second, third;
				first = predictions.get(0);
				// With fewer than three predictions the missing ones stand as the first.
				second = predictions.size() > 1 ? predictions.get(1) : first;
				// With a single prediction, second and third both refer to it, so the direction
				// checks below cannot read past the list.
				third = predictions.size() > 2 ? predictions.get(2) : first;
				// 优先选择与手势起始方向一致的识别结果
				if (first.name.contains("yuan")) {
					// A best match whose name contains "yuan" is accepted outright; otherwise the
					// first of the top three whose name contains the first stroke direction (temp)
					// wins. For example, with temp "left" and top names "up_right" then
					// "left_right", the second one is chosen.
					prediction = first;
				} else if (temp != null && (first.name.contains(temp.toString()))) {
					prediction = first;
				} else if (temp != null && (second.name.contains(temp.toString()))) {
					prediction = second;
				} else if (temp != null && (third.name.contains(temp.toString()))) {
					prediction = third;
				} else {
					// Reached when temp is null, or when none of the top three contains the
					// direction.
					prediction = predictions.get(i);
				}

				// 预测结果超过2.0，即可认为识别手势成功
				if (prediction.score > 2.0) {
					try {
						String gesturename = prediction.name;
						// matchOrder also builds the confirmation toast as a side effect. It sets
						// toast to null for unknown names, which return -1 and exit before the
						// toast is used.
						controlId = matchOrder(gesturename);

						// A name with no mapped command stops here before any device check, so the
						// user is told the gesture is unbound.
						if (controlId == -1) {
							Toast.makeText(
									remoteControlGestureActivity,
									remoteControlGestureActivity.getResources().getString(
											R.string.unbound_operation), Toast.LENGTH_LONG).show();
							return;
						}
						// Without a selected device, the picker is shown instead and nothing is
						// sent.
						if (DeviceDisplayHelp.onSelectedDevice == null) {
							remoteControlGestureActivity.showDialog(DIALOG_DEVICE_SELECTED);
							return;
						} else {
							// 根据返回的手势，发送指令
							if (controlId == 6 || controlId == 7) {
								// Ids 6 and 7, mapped from shun_yuan and ni_yuan, are sent five
								// times each, so one circle changes the level by five steps.
								for (int j = 0; j < 5; j++) {
									remoteControlGestureActivity.getCommandService().whichWay(controlId);
								}
							} else {
								remoteControlGestureActivity.getCommandService().whichWay(controlId);
							}
							// toast is non-null here because controlId was not -1; it shows the
							// image and label that matchOrder prepared.
							if (toast != null) {
								toast.show();
							}
						}
					} catch (Exception e) {
						Toast.makeText(
								remoteControlGestureActivity,
								remoteControlGestureActivity.getResources().getString(
										R.string.operation_failed), Toast.LENGTH_LONG).show();
					}
					System.out.println("操作::::" + prediction.name);
				} else {
					Toast.makeText(remoteControlGestureActivity,
							remoteControlGestureActivity.getResources().getString(R.string.invalid_gesture),
							Toast.LENGTH_LONG).show();
				}
				// 取第一个手势进行操作
				break;
			}
		}

	}

	/**
	 * Starts a new stroke. Clearing temp lets suggestion_given record this stroke's first
	 * direction, and the start point becomes the reference for every later move.
	 */
	@Override
	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
		temp = null;
		count = 1;
		x1 = event.getX();
		y1 = event.getY();
	}

	/**
	 * Each move event updates the latest point and, early in the stroke, refreshes the hint.
	 */
	@Override
	public void onGesture(GestureOverlayView overlay, MotionEvent event) {
		System.out.println(count);
		count++;
		x2 = event.getX();
		y2 = event.getY();
		// count starts at 1 and increases before this test, so hints are shown for the first 18
		// move events. The tip is hidden from the 19th event on, once count reaches 20.
		if (count < 20) {
			suggestion_given();
		} else {
			RemoteControlGestureHolder.gestureLayoutView.tip.showTip(false);
		}
	}

	/**
	 * When the stroke ends, the tip is hidden and a short vibration is given. Recognition itself
	 * happens in onGesturePerformed.
	 */
	@Override
	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
		count = 1;
		RemoteControlGestureHolder.gestureLayoutView.tip.showTip(false);
		// The pattern waits 0 ms, then vibrates for 50 ms; a repeat index of -1 plays it once.
		long[] pattern = { 0, 50 };
		Vibrator vibrator = (Vibrator) remoteControlGestureActivity.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(pattern, -1);

		Float x = event.getX();
		Float y = event.getY();
		System.out.println(x + "::::::::::" + y);
	}

	@Override
	public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
		System.out.println("Cancelled");
	}

	/**
	 * 生成用ExpandableListView弹出列表
	 */
	private void createExpandableListViewDialog() {
		// Clearing first keeps the group at index 0 as the only group, which expandGroup(0) below
		// relies on.
		groupList.clear();
		childList.clear();

		// 准备第一组的标题信息
		Map<String, Object> group1 = new HashMap<String, Object>();
		group1.put("model", remoteControlGestureActivity.getResources().getString(R.string.default_setting));
		groupList.add(group1);
		// 准备第一组的子项信息
		List<Map<String, Object>> Model1 = new ArrayList<Map<String, Object>>();

		// 加入第1个按钮
		Map<String, Object> childMap;
		childMap = new HashMap<String, Object>();
		childMap.put("operate", remoteControlGestureActivity.getResources().getString(R.string.voice_up));
		childMap.put("gesture", R.drawable.gesture_shunyuan);
		Model1.add(childMap);

		// 加入第2个按钮
		childMap = new HashMap<String, Object>();
		childMap.put("operate", remoteControlGestureActivity.getResources().getString(R.string.voice_down));
		childMap.put("gesture", R.drawable.gesture_niyuan);
		Model1.add(childMap);

		// 加入第3个按钮
		childMap = new HashMap<String, Object>();
		childMap.put("operate", remoteControlGestureActivity.getResources().getString(
				R.string.remote_control_three_d));
		childMap.put("gesture", R.drawable.gesture_sx);
		Model1.add(childMap);

		// 加入第4个按钮
		childMap = new HashMap<String, Object>();
		childMap.put("operate", remoteControlGestureActivity.getResources().getString(R.string.mute));
		childMap.put("gesture", R.drawable.gesture_ssz);
		Model1.add(childMap);

		// 加入第5个按钮
		childMap = new HashMap<String, Object>();
		childMap.put("operate", remoteControlGestureActivity.getResources().getString(R.string.fast_forward));
		childMap.put("gesture", R.drawable.gesture_ky);
		Model1.add(childMap);

		// 加入第6个按钮
		childMap = new HashMap<String, Object>();
		childMap.put("operate", remoteControlGestureActivity.getResources().getString(R.string.fast_back));
		childMap.put("gesture", R.drawable.gesture_ks);
		Model1.add(childMap);

		// 加入第7个按钮
		childMap = new HashMap<String, Object>();
		childMap.put("operate", remoteControlGestureActivity.getResources().getString(R.string.turn_up));
		childMap.put("gesture", R.drawable.gesture_u);
		Model1.add(childMap);

		// 加入第8个按钮
		childMap = new HashMap<String, Object>();
		childMap.put("operate", remoteControlGestureActivity.getResources().getString(R.string.turn_down));
		childMap.put("gesture", R.drawable.gesture_d);
		Model1.add(childMap);

		// 加入第9个按钮
		childMap = new HashMap<String, Object>();
		childMap.put("operate", remoteControlGestureActivity.getResources().getString(R.string.turn_left));
		childMap.put("gesture", R.drawable.gesture_l);
		Model1.add(childMap);

		// 加入第10个按钮
		childMap = new HashMap<String, Object>();
		childMap.put("operate", remoteControlGestureActivity.getResources().getString(R.string.turn_right));
		childMap.put("gesture", R.drawable.gesture_r);
		Model1.add(childMap);

		// 加入第11个按钮
		childMap = new HashMap<String, Object>();
		childMap.put("operate", remoteControlGestureActivity.getResources().getString(R.string.control_back));
		childMap.put("gesture", R.drawable.gesture_yz);
		Model1.add(childMap);

		// 加入第12个按钮
		childMap = new HashMap<String, Object>();
		childMap.put("operate", remoteControlGestureActivity.getResources().getString(R.string.exit_bt));
		childMap.put("gesture", R.drawable.gesture_xs);
		Model1.add(childMap);

		// 加入第13个按钮
		childMap = new HashMap<String, Object>();
		childMap.put("operate", remoteControlGestureActivity.getResources().getString(R.string.power));
		childMap.put("gesture", R.drawable.gesture_zy);
		Model1.add(childMap);

		// All thirteen preset rows go into one child list, matching the single group added above.
		childList.add(Model1);

		System.out.println("groupList.size():::" + groupList.size());
		System.out.println("childList.size():::" + childList.size());

		// 子列表的数据适配器
		expand_adapter = new GestureExpandableListAdapter(remoteControlGestureActivity, groupList,
				R.layout.gesture_model, new String[] { "model" }, new int[] { R.id.gesture_operate }, childList,
				R.layout.child_gesture_model, new String[] { "operate", "gesture" }, new int[] { R.id.tvrc_model,
						R.id.child_model_image });
		System.out.println("expand_adapter:::Listener:" + expand_adapter);
		// 为适配器添加ViewBinder
		expand_adapter.setViewBinder(new GestureExpandableListAdapter.ViewBinder() {
			// Binds only the image column, accepting a resource id or a Drawable; any other data
			// type raises IllegalArgumentException. Returning false for other views leaves them,
			// such as the "operate" text, to the adapter's default binding.
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				// 通过view的id判断是否由此处绑定
				boolean isbind = false;
				switch (view.getId()) {
				case R.id.child_model_image:
					// 判断是图片时
					if (view instanceof ImageView) {
						ImageView model_key = (ImageView) view;
						// 判断data是否为int类型的资源id
						if (data instanceof Integer) {
							// 设置图片
							model_key.setImageResource((Integer) data);
						} // 如果不是整数类型，就是位图
						else if (data instanceof Drawable) {
							// 设置位图
							model_key.setImageDrawable((Drawable) data);
						} else {
							// 是其他的，不支持
							throw new IllegalArgumentException("The Data is Not a " + "Drawable Or Resource Id!");
						}
					}
					// The image view is reported as handled even when it is not an ImageView, so
					// the adapter will not try to bind it either.
					isbind = true;
				}
				return isbind;
			}
		});
		// 为ExpandableListView 加载子布局
		RemoteControlGestureHolder.viewList = remoteControlGestureActivity.getLayoutInflater().inflate(
				R.layout.assist_dialog, null);
		RemoteControlGestureHolder.dialogMarketList = new Dialog(remoteControlGestureActivity);
		// 设置contentview
		RemoteControlGestureHolder.dialogMarketList.setContentView(RemoteControlGestureHolder.viewList);
		// 设置标题
		RemoteControlGestureHolder.dialogMarketList.setTitle(remoteControlGestureActivity.getResources().getString(
				R.string.gestures_to_help));
		// 获取ExpandableListView
		RemoteControlGestureHolder.elvForDialog = (ExpandableListView) RemoteControlGestureHolder.viewList
				.findViewById(R.id.elvForDialog);
		// The dialog and its views are created again on every call, so each opening shows a fresh
		// list.
		RemoteControlGestureHolder.elvForDialog.setAdapter(expand_adapter);
		// 展开第一组
		RemoteControlGestureHolder.elvForDialog.expandGroup(0);
		RemoteControlGestureHolder.dialogMarketList.show();
	}

	/**
	 * 切换屏幕亮度
	 * 
	 * @param activity
	 */
	public void setBrightness(Activity activity) {
		int level = 0;
		try {
			// The static light flag toggles with each call: 1 sets the window to level 20, which
			// is about 0.078 of full scale, and switches to 2; 2 sets level 255, which is 1.0, and
			// switches back to 1. Being static, the toggle state is shared by every instance.
			if (light == 1) {
				level = 20;
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				// screenBrightness takes a value from 0 to 1, so the 0 to 255 level is scaled by
				// 1/255.
				lp.screenBrightness = Float.valueOf(level) * (1f / 255f);
				activity.getWindow().setAttributes(lp);
				light = 2;
			} else if (light == 2) {
				level = 255;
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.screenBrightness = Float.valueOf(level) * (1f / 255f);
				activity.getWindow().setAttributes(lp);
				light = 1;
			}

		} catch (Exception e) {
			Tools.showToast(remoteControlGestureActivity, remoteControlGestureActivity.getResources().getString(
					R.string.no_permissions));
		}
	}

	/**
	 * 拨动屏幕
	 */
	protected void startSwingScreen() {
		// Launches an external activity by explicit component and hands it the selected device as
		// a Parcelable extra under "DeviceDisplay". A missing target raises an exception, which
		// the catch reports as a component that is not installed.
		String actPackage = "com.raltenex.haier.filefly";
		String actClass = "com.raltenex.haier.filefly.screens.FileFlyMainAct";
		try {
			ComponentName comp = new ComponentName(actPackage, actClass);
			Intent intent = new Intent();
			intent.setComponent(comp);
			Bundle deviceDisplayBundle = new Bundle();
			// The device is checked before anything is put into the bundle; with no device, the
			// picker is shown and nothing is launched.
			if (DeviceDisplayHelp.onSelectedDevice == null) {
				remoteControlGestureActivity.showDialog(DIALOG_DEVICE_SELECTED);
				return;
			}
			// 通过判断服务类型决定当前设备的类型
			DeviceDisplayHelp.onSelectedDevice.setTvService(DeviceDisplayHelp.onSelectedDevice.getDevice().getType()
					.getDisplayString());
			// The tvService is set from the device type's display string just before the device is
			// parceled, so the launched screen receives it.
			deviceDisplayBundle.putParcelable("DeviceDisplay", DeviceDisplayHelp.onSelectedDevice);
			intent.putExtras(deviceDisplayBundle);
			System.out.println("yaokongqi中--tvService:" + DeviceDisplayHelp.onSelectedDevice.getDevice().getType().getDisplayString());
			intent.setAction(Intent.ACTION_VIEW);
			remoteControlGestureActivity.startActivity(intent);
		} catch (Exception ex) {
			Tools.showToast(remoteControlGestureActivity, remoteControlGestureActivity.getResources().getString(
					R.string.component_not_installed));
			ex.printStackTrace();
		}
	}

	/**
	 * 移屏
	 */
	protected void startYiPing() {
		// Launches the external activity only when the selected device's tvcontrol UPnP service
		// offers a GetTVLiveAddr action; otherwise a toast explains that this cannot be done.
		try {
			// 先判断当前是否被绑定，如果没有绑定，不能启动应用
			// 判断当前是否支持获取直播地址
			Service tvControlService = remoteControlGestureActivity
					.getOnSelectedDeviceService(TVRCConstant.ServiceId_tvcontrol);
			if (tvControlService == null) {
				Toast.makeText(remoteControlGestureActivity,
						remoteControlGestureActivity.getResources().getString(R.string.upnp_service_not_found),
						Toast.LENGTH_SHORT).show();
			}
			// Any exception raised in this method outside the inner launch block reaches the outer
			// catch, which opens the device-selection dialog.
			Action action = tvControlService.getAction("GetTVLiveAddr");
			if (action == null) {
				Toast.makeText(remoteControlGestureActivity,
						remoteControlGestureActivity.getResources().getString(R.string.not_move), Toast.LENGTH_SHORT)
						.show();
			} else {
				// 绑定了且支持获取直播应用
				String actPackage = "com.raltenex.haier.yiping";
				String actClass = "com.raltenex.haier.yiping.screens.act.DeviceSelectAct";
				try {
					ComponentName comp = new ComponentName(actPackage, actClass);
					Intent intent = new Intent();
					intent.setComponent(comp);
					Bundle deviceDisplayBundle = new Bundle();
					// The device object itself goes in the bundle under "DeviceDisplay", the same
					// key startSwingScreen uses.
					deviceDisplayBundle.putParcelable("DeviceDisplay", DeviceDisplayHelp.onSelectedDevice);
					System.out.println("<<<<<<<<<<<<<<<>>>>>>>>>>>>>>>>>>" + DeviceDisplayHelp.onSelectedDevice.getPort());
					intent.putExtras(deviceDisplayBundle);
					intent.setAction(Intent.ACTION_VIEW);
					remoteControlGestureActivity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Tools.showToast(remoteControlGestureActivity, remoteControlGestureActivity.getResources()
							.getString(R.string.component_not_installed));
				}
			}
		} catch (Exception e) {
			// Failures in the service or action lookup fall here and send the user to pick a
			// device.
			remoteControlGestureActivity.showDialog(DIALOG_DEVICE_SELECTED);
		}

	}

	/**
	 * 实现发送命令的操作
	 * 
	 * @param id
	 *            命令键的键值
	 */
	private void sendOrder(int id) {
		// Sends a command only when a device is selected; otherwise it opens the picker, the same
		// rule onGesturePerformed applies.
		if (DeviceDisplayHelp.onSelectedDevice != null) {
			remoteControlGestureActivity.getCommandService().whichWay(id);
		} else {
			remoteControlGestureActivity.showDialog(DIALOG_DEVICE_SELECTED);
		}
	}

	/**
	 * 识别手势，返回对应的命令
	 * 
	 * @param gesturename
	 *            手势识别后的手势名称
	 * 
	 * @return controlId 控制ID
	 */
	private int matchOrder(String gesturename) {
		// A new custom toast, holding an image and a label in a horizontal row at the top left
		// offset by (30, 50), is built on every call. The matched branch below then fills in its
		// content.
		toast = new Toast(remoteControlGestureActivity);
		LinearLayout layout = new LinearLayout(remoteControlGestureActivity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		ImageView iv = new ImageView(remoteControlGestureActivity);
		TextView tv = new TextView(remoteControlGestureActivity);
		layout.addView(iv);
		layout.addView(tv);
		toast.setView(layout);
		tv.setPadding(10, 0, 0, 0);
		toast.setGravity(Gravity.TOP | Gravity.LEFT, 30, 50);

		// Names are compared after trim and must match exactly, for example "up" gives 8 and
		// "left_right" gives 0. These ids are passed as-is to whichWay.
		if ("right".equals(gesturename.trim())) {
			controlId = 12;
			iv.setImageResource(R.drawable.gesture_rr);
			tv.setText(remoteControlGestureActivity.getResources().getString(R.string.right_bt));
		} else if ("left".equals(gesturename.trim())) {
			controlId = 11;
			iv.setImageResource(R.drawable.gesture_ll);
			tv.setText(remoteControlGestureActivity.getResources().getString(R.string.left_bt));
		} else if ("up".equals(gesturename.trim())) {
			controlId = 8;
			iv.setImageResource(R.drawable.gesture_uu);
			tv.setText(remoteControlGestureActivity.getResources().getString(R.string.up_bt));
		} else if ("down".equals(gesturename.trim())) {
			controlId = 9;
			iv.setImageResource(R.drawable.gesture_dd);
			tv.setText(remoteControlGestureActivity.getResources().getString(R.string.down_bt));
		} else if ("shun_yuan".equals(gesturename.trim())) {
			controlId = 6;
			iv.setImageResource(R.drawable.gesture_quan);
			tv.setText(remoteControlGestureActivity.getResources().getString(R.string.voice_up));
		} else if ("ni_yuan".equals(gesturename.trim())) {
			controlId = 7;
			iv.setImageResource(R.drawable.gesture_quan);
			tv.setText(remoteControlGestureActivity.getResources().getString(R.string.voice_down));
		} else if ("left_down".equals(gesturename.trim())) {
			controlId = 3;
			iv.setImageResource(R.drawable.gesture_zx);
			tv.setText(remoteControlGestureActivity.getResources().getString(R.string.mute));
		} else if ("up_down".equals(gesturename.trim())) {
			controlId = 35;
			iv.setImageResource(R.drawable.gesture_xxx);
			tv.setText(remoteControlGestureActivity.getResources().getString(R.string.remote_control_three_d));
		} else if ("right_left".equals(gesturename.trim())) {
			controlId = 14;
			iv.setImageResource(R.drawable.gesture_llrr);
			tv.setText(remoteControlGestureActivity.getResources().getString(R.string.control_back));
		} else if ("left_right".equals(gesturename.trim())) {
			controlId = 0;
			iv.setImageResource(R.drawable.gesture_rrll);
			tv.setText(remoteControlGestureActivity.getResources().getString(R.string.power));
		} else if ("down_up".equals(gesturename.trim())) {
			controlId = 26;
			iv.setImageResource(R.drawable.gesture_sss);
			tv.setText(remoteControlGestureActivity.getResources().getString(R.string.exit_bt));
		} else if ("up_right".equals(gesturename.trim())) {
			controlId = 28;
			iv.setImageResource(R.drawable.gesture_sy);
			tv.setText(remoteControlGestureActivity.getResources().getString(R.string.fast_forward));
		} else if ("up_left".equals(gesturename.trim())) {
			controlId = 29;
			iv.setImageResource(R.drawable.gesture_sz);
			tv.setText(remoteControlGestureActivity.getResources().getString(R.string.fast_back));
		} else {
			// An unknown name gives -1 and drops the toast, which onGesturePerformed treats as an
			// unbound gesture.
			controlId = -1;
			toast = null;
		}
		System.out.println("controlId:::::" + controlId);
		return controlId;
	}

	/**
	 * 手势提示
	 */
	private void suggestion_given() {
		// 隐藏提示框
		RemoteControlGestureHolder.gestureLayoutView.tip.showTip(false);

		// A move is classed as left when x has fallen by more than 50 while y has drifted less
		// than 40. For example, going from (200, 100) to (140, 110) gives dx 60 and dy 10, which
		// counts as left. Only the first matching direction is tested, in the order left, right,
		// up, down.
		if ((x1 - x2) > FLING_MIN_DISTANCE && Math.abs(y1 - y2) < FLING_MAX_RANG) {
			// temp keeps only the first direction seen in a stroke, so a later turn does not
			// overwrite it; onGesturePerformed uses it to rank predictions.
			if (temp == null) {
				temp = "left";
			}
			System.out.println("left");
			// The length of the direction's tip text is passed as the offset at which each
			// follow-up hint is added.
			int len = RemoteControlGestureHolder.gestureLayoutView.tip.STRING_LEFT.length();

			// 接下来会根据手势库实时地提示你，可以做左下左右的动作
			for (int i = 0; i < str_left.length; i++) {
				// Only library names whose follow-up has a hint text written here are added to the
				// tip. Any other non-empty slot still moves the tip and shows it.
				if (!"k".equals(str_left[i])) {
					if (str_left[i].equals("left_right")) {
						RemoteControlGestureHolder.gestureLayoutView.tip.parser(len, "left_right", "POWER");
					}
					if (str_left[i].equals("left_up")) {
						RemoteControlGestureHolder.gestureLayoutView.tip.parser(len, "left_up", " ");
					}
					if (str_left[i].equals("left_down")) {
						RemoteControlGestureHolder.gestureLayoutView.tip.parser(len, "left_down", "静音");
					}
					// The tip is placed below the touch when the touch is high on the screen (y2 <
					// 170) and above it otherwise.
					if (y2 < 170) {
						RemoteControlGestureHolder.gestureLayoutView.tip.setPostion(170, 220);
					} else {
						RemoteControlGestureHolder.gestureLayoutView.tip.setPostion(165, 90);
					}
					RemoteControlGestureHolder.gestureLayoutView.tip.showTip(true);
				}
			}
		} else if ((x2 - x1) > FLING_MIN_DISTANCE && Math.abs(y1 - y2) < FLING_MAX_RANG) {
			// The same rules as for left, mirrored: x must grow by more than 50 while y drifts
			// less than 40.
			if (temp == null) {
				temp = "right";
			}
			System.out.println("right");
			int len = RemoteControlGestureHolder.gestureLayoutView.tip.STRING_RIGHT.length();
			// 可能出现的右划下面的手势
			for (int i = 0; i < str_right.length; i++) {
				if (!"k".equals(str_right[i])) {
					if (str_right[i].equals("right_up")) {
						RemoteControlGestureHolder.gestureLayoutView.tip.parser(len, "right_up", " ");
					}
					if (str_right[i].equals("right_down")) {
						RemoteControlGestureHolder.gestureLayoutView.tip.parser(len, "right_down", " ");
					}
					if (str_right[i].equals("right_left")) {
						RemoteControlGestureHolder.gestureLayoutView.tip.parser(len, "right_left",
								remoteControlGestureActivity.getResources().getString(R.string.control_back));
					}

					System.out.println("第二次横坐标：：：：" + x2 + "纵坐标：：：：:" + y2);
					if (y2 < 170) {
						RemoteControlGestureHolder.gestureLayoutView.tip.setPostion(170, 220);
					} else {
						RemoteControlGestureHolder.gestureLayoutView.tip.setPostion(165, 90);
					}
					RemoteControlGestureHolder.gestureLayoutView.tip.showTip(true);
				}
			}
		} else if ((y1 - y2) > FLING_MIN_DISTANCE && Math.abs(x1 - x2) < FLING_MAX_RANG) {
			// Vertical moves swap the axes: y must fall by more than 50 for up, or grow by more
			// than 50 for down, while x drifts less than 40.
			if (temp == null) {
				temp = "up";
			}
			System.out.println("up");
			int len = RemoteControlGestureHolder.gestureLayoutView.tip.STRING_UP.length();
			// 可能出现的上划下面的手势
			for (int i = 0; i < str_up.length; i++) {
				if (!"k".equals(str_up[i])) {
					if (str_up[i].equals("up_right")) {
						RemoteControlGestureHolder.gestureLayoutView.tip.parser(len, "up_right",
								remoteControlGestureActivity.getResources().getString(R.string.fast_forward));
					}
					if (str_up[i].equals("up_left")) {
						RemoteControlGestureHolder.gestureLayoutView.tip.parser(len, "up_left",
								remoteControlGestureActivity.getResources().getString(R.string.fast_back));
					}
					if (str_up[i].equals("up_down")) {
						RemoteControlGestureHolder.gestureLayoutView.tip.parser(len, "up_down",
								remoteControlGestureActivity.getResources().getString(R.string.navigation));
					}
					// For vertical moves, the tip is placed to the side away from the touch, using
					// x2 and the 165 boundary.
					if (x2 < 165) {
						RemoteControlGestureHolder.gestureLayoutView.tip.setPostion(220, 170);
					} else {
						RemoteControlGestureHolder.gestureLayoutView.tip.setPostion(90, 170);
					}
					RemoteControlGestureHolder.gestureLayoutView.tip.showTip(true);
				}
			}
		} else if ((y2 - y1) > FLING_MIN_DISTANCE && Math.abs(x1 - x2) < FLING_MAX_RANG) {
			if (temp == null) {
				temp = "down";
			}
			System.out.println("down");
			int len = RemoteControlGestureHolder.gestureLayoutView.tip.STRING_DOWN.length();
			// 下滑可能出现的手势
			int i;
			// For down, the follow-ups with hint texts are down_up, down_right and down_left,
			// handled the same way as in the other directions.
			for (i = 0; i < str_down.length; i++) {
				if (!"k".equals(str_down[i])) {
					if (str_down[i].equals("down_up")) {
						RemoteControlGestureHolder.gestureLayoutView.tip.parser(len, "down_up",
								remoteControlGestureActivity.getResources().getString(R.string.exit_bt));
					}
					if (str_down[i].equals("down_right")) {
						RemoteControlGestureHolder.gestureLayoutView.tip.parser(len, "down_right", " ");
					}
					if (str_down[i].equals("down_left")) {
						RemoteControlGestureHolder.gestureLayoutView.tip.parser(len, "down_left", " ");
					}
					if (x2 < 165) {
						RemoteControlGestureHolder.gestureLayoutView.tip.setPostion(220, 170);
					} else {
						RemoteControlGestureHolder.gestureLayoutView.tip.setPostion(90, 170);
					}
					RemoteControlGestureHolder.gestureLayoutView.tip.showTip(true);
				}
			}
		}
	}

	/**
	 * 手势分类
	 */
	protected void divideGestures() {
		// ia, ib, ic and id are separate write positions for each direction, so each array fills
		// from slot 0 in library order.
		int ia = 0, ib = 0, ic = 0, id = 0;
		Object[] gesture = remoteControlGestureActivity.gestureLibrary.getGestureEntries().toArray();
		for (int l = 0; l < gesture.length; l++) {
			String substring = gesture[l].toString();
			// The test looks for the direction followed by an underscore, so a name is filed under
			// its first part. For example, "up_left" goes to str_up but not str_left, because it
			// contains "up_" and no "left_". A name holding more than one such prefix is filed
			// under each of them.
			if (substring.contains("left_")) {
				str_left[ia] = (String) gesture[l];
				ia++;
			}
			if (substring.contains("right_")) {
				str_right[ib] = (String) gesture[l];
				ib++;
			}
			if (substring.contains("up_")) {
				str_up[ic] = (String) gesture[l];
				ic++;
			}
			if (substring.contains("down_")) {
				str_down[id] = (String) gesture[l];
				id++;
			}
		}
	}

}
