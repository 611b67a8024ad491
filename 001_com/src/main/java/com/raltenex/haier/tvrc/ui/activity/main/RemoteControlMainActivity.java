/*
 * Runs the main remote-control screen, from which the user picks a TV to control. onCreate opens
 * the device database, builds the view holder and listener and fills the grid adapters; the
 * executeAfterDbOpen hook then loads stored devices on a worker thread, starts and binds the UPnP
 * service, and opens the device-selection dialog. Worker threads report results through
 * deviceHandler messages, identified by a what code and an arg1 result, while list edits run on
 * the UI thread. The chosen device is shared through DeviceDisplayHelp.onSelectedDevice, item_no
 * and TVRCConstant. The back key restores the volume layout, closes sliding drawers, or asks to
 * exit.
 */
package com.raltenex.haier.tvrc.ui.activity.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.CommandManager;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.tvrc.business.ForegroundService;
import com.raltenex.haier.constants.TVRCConstant;
import com.raltenex.haier.tvrc.ui.activity.ActivityHelp;
import com.raltenex.haier.tvrc.ui.activity.TVDeviceActivity;
import com.raltenex.haier.tvrc.ui.activity.adapter.DeviceArrayAdapter;
import com.raltenex.haier.tvrc.update.UpdateService;
import com.raltenex.utils.Tools;
import com.raltenex.haier.tvrc.utils.db.TvrcDao;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexDeviceType;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServiceImpl;
import com.telteren.speech.listener.StatusListener;
import com.telteren.speech.service.VLBinder;
import com.telteren.speech.service.VLService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import org.teleal.cling.model.message.header.UDADeviceTypeHeader;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.RemoteService;
import org.teleal.cling.model.types.ServiceId;
import org.teleal.cling.protocol.async.ReceivingNotification;

/**
 * 主界面
 */
public class RemoteControlMainActivity extends TVDeviceActivity {

	/**
	 * What code for reconnectDeviceHandler; the literal 0 passed to sendEmptyMessage and
	 * removeMessages relies on this value staying 0.
	 */
	private static final int MSG_RECONNECT_DEVICE = 0;
	/**
	 * Delay in milliseconds between repeated device searches: 15000 ms is 15 seconds.
	 */
	private static final int RECONNECT_DEVICE_TIME = 15000;

	/**
	 * Dialog id used with showDialog and handled in both onCreateDialog and onPrepareDialog.
	 */
	protected static final int DIALOG_DEVICE_SELECTED = 0x100002;

	/**
	 * Sent by initDeviceFromDb with arg1 SUCCESS or FAILED; the handler closes the progress dialog
	 * and shows a toast only on FAILED.
	 */
	private final static int MES_DEVICE_INIT = 0x200001;

	/**
	 * deviceHandler reads arg1 for this code: 1 refreshes the list with onSelectedDeviceDisplay, 2
	 * reports an existing device, 3 reports a database error.
	 */
	public final static int MES_ADD_DEVICE = 0x200002;

	/**
	 * Sent by the delete dialog's worker with arg1 1 on success and 0 otherwise; the handler has
	 * no branch for 0.
	 */
	private static final int MES_DELETE_DEVICE = 0x200003;

	public static boolean isDeletePress = false;
	public static boolean isAddPress = false;
	public static boolean isBind = false;
	/**
	 * arg1 values for MES_DEVICE_INIT.
	 */
	private static final int SUCCESS = 888;
	private static final int FAILED = 444;

	private RemoteControlMainListener remoteControlMainListener;
	/**
	 * Device that refershDeviceListUIOnAdd adds to DeviceDisplayHelp and then places in
	 * listAdapter.
	 */
	protected DeviceDisplay onSelectedDeviceDisplay;
	TvrcDao tvrcDao;

	/**
	 * Assigned once VLService connects and stays null until then.
	 */
	public VLBinder vlBinder;
	/**
	 * Adapter position of the device marked connected. -1 means unknown, so onCreateDialog looks
	 * it up from DeviceDisplayHelp.onSelectedDevice; -2 is set when the user cancels the
	 * disconnected-device prompt.
	 */
	private int item_no = -1;
	/**
	 * Kept so the choice listener can dismiss the selection dialog after a valid pick.
	 */
	private AlertDialog alertDialog;

	/**
	 * Each message searches for "tvdevice" devices and posts another message 15 s later, so the
	 * search repeats until onDestroy removes pending messages. The repost sits outside the null
	 * check, so the loop keeps running even while upnpService is null.
	 */
	private Handler reconnectDeviceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_RECONNECT_DEVICE) {// 搜索设备
				if (upnpService != null) {
					Log.e("huangb", "search device");
					final RaltenexDeviceType udaType = new RaltenexDeviceType(
							"tvdevice");
					upnpService.getControlPoint().search(
							new UDADeviceTypeHeader(udaType));
				}
				reconnectDeviceHandler.sendEmptyMessageDelayed(0,
						RECONNECT_DEVICE_TIME);
			}
		}
	};

	/**
	 * Built as a field of the activity, so it handles messages on the UI thread; worker threads
	 * post here, and dismissDialog and the toasts run there.
	 */
	Handler deviceHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == RemoteControlMainActivity.MES_ADD_DEVICE) {
				if (msg.arg1 == 1) {
					refershDeviceListUIOnAdd();
				} else if (msg.arg1 == 2) {
					Tools.showToast(RemoteControlMainActivity.this,
							getString(R.string.exception_device_exist));
				} else if (msg.arg1 == 3) {
					Tools.showToast(RemoteControlMainActivity.this,
							getString(R.string.exception_device_DBERROR));
				}
			} else if (msg.what == MES_DEVICE_INIT) {
				// Closes the progress dialog that initDeviceFromDb opened, whatever the load
				// result.
				dismissDialog(GET_PROGRESSBAR);
				if (msg.arg1 == FAILED) {
					Tools.showToast(RemoteControlMainActivity.this,
							getString(R.string.device_load_histroy_failed));
				}
			} else if (msg.what == MES_DELETE_DEVICE) {
				if (msg.arg1 == 1) {// 删除成功
					searchTVDevice();
				} else if (msg.arg1 == 2) {
					Tools.showToast(RemoteControlMainActivity.this,
							getString(R.string.exception_device_exist));
				}
			}

		}
	};
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Registering statusListener on the binder routes speech results into this activity.
			vlBinder = (VLBinder) service;
			vlBinder.setListener(statusListener);

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			unbindService(conn);
		}

	};
	
	/**
	 * resultCommand passes the command id to CommandManager.whichWay, and drops it when
	 * getCommandService returns null; finished shows the result text only for type 2.
	 */
	private StatusListener statusListener = new StatusListener() {
		@Override
		public void resultCommand(int commandId) {
			CommandManager commandManager = getCommandService();
			if (commandManager != null) {
				commandManager.whichWay(commandId);
			}

		}

		@Override
		public void finished(int type, int size, String result) {
			if (type == 2) {
				Toast.makeText(RemoteControlMainActivity.this, result,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void sendChannel(int channelValue) {
			Toast.makeText(RemoteControlMainActivity.this,
					"TODO:send channel to tv.", Toast.LENGTH_SHORT).show();
			return;
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		version();
		setContentView(R.layout.remote_control_main);
		// 数据库启动
		tvrcDao = new TvrcDao(this).open();
		openDatabase();
		// findView fills RemoteControlMainHolder's static views, which the listener registration
		// and initDataForAdapter read, so it has to run before them.
		RemoteControlMainHolder remoteControlMainHolder = new RemoteControlMainHolder(
				this);
		remoteControlMainHolder.findView();
		remoteControlMainListener = new RemoteControlMainListener(
				getApplicationContext(), this);
		remoteControlMainListener.registerListeners();

		// gridview数据初始化
		ActivityHelp
				.initDataForAdapter(this, RemoteControlMainHolder.bottomGV, RemoteControlMainHolder.contextGV);

		// 创建适配器
		listAdapter = new DeviceArrayAdapter(this);

		// 初始化系统信息版本
		PackageManager pm;
		PackageInfo pinfo;
		// Stays empty when the package lookup throws, because the exception is swallowed.
		String versionName = "";
		try {
			pm = this.getPackageManager();
			pinfo = pm.getPackageInfo(this.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			versionName = pinfo.versionName;
		} catch (Exception e) {
		}
		String svnversion = "svn8466";
		String resultInfo = getString(R.string.introduction) + versionName
				+ "-haier_" + svnversion
				+ "\n\n\u00a9 2012 \u624b\u673a\u667a\u63a7\uff0cAll Rights Reserved";
		// Stored in the holder's static field so the system-information view can read it.
		RemoteControlMainHolder.sysinfoString = resultInfo;

	}

	/**
	 * Pulses the vibrator for 100 ms.
	 */
	public void vibrate() {
		Vibrator vibrator = (Vibrator) getApplication().getSystemService(
				Context.VIBRATOR_SERVICE);
		vibrator.vibrate(100);
	}

	/**
	 * Starting the service before binding keeps it running even after the binding ends.
	 */
	private void bindVLService() {
		Intent startVLService = new Intent(this, VLService.class);
		startService(startVLService);
		bindService(startVLService, conn, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (upnpService != null) {
			// The contains check keeps repeated resumes from registering the same registry
			// listener twice.
			if (!upnpService.getRegistry().getListeners()
					.contains(RaltenexUpnpServiceImpl.service.registerListener)) {
				upnpService.getRegistry().addListener(RaltenexUpnpServiceImpl.service.registerListener);
			}
			upnpService.addWifiStatusListener(wifiStatusChangeListener);
		}
	}

	@Override
	protected void onDestroy() {
		// Listeners are removed and the UPnP service stopped before shared selection state is
		// cleared and pending search messages removed; the final killProcess ends the process,
		// discarding all static state.
		super.onDestroy();
		if (upnpService != null) {
			upnpService.getRegistry().removeListener(RaltenexUpnpServiceImpl.service.registerListener);
			upnpService.removeWifiStatusListener(wifiStatusChangeListener);
		}
		getApplicationContext().stopService(
				new Intent(this, RaltenexUpnpServiceImpl.class));
		DeviceDisplayHelp.onSelectedDevice = null;
		DeviceDisplayHelp.clear();
		reconnectDeviceHandler.removeMessages(0);

		android.os.Process.killProcess(android.os.Process.myPid());

	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			System.out
					.println("-------UpdateService.Tipsdialog-------"
							+ UpdateService.Tipsdialog);
			if (UpdateService.Tipsdialog != null) {
				System.out
						.println("-------UpdateService.Tipsdialog.isshowing-------"
								+ UpdateService.Tipsdialog.isShowing());
				if (UpdateService.Tipsdialog.isShowing()) {
					UpdateService.Tipsdialog.dismiss();
				} else {
					if (remoteControlMainListener.isChannelPressedSound
							&& remoteControlMainListener.isFunctionPressedSound
							&& remoteControlMainListener.isPlayPressedSound
							&& remoteControlMainListener.isSysctlPressedSound) {
						System.out.println("-------33-------");
						closeSlidingDrawerAndkeyBackListener();
					} else {
						volumeShowOrHide();
						System.out.println("-------22-------");
					}
				}
			} else {
				if (remoteControlMainListener.isChannelPressedSound
						&& remoteControlMainListener.isFunctionPressedSound
						&& remoteControlMainListener.isPlayPressedSound
						&& remoteControlMainListener.isSysctlPressedSound) {
					System.out.println("-------3-------");
					closeSlidingDrawerAndkeyBackListener();
				} else {
					volumeShowOrHide();
					System.out.println("-------2-------");
				}
			}
			// Cleared on every back press, so later presses skip the tips-dialog branch.
			UpdateService.Tipsdialog = null;
		}

		return true;
	}

	@Override
	public Dialog createDeleteDeviceDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.delete_device_tip);
		builder.setPositiveButton(R.string.device_operate_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								boolean isSuccess = false;
								// With no device chosen for deletion, isSuccess stays false and
								// only the result message is sent.
								if (onDeleteDeviceDisplay != null) {
									isSuccess = tvrcDao
											.deleteDevice(onDeleteDeviceDisplay
													.getSerialNumber());
								}
								if (isSuccess) {
									DeviceDisplayHelp
											.deleteDevice(onDeleteDeviceDisplay, RemoteControlMainActivity.this);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (onSelectedDeviceDisplay != null) {
												if (onDeleteDeviceDisplay
														.getSerialNumber()
														.equals(onSelectedDeviceDisplay
																.getSerialNumber())) {
												}
											}
											// Exceptions are swallowed here, so if registry
											// removal throws, refershDeviceListUIOnRemove is
											// skipped and the row stays in the list.
											try {
												// Only connected devices of source type 1 are
												// removed from the UPnP registry; others are only
												// dropped from the list.
												if (onDeleteDeviceDisplay
														.getStatus() != null
														&& onDeleteDeviceDisplay
																.isConnected()
														&& onDeleteDeviceDisplay
																.getSourcetype() == 1) {
													upnpService
															.getRegistry()
															.removeDevice(
																	onDeleteDeviceDisplay
																			.getDevice()
																			.getIdentity()
																			.getUdn());
												}
												refershDeviceListUIOnRemove();
											} catch (Exception e) {
											}

										}
									});
								}
								// Sent whether or not the delete worked; arg1 1 makes the handler
								// search again for devices.
								Message mes = new Message();
								mes.what = MES_DELETE_DEVICE;
								mes.arg1 = isSuccess ? 1 : 0;
								deviceHandler.sendMessage(mes);
							}
						}).start();
					}
				});
		builder.setNegativeButton(R.string.device_operate_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		AlertDialog dialog = builder.create();
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs each time the selection dialog is shown and starts a search loop at once through
		// message 0.
		switch (id) {
		case DIALOG_DEVICE_SELECTED:
			Log.e("huangb", "onPrepareDialog");
			reconnectDeviceHandler.sendEmptyMessage(0);
			break;
		}
	}

	/**
	 * 数据库开启之后执行
	 */
	@Override
	protected void executeAfterDbOpen() {
		// Loads stored devices on a background thread behind progress dialog GET_PROGRESSBAR.
		initDeviceFromDb();
		// 启动并绑定UPnP服务
		Intent serviceIntent = new Intent(this, RaltenexUpnpServiceImpl.class);
		// Set before the UPnP service is started, so the value is in place when the service begins
		// handling notifications.
		ReceivingNotification.DEVICE_TYPE_FOR_FILTER = "raltenex-com:device";
		getApplicationContext().startService(serviceIntent);
		// Bound through the application context, which the exit path also uses to unbind.
		getApplicationContext()
				.bindService(serviceIntent, serviceConnection,
						Context.BIND_AUTO_CREATE);
		// 初始化设备
		initDeviceDisplayText();
	}

	/**
	 * Copies the ids of services whose id text contains "tvcontrol1" or "TvMouseInput" into
	 * TVRCConstant. An id that is not found leaves the earlier value in place, so a device without
	 * that service keeps the previous device's id.
	 */
	private void setServices(RemoteDevice device) {

		RemoteService[] Services = device.getServices();

		for (int i = 0; i < Services.length; i++) {
			ServiceId id = Services[i].getServiceId();
			if (id.toString().contains("tvcontrol1")) {
				TVRCConstant.ServiceId_tvcontrol = id;

			} else if (id.toString().contains("TvMouseInput")) {
				TVRCConstant.ServiceId_TvMouseInput = id;
			}
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_DEVICE_SELECTED:
			if (upnpService != null) {
				// Broadcast a search message for TV devices
				final RaltenexDeviceType udaType = new RaltenexDeviceType(
						"tvdevice");
				upnpService.getControlPoint().search(
						new UDADeviceTypeHeader(udaType));
			}
			// If the selected device sits at adapter position 2, item_no becomes 2 and that row
			// starts checked.
			if (item_no == -1 && DeviceDisplayHelp.onSelectedDevice != null) {
				item_no = listAdapter
						.getPosition(DeviceDisplayHelp.onSelectedDevice);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			alertDialog = builder
					.setTitle(getString(R.string.dialog_title_select_device))
					.setSingleChoiceItems(listAdapter, item_no,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										final int which) {
									DeviceDisplay deviceDisplay = listAdapter.getItem(which);
									// A row is accepted only if its status is non-null and it is
									// connected or of source type 2; otherwise a prompt says the
									// device is disconnected.
									if (deviceDisplay != null
											&& deviceDisplay.getStatus() != null
											&& (deviceDisplay.isConnected() || deviceDisplay
													.getSourcetype() == 2)) {
										DeviceDisplayHelp.onSelectedDevice = listAdapter
												.getItem(which);
										DeviceDisplayHelp.onSelectedDevice
												.setConnectFlag(getResources()
														.getString(R.string.connected));
										// Moves the connected mark. With item_no 1 and which 3,
										// row 1 is flagged disconnected, row 3 connected, and
										// item_no becomes 3.
										if (item_no > -1
												&& item_no != which) {
											Log.e("itme_no:", ":" + item_no
													+ "*******************"
													+ "listAdapter.getCount():"
													+ listAdapter.getCount());
											listAdapter.getItem(item_no)
													.setConnectFlag(
															getResources()
																	.getString(
																			R.string.disconnected));
										}

										// The flag is only cleared here, for model numbers without
										// "801"; nothing in this class sets it true.
										if (!deviceDisplay.getModeNumber()
												.contains("801")) {
											TVRCConstant.modeNumberezo = false;
										}

										item_no = which;
										Log.e("leiz",
												"select: item_no=" + item_no
														+ ", ip="
														+ DeviceDisplayHelp.onSelectedDevice
																.getIp());
										setServices(DeviceDisplayHelp.onSelectedDevice
												.getDevice());

										// Publishes the chosen position globally, mirroring
										// item_no.
										TVRCConstant.CONNETC_FLAG = item_no;
										if (alertDialog != null) {
											alertDialog.dismiss();
										}

									} else {

										AlertDialog.Builder builder = new AlertDialog.Builder(
												RemoteControlMainActivity.this);
										builder.setTitle(R.string.device_disconnected_enter);
										builder.setNegativeButton(
												R.string.device_operate_cancel,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Cancelling clears the shared selection and sets
														// item_no to -2, which no later lookup changes.
														item_no = -2;
														DeviceDisplayHelp.onSelectedDevice = null;
													}
												});
										builder.show();
									}

								}
							}).create();
			dialog = alertDialog;
			break;
		case GET_PROGRESSBAR:
			// Indeterminate and cancelable. The MES_DEVICE_INIT message dismisses it when loading
			// ends.
			ProgressDialog progress = new ProgressDialog(this);
			dialog = progress;
			progress.setMessage(getResources().getString(R.string.wait));
			progress.setIndeterminate(true);
			progress.setCancelable(true);
			break;
		}
		return dialog;
	}

	@Override
	protected void refershDeviceListUIOnInit(final DeviceDisplay d) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				d.setStatus(DeviceDisplay.Status.UNKNOWN, false);
				int position = listAdapter.getPosition(d);
				if (position >= 0) {
					listAdapter.remove(d);
					listAdapter.insert(d, position);
				} else {
					listAdapter.add(d);
				}
			}
		});
	}

	// 判断key back的listener
	private void closeSlidingDrawerAndkeyBackListener() {
		// Closes drawers in order of priority. If any of the first four drawers is open, all four
		// close. Otherwise the next four are checked the same way, then the main sliding drawer.
		// Only when everything is closed is the exit dialog shown.
		if (!RemoteControlMainHolder.sysinfoSlidingDrawer.isOpened()
				&& !RemoteControlMainHolder.addTVSlidingDrawer.isOpened()
				&& !RemoteControlMainHolder.tvConnectlListSlidingDrawer.isOpened()
				&& !RemoteControlMainHolder.remoteControlModeSlidingDrawer.isOpened()) {
			if (!RemoteControlMainHolder.settingSlidingDrawer.isOpened()
					&& !RemoteControlMainHolder.channelListSlidingDrawer.isOpened()
					&& !RemoteControlMainHolder.sendmsgSlidingDrawer.isOpened()
					&& !RemoteControlMainHolder.mousectlSlidingDrawer.isOpened()) {

				if (RemoteControlMainHolder.slidingDrawer.isOpened()) {
					RemoteControlMainHolder.slidingDrawer.close();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							RemoteControlMainActivity.this);
					builder.setTitle(R.string.exit_title);
					builder.setMessage(R.string.exit_confirm);
					builder.setPositiveButton(R.string.exit_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									try {
										// Exit unbinds and stops the UPnP service, stops the
										// foreground service and calls finish, which leads to
										// onDestroy and the process kill.
										getApplicationContext()
												.unbindService(
														serviceConnection);
										getApplicationContext().stopService(
												new Intent(
														RemoteControlMainActivity.this,
														RaltenexUpnpServiceImpl.class));

										stopService(new Intent(
												RemoteControlMainActivity.this,
												ForegroundService.class));
										finish();

									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
					builder.setNeutralButton(R.string.exit_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.show();
				}

			} else {
				RemoteControlMainHolder.settingSlidingDrawer.close();
				RemoteControlMainHolder.channelListSlidingDrawer.close();
				RemoteControlMainHolder.sendmsgSlidingDrawer.close();
				RemoteControlMainHolder.mousectlSlidingDrawer.close();

			}

		} else {
			RemoteControlMainHolder.sysinfoSlidingDrawer.close();
			RemoteControlMainHolder.addTVSlidingDrawer.close();
			RemoteControlMainHolder.tvConnectlListSlidingDrawer.close();
			RemoteControlMainHolder.remoteControlModeSlidingDrawer.close();
		}
	}


	/**
	 * Returns to the normal layout. It hides the four volume panels, shows the standard buttons,
	 * restores their backgrounds and enables the listed controls again.
	 */
	private void volumeShowOrHide() {
		RemoteControlMainHolder.channel_volume
				.setVisibility(View.INVISIBLE);
		RemoteControlMainHolder.function_volume
				.setVisibility(View.INVISIBLE);
		RemoteControlMainHolder.play_volume
				.setVisibility(View.INVISIBLE);
		RemoteControlMainHolder.sysctl_volume
				.setVisibility(View.INVISIBLE);
		RemoteControlMainHolder.btn_menu
				.setVisibility(View.VISIBLE);
		RemoteControlMainHolder.btn_up
				.setVisibility(View.VISIBLE);
		RemoteControlMainHolder.btn_source
				.setVisibility(View.VISIBLE);
		RemoteControlMainHolder.relativeLayout_number
				.setVisibility(View.VISIBLE);
		RemoteControlMainHolder.color_function_r
				.setVisibility(View.VISIBLE);
		RemoteControlMainHolder.pre_btn
				.setVisibility(View.VISIBLE);
		// With all four flags true, the next back press goes to the drawer and exit handling in
		// onKeyDown.
		remoteControlMainListener.isChannelPressedSound = true;
		remoteControlMainListener.isFunctionPressedSound = true;
		remoteControlMainListener.isPlayPressedSound = true;
		remoteControlMainListener.isSysctlPressedSound = true;
		RemoteControlMainHolder.btn_menu
				.setBackgroundResource(R.drawable.btn_menu);
		RemoteControlMainHolder.btn_up
				.setBackgroundResource(R.drawable.btn_up);
		RemoteControlMainHolder.btn_source
				.setBackgroundResource(R.drawable.signal_source);
		RemoteControlMainHolder.pre_btn
				.setBackgroundResource(R.drawable.pre);
		RemoteControlMainHolder.btn_circle
				.setVisibility(View.GONE);
		RemoteControlMainHolder.img_circle
				.setVisibility(View.VISIBLE);
		RemoteControlMainHolder.img_circle_sysctl
				.setVisibility(View.VISIBLE);
		RemoteControlMainHolder.btn_screen_circle
				.setVisibility(View.GONE);
		ActivityHelp.setButtonEnabledOrAbled(
				"Abled",
				RemoteControlMainHolder.img_ch_ok,
				RemoteControlMainHolder.btn_circle,
				RemoteControlMainHolder.img_ch_up,
				RemoteControlMainHolder.img_ch_down,
				RemoteControlMainHolder.btn_ok,
				RemoteControlMainHolder.img_rectask,
				RemoteControlMainHolder.img_decscreen,
				RemoteControlMainHolder.img_cutscreen,
				RemoteControlMainHolder.img_func3d,
				RemoteControlMainHolder.btn_left,
				RemoteControlMainHolder.btn_menu,
				RemoteControlMainHolder.btn_up,
				RemoteControlMainHolder.btn_down,
				RemoteControlMainHolder.btn_source,
				RemoteControlMainHolder.btn_exit,
				RemoteControlMainHolder.btn_right,
				RemoteControlMainHolder.btn_home,
				RemoteControlMainHolder.btn_screen_circle,
				RemoteControlMainHolder.img_circle,
				RemoteControlMainHolder.img_circle_sysctl,
				RemoteControlMainHolder.next_btn,
				RemoteControlMainHolder.pre_btn,
				RemoteControlMainHolder.rewind_btn,
				RemoteControlMainHolder.fastforward_btn);
	}

	@Override
	protected void refershDeviceListUIOnRemove() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int position = listAdapter.getPosition(onDeleteDeviceDisplay);
				if (position >= 0 && position < item_no) {
					item_no--;
				} else if (position >= 0 && position == item_no) {
					item_no = -1;
				}
				listAdapter.remove(onDeleteDeviceDisplay);
				onDeleteDeviceDisplay = null;
			}
		});
	}

	private void refershDeviceListUIOnAdd() {
		// The shared list is updated on the calling thread, while the adapter change is posted to
		// the UI thread.
		DeviceDisplayHelp.addDevice(onSelectedDeviceDisplay);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int position = listAdapter
						.getPosition(onSelectedDeviceDisplay);
				if (position >= 0) {
					listAdapter.remove(onSelectedDeviceDisplay);
					listAdapter.insert(onSelectedDeviceDisplay, position);
				} else {
					listAdapter.add(onSelectedDeviceDisplay);
				}
			}
		});
	}

	protected void initDeviceFromDb() {
		// The progress dialog opens before the worker starts. Each loaded device is posted to the
		// UI separately through refershDeviceListUIOnInit.
		showDialog(GET_PROGRESSBAR);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = MES_DEVICE_INIT;
				try {
					List<DeviceDisplay> tvdeviceList = tvrcDao
							.getDevicesFromDb();
					DeviceDisplayHelp.setDeviceList(tvdeviceList);
					for (DeviceDisplay deviceDisplay : DeviceDisplayHelp
							.getDeviceList())
						refershDeviceListUIOnInit(deviceDisplay);
					msg.arg1 = SUCCESS;
				} catch (Exception e) {
					e.printStackTrace();
					msg.arg1 = FAILED;
				} finally {
					// Sent in finally so the progress dialog is dismissed on failure as well as
					// success.
					deviceHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Copies a classpath asset under "/assets/" into the app's files directory, then opens it with
	 * the package-archive type through ACTION_VIEW. Copy failures are only printed, and the
	 * install intent is still started.
	 */
	public void apkInstall(String apkname) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		String type = "application/vnd.android.package-archive";
		InputStream is;
		try {
			is = getClass().getResourceAsStream("/assets/" + apkname);
			int len = 0;
			// Written world-readable so the installer, which runs outside this app, can open the
			// file.
			FileOutputStream fos = openFileOutput(apkname, MODE_WORLD_READABLE);
			byte[] buffer = new byte[1024];
			// Copies in 1024-byte chunks until read returns -1.
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
			is.close();
			fos.close();
		} catch (Exception f) {
			f.printStackTrace();
		}
		File f = new File(getFilesDir().getPath() + "/" + apkname);
		intent.setDataAndType(Uri.fromFile(f), type);
		startActivity(intent);
	}

	private void initDeviceDisplayText() {
		// Runs right after loading starts on its worker thread, so the selection dialog may open
		// while the list is still filling.
		if (listAdapter.getCount() <= 0) {
			showDialog(DIALOG_DEVICE_SELECTED);
		} else {
			showDialog(DIALOG_DEVICE_SELECTED);
		}
	}

	/**
	 * Prints a fixed identification line to standard output at startup.
	 */
	private void version() {
		System.out
				.println("Name:Haier-TVRC; Version:1.1.4; Date:2012-04-17; Publisher:Sam.Lee; REV:4366");
	}
}
