/*
 * Hosts the phone-side remote control screen: a left sliding menu whose entries swap the main
 * fragment (interaction, TV remote, set-top-box remote, device list, game mode, gamepad, screen
 * mirroring, settings), plus a side panel that shows and tracks media being played on the selected
 * TV. Device selection changes arrive as broadcasts in BroUpdataData and as callbacks from
 * DeviceDisplayHelp; both funnel into the UI-thread handler, which rebuilds the menu list and
 * updates the device label. Playback progress is polled through upnpService by seekHandler and fed
 * back to the handler as MEDIA_INFO_FOR_SEEK messages. initUI must run before initdata, and isred
 * must be known before either, because the menu entries depend on it.
 */
package com.raltenex.haier.tvrc.ui.activity.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.ConsumerIrManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.constants.Define;
import com.raltenex.haier.constants.FileFlyConstants;
import com.raltenex.haier.filefly.adapter.MusicAdapter;
import com.raltenex.haier.filefly.adapter.NewVideoAdapter;
import com.raltenex.haier.filefly.application.FileFlyApplication;
import com.raltenex.haier.filefly.model.MediaInfoModel;
import com.raltenex.haier.filefly.music.FileFlyMusicPlayActivity;
import com.raltenex.haier.filefly.onlinevideo.server.CheckVersionService;
import com.raltenex.haier.filefly.onlinevideo.server.PushVideoservice;
import com.raltenex.haier.filefly.ui.activity.FileFlyVideoPlayActivity;
import com.raltenex.haier.text.ui.activity.MobileInputActivity;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.RollCall.RollCall;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.tvrc.ui.activity.TVDeviceActivity;
import com.raltenex.haier.tvrc.ui.activity.adapter.DeviceNameEditAdapter;
import com.raltenex.haier.tvrc.ui.activity.adapter.SidPicAdapter;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexDeviceType;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServiceImpl;
import com.raltenex.haier.tvrc.utils.upnp.MediaRenderType;
import com.raltenex.haier.tvrc.utils.upnp.ScreenBroadcastService;
import com.raltenex.utils.LogUtil;
import com.raltenex.utils.Tools;
import com.raltenex.yiping.ui.activity.yiping.YiPingActivity;
import com.evteren.hotprogrem.HotListViewTools;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.teleal.cling.model.message.header.UDADeviceTypeHeader;

/**
 * Main activity; keeps a static self-reference so other screens (for example MobileInputActivity)
 * can reach it, and relies on upnpService and wifiStatusChangeListener supplied by
 * TVDeviceActivity.
 */
public class NewRemoteControlMainActivity extends TVDeviceActivity  {
	/**
	 * Written by the menu's opened and closed listeners registered in onCreate, so it follows the
	 * finished state of the slide, not its start.
	 */
	public static boolean isSlidingMenuShow = false;	// 侧边栏是否显示标志
	/**
	 * Set to true on every open or close; nothing here clears it, so readers must reset it
	 * themselves.
	 */
	public static boolean isSlidingMenuShowChange = false; // 如果当前侧边栏状态变了，为TURE
	public static NewRemoteControlMainActivity remoteControlMainActivity;

	/**
	 * Latched to the first positive total reported by the TV and reset to 0 only in
	 * closeSideBarMediaPalyer.
	 */
	private int totalDuration = 0;          //当前歌曲总时长
	/**
	 * Keeps the last positive position, so a 0 report does not move the displayed time backwards.
	 */
	private int currentDuration = 0;		//当前歌曲播放时间
	public static boolean deviceSelectIsShowing = false;
	/**
	 * The fragment currently placed in R.id.fragment_content; compared by reference in
	 * switchContent, onKeyDown and the broadcast receiver to tell which page is showing.
	 */
	private Fragment mContent; // 当前标签页的标志
	public static Context gContext = null;
	private Bitmap mBitmap;// bitmap对象

	protected SlidingMenu menu; // 侧边栏菜单
	private Button mediaExit;// 退出按钮
	private TextView totalTime, mediaName, currentTime;
	private ProgressBar seekBar; // 播放进度条
	private ImageView sideBarLayout;// 播放器在侧边栏中的显示
	private ListView list_menu; // 侧边栏的Listview
	private RelativeLayout sidebarRela, sidebarRela_default;
	private DeviceNameEditAdapter DeviceName;
	/**
	 * True only when the FileFly info model says the media was pushed to the TV; gates both the
	 * 950 ms polling and the progress updates.
	 */
	private boolean isTvShow;// 是否是tv推送过来的
	private MediaInfoModel infoModel;// 播放器的model
	public static final int REQUST_EDIT_TV = 1;
	private List<DeviceDisplay> deviceList;
	/**
	 * Backing list of the side menu; each entry is a map with keys "name", "pic" and "device". It
	 * is swapped for a rebuilt copy on every UPDATE_SILDINGMENU_ITEMS message.
	 */
	private List<Map<String, String>> slidBarlist;// 装侧边栏listview的队列
	private SettingView settingView;//智能设置界面
	private TVBoxControlHolder tvBoxControlHolder;//机顶盒界面
	private boolean isred = false ;
	private static final String HaierYiPingApk = "HaierYiPing.apk";
	private static final String HaierYiPingPakgName = "com.raltenex.haier.yiping";
	private static final String MoreHotChannelApk = "PhoneEpg.apk";
	private static final String MoreHotChannelPakgName = "com.evteren.phoneepg";
	/**
	 * MSG_RECONNECT_DEVICE 循环检索设备的消息 RECONNECT_DEVICE_TIME-检索间隔
	 * SILDINGMENU_DELAYSHOW_MSG-侧边栏延时收起的消息
	 * SILDINGMENU_DELAYSHOW_TIME-侧边栏延时收起的时间
	 * UPDATE_SILDINGMENU_ITEMS-同步数据
	 */
	private static final int MSG_RECONNECT_DEVICE = 0;
	/**
	 * Interval in milliseconds between repeated UPnP searches: 15 * 1000 = 15000.
	 */
	private static final int RECONNECT_DEVICE_TIME = 15 * 1000;
	private static final int SILDINGMENU_DELAYSHOW_MSG = 546;
	/**
	 * Delay in milliseconds before the menu is closed after a page switch.
	 */
	private static final int SILDINGMENU_DELAYSHOW_TIME = 300;
	private static final int UPDATE_SILDINGMENU_ITEMS = 819; // hex 333

	/**
	 * Label of the page now shown; compared with the tapped label to decide whether to switch
	 * pages or just close the menu.
	 */
	public String isNowSelContent = "新鲜互动";// 记录当前选择的内容
	private SidPicAdapter sidPicAdapter;

	private TvControlView tvControlView;   //遥控手机
	private TvListShowView tvFragment;     //电视设备
	private InterActiveView interActiveView;	//互动界面
	private YiPingActivity yiPingView; // 移屏游戏界面
	private GamepadView gamepadView;   //游戏手柄

	private BroUpdataData update;// 接收更新广播数据类

	/*
	 * 用于监听选中设备的改变
	 */
	private DeviceDisplayHelp.OnSelectedDeviceChangeListener selectedDeviceChangeListener = new DeviceDisplayHelp.OnSelectedDeviceChangeListener() {

		// Posting the message instead of rebuilding directly makes the menu rebuild run on the
		// handler's thread, whatever thread DeviceDisplayHelp reports the change from.
		@Override
		public void OnChange(DeviceDisplay selectedDevice) {
			handler.sendEmptyMessage(UPDATE_SILDINGMENU_ITEMS);
		}
	};

	// 退出侧边栏的监听事件
	private View.OnClickListener onClick = new View.OnClickListener() {

		// Handles the exit button and the thumbnail in the side panel; the thumbnail reopens the
		// matching player only for TV-pushed media, with media type 1 for music and 2 for video.
		@Override
		public void onClick(View v) {

			// Exit tears the panel down and stops the UPnP service through
			// closeSideBarMediaPalyer.
			if (v == mediaExit) {
				closeSideBarMediaPalyer();
			} else if (v == sideBarLayout) {
				if (infoModel != null && infoModel.isTvShow()) {
					switch (infoModel.getMediaType()) {
					case 1:
						// 音乐界面
						startMusicActivity();
						menu.showContent();
						break;
					case 2:
						// 视频
						if (!infoModel.isOnlineVideo()) {
							startVedioActivityWhenNotOnline();
							menu.showContent();
						} else {
							// For online video the menu is left as it is, unlike the local music
							// and video cases.
							startVedioActivityWhenOnline();
						}
						break;
					default:
						break;
					}
				}
			}
		}

		// Reopens the music player in TV mode at the model's current position and marks
		// FileFlyConstants.isSiderBar so the player knows it came from the side panel.
		private void startMusicActivity() {
			Intent intent = new Intent(NewRemoteControlMainActivity.this.getApplicationContext(), FileFlyMusicPlayActivity.class);
			intent.putExtra("isTvShow", true);
			intent.putExtra("position", infoModel.getCurrentPosition());
			intent.putExtra("filmName", infoModel.getName());
			intent.putExtra("_ids", infoModel.getIds());
			FileFlyConstants.isSiderBar = true;
			NewRemoteControlMainActivity.this.startActivity(intent);
		}

		// Sets PushVideoservice.isOnline before starting the player; closeSideBarMediaPalyer
		// clears it again.
		private void startVedioActivityWhenOnline() {
			FileFlyApplication.isSideShow = true;
			PushVideoservice.isOnline = true;
			Intent intent = new Intent(NewRemoteControlMainActivity.this.getApplicationContext(), FileFlyVideoPlayActivity.class);
			intent.putExtra("filmName", infoModel.getName());
			intent.putExtra("isTvShow", true);
			NewRemoteControlMainActivity.this.startActivity(intent);
		}

		private void startVedioActivityWhenNotOnline() {
			FileFlyApplication.isSideShow = true;
			Intent intent = new Intent(NewRemoteControlMainActivity.this.getApplicationContext(), FileFlyVideoPlayActivity.class);
			intent.putExtra("isTvShow", true);
			intent.putExtra("position", infoModel.getCurrentPosition());
			if (infoModel.isOnlineVideo()) {
				intent.putExtra("filmName", infoModel.getName());
			}
			intent.putExtra("_ids", infoModel.getIds());
			FileFlyConstants.isSiderBar = true;
			NewRemoteControlMainActivity.this.startActivity(intent);
		}
	};

	// 侧边栏listview点击刷新事件
	@SuppressWarnings("unused")
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		// Side menu tap handler. It reads the tapped label, maps it to a case number 1 to 8, drops
		// the cached fragment for a page other than the current one so a new instance is built,
		// then switches to it. Tapping the page already shown only closes the menu.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The adapter item is one of the slidBarlist maps, so "name" holds the menu label.
			String tvContent = (String) ((Map<?, ?>) sidPicAdapter.getItem(position)).get("name");

			//移屏和游戏界面切换
			if (tvContent != isNowSelContent && !tvContent.equals("游戏模式") && !tvContent.equals("智能移屏")) {
				if (yiPingView != null)
					yiPingView.destroyPlayer();
			}
			// Stays 0 when the label matches none of the eight entries, and then neither switch
			// below takes a branch.
			int Item = 0;
			if (tvContent == "新鲜互动") {
				Item = 1;
			} else if (tvContent == "电视遥控") {
				Item = 2;
			} else if (tvContent == "机顶盒遥控") {
				Item = 3;
			} else if (tvContent == "电视") {
				Item = 4;
			} else if (tvContent == "游戏模式") {
				Item = 5;
			} else if (tvContent == "游戏手柄") {
				Item = 6;
			} else if (tvContent == "智能移屏") {
				Item = 7;
			} else if (tvContent == "设置") {
				Item = 8;
			}

			// Clearing the cached instance here means the switch below builds a fresh fragment
			// each time a different page is chosen; for cases 5 and 7 the shared player is also
			// stopped first.
			if (tvContent != isNowSelContent) {
				switch (Item) {
					case 1:
						interActiveView = null;
						break;
					case 2:
						tvControlView = null;
						break;
					case 3:
						tvBoxControlHolder=null;
						break;

					case 4:
						tvFragment = null;
						break;

					case 5:
						if (yiPingView != null)
							yiPingView.destroyPlayer();
						yiPingView = null;
						break;

					case 6:
						gamepadView = null;
						break;
					case 7:
						if (yiPingView != null)
							yiPingView.destroyPlayer();
						yiPingView = null;
						break;
					case 8:
						settingView = null;
						break;
					default:
						break;
				}
			}


			// Used only by cases 5 and 7 to open the device chooser when no TV is selected.
			Intent intent = new Intent();
			switch (Item) {
			case 1:
				if (!tvContent.equals(isNowSelContent)) {
					// 话题界面
					if (interActiveView == null) {
						interActiveView = new InterActiveView();
					}
					switchContent(interActiveView);
					// Clears the RollCall list whenever the interaction page is entered.
					RollCall.clearRollCallList();
					menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
					// Closes the menu after SILDINGMENU_DELAYSHOW_TIME (300 ms) via
					// SILDINGMENU_DELAYSHOW_MSG.
					handler.sendEmptyMessageDelayed(SILDINGMENU_DELAYSHOW_MSG,
							SILDINGMENU_DELAYSHOW_TIME);
					sidPicAdapter.setClickStatus("新鲜互动");
					isNowSelContent = tvContent;
					break;
				}else{
					menu.showContent();
					break;
				}
			case 2:
				if (!tvContent.equals(isNowSelContent)) {
					deviceSelectIsShowing = false;
					RollCall.clearRollCallList();
					// Margin touch mode limits menu swipes to the screen edge so swipes on the
					// remote pad do not open the menu.
					menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
					// 电视遥控
					if (tvControlView == null) {
						tvControlView = new TvControlView();
					}
					switchContent(tvControlView);

					handler.sendEmptyMessageDelayed(SILDINGMENU_DELAYSHOW_MSG,
							SILDINGMENU_DELAYSHOW_TIME);
					sidPicAdapter.setClickStatus("电视遥控");
					isNowSelContent = tvContent;
					break;
				} else {
					menu.showContent();
					break;
				}

			case 3:
				//机顶盒遥控
				if (!tvContent.equals(isNowSelContent)) {
					deviceSelectIsShowing = false;
					RollCall.clearRollCallList();
					menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
					if (tvBoxControlHolder == null) {
						tvBoxControlHolder = new TVBoxControlHolder();
					}
					switchContent(tvBoxControlHolder);
					handler.sendEmptyMessageDelayed(SILDINGMENU_DELAYSHOW_MSG,
							SILDINGMENU_DELAYSHOW_TIME);
					sidPicAdapter.setClickStatus("机顶盒遥控");
					isNowSelContent = tvContent;
					break;
				} else {
					menu.showContent();
					break;
				}
			case 4:
				// 电视设备
				if (!tvContent.equals(isNowSelContent)) {
					deviceSelectIsShowing = true;
					sidPicAdapter.setClickStatus("电视");
					if (tvFragment == null) {
						tvFragment = new TvListShowView();
					}
					menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
					switchContent(tvFragment);
					// rollcal runs only when switchContent really installed tvFragment as the
					// current page.
					if (mContent == tvFragment) {
						tvFragment.rollcal();
					}
					handler.sendEmptyMessageDelayed(SILDINGMENU_DELAYSHOW_MSG,
							SILDINGMENU_DELAYSHOW_TIME);
					isNowSelContent = tvContent;
					break;
				}else{
					menu.showContent();
					break;
				}

			case 5:
				//游戏模式
				boolean playMusic=isGame628();
				if(playMusic){
					break;
				}

				// Game mode needs either a selected control device or a selected FileFly device;
				// with neither, the device chooser dialog opens instead.
				if(DeviceDisplayHelp.getOnSelectedDevice() == null 
						&& DeviceDisplayHelp.getOnFileFlySelectedDevice() == null){
					intent.setClass(NewRemoteControlMainActivity.this, DialogDevicesActivity.class);
					startActivity(intent);
					break;
				}else{
					// Screen stays on while gaming; onResume turns it off again.
					DeviceDisplayHelp.setKeepScreenOn(NewRemoteControlMainActivity.this,true);//游戏时保持屏幕常亮
					if (!tvContent.equals(isNowSelContent)) {
						deviceSelectIsShowing = false;
						menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
						if (yiPingView == null) {
							yiPingView = new YiPingActivity();
						}
						switchContent(yiPingView);
						handler.sendEmptyMessageDelayed(SILDINGMENU_DELAYSHOW_MSG,
								SILDINGMENU_DELAYSHOW_TIME);
						sidPicAdapter.setClickStatus("游戏模式");
						isNowSelContent = tvContent;
						break;
					} else {
						menu.showContent();
						break;
					}
				}

			case 6:
				//游戏手柄
				if (!tvContent.equals(isNowSelContent)) {
					deviceSelectIsShowing = false;
					menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
					if (gamepadView == null) {
						gamepadView = new GamepadView();
					}
					switchContent(gamepadView);
					handler.sendEmptyMessageDelayed(SILDINGMENU_DELAYSHOW_MSG,
							SILDINGMENU_DELAYSHOW_TIME);
					sidPicAdapter.setClickStatus("游戏手柄");
					isNowSelContent = tvContent;
					break;
				} else {
					menu.showContent();
					break;
				}

			case 7:
				//智能移屏
				boolean playMusic1=isYiPing628();
				if(playMusic1){
					break;
				}
				// Unlike case 5, keep-screen-on is set here before the device check, so it is also
				// set when the chooser dialog opens.
				DeviceDisplayHelp.setKeepScreenOn(NewRemoteControlMainActivity.this,true);//游戏时保持屏幕常亮
				if(DeviceDisplayHelp.getOnSelectedDevice() == null 
						&& DeviceDisplayHelp.getOnFileFlySelectedDevice() == null){
					intent.setClass(NewRemoteControlMainActivity.this, DialogDevicesActivity.class);
					startActivity(intent);
					break;
				}else{
					if (!tvContent.equals(isNowSelContent)) {
						deviceSelectIsShowing = false;
						menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
						if (yiPingView == null) {
							yiPingView = new YiPingActivity();
						}
						switchContent(yiPingView);
						handler.sendEmptyMessageDelayed(SILDINGMENU_DELAYSHOW_MSG,
								SILDINGMENU_DELAYSHOW_TIME);
						sidPicAdapter.setClickStatus("智能移屏");
						isNowSelContent = tvContent;
						break;
					} else {
						menu.showContent();
						break;
					}
				}

			case 8:
				// 设置
				if (!tvContent.equals(isNowSelContent)) {
					deviceSelectIsShowing = false;
					RollCall.clearRollCallList();
					sidPicAdapter.setClickStatus("设置");
					menu.clearAnimation();
					menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
					if (settingView == null) {
						settingView = new SettingView();
					}
					switchContent(settingView);
					handler.sendEmptyMessageDelayed(SILDINGMENU_DELAYSHOW_MSG,
							SILDINGMENU_DELAYSHOW_TIME);
					isNowSelContent = tvContent;
					break;
				} else {
					menu.showContent();
				}
			}
		}
	};

	/**
	 * 电视多屏播放
	 */
	private Handler seekHandler = new Handler() {
		// Polls playback position about every 950 ms while isTvShow is true; each message
		// reschedules itself, and closeSideBarMediaPalyer removes pending ones with
		// removeMessages(2).
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 2) {
				if (isTvShow) {
					upnpService.getPositionInfo();
					seekHandler.sendEmptyMessageDelayed(2, 950);
				}
			}
		}
	};

	/**
	 * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet.
	 */
	private long firstTime = 0; // 上次按返回键的时间，用于再按一次退出

	// 重连设备，每隔一段时间轮询
	private Handler reconnectDeviceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Self-rescheduling: once one MSG_RECONNECT_DEVICE arrives it searches again every
			// 15000 ms until onDestroy removes the message.
			if (msg.what == MSG_RECONNECT_DEVICE) {
				upnpSearchDev(); // 搜索设备
				// 延时后重发消息
				reconnectDeviceHandler.sendEmptyMessageDelayed(
						MSG_RECONNECT_DEVICE, RECONNECT_DEVICE_TIME);
			}
		}
	};

	/**
	 * Main UI-thread dispatcher for menu rebuilds, device names, shake feedback, transport state
	 * and seek info from the UPnP service, and APK install triggers.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 513:// 没有wifi
				Toast.makeText(NewRemoteControlMainActivity.this, "请连接网络",
						Toast.LENGTH_SHORT).show();
				break;
			case UPDATE_SILDINGMENU_ITEMS:// 更新
				// Builds a new list from a copy and only then hands it to the adapter and replaces
				// slidBarlist, so the adapter never sees a list being changed.
				synchronized (slidBarlist) {
					List<Map<String, String>> mslidBarlist = new ArrayList<Map<String, String>>();
					mslidBarlist.addAll(slidBarlist);
					// Taken only when the control device is null and a FileFly device is selected;
					// with only a media device there is nothing to remote-control, so the TV
					// remote and gamepad entries are dropped.
					if (DeviceDisplayHelp.getOnSelectedDevice() == null
							&& (DeviceDisplayHelp.getOnFileFlySelectedDevice() != null
							|| DeviceDisplayHelp.getOnSelectedDevice() != null)) {
						// 将电视遥控和游戏手柄移除
						int position = find("电视遥控", mslidBarlist);
						if (position != -1)
							mslidBarlist.remove(position);
						position = find("游戏手柄", mslidBarlist);
						if (position != -1)
							mslidBarlist.remove(position);

					} else {
						// 将电视遥控和游戏手柄增加
						int position;
						// Re-adds the TV remote entry right after "新鲜互动"; if that label is
						// missing, find gives -1 and the entry goes to index 0.
						if (find("电视遥控", mslidBarlist) == -1) {
							position = find("新鲜互动", mslidBarlist);
							Map<String, String> map = new HashMap<String, String>();
							map.put("name", "电视遥控");
							map.put("pic", "2130837778");
							map.put("device", "");
							mslidBarlist.add(position + 1, map);
						}
						if (find("游戏手柄", mslidBarlist) == -1) {
							// The gamepad entry goes right after "游戏模式", using the same -1 to
							// index 0 fallback.
							position = find("游戏模式", mslidBarlist);
							Map<String, String> map = new HashMap<String, String>();
							map.put("name", "游戏手柄");
							map.put("pic", "2130837777");
							map.put("device", "");
							mslidBarlist.add(position + 1, map);
						}
					}
					sidPicAdapter.UpdateDeviceList(mslidBarlist);
					slidBarlist=mslidBarlist;
				}
				break;
			case MSG_RECONNECT_DEVICE:// 打开设备列表前，检索设备
			case 514:// 点击电视遥控，开始搜索局域网
				// Both codes only broadcast a device search request; the search itself is done by
				// whoever receives that broadcast.
				Intent sendIntent = new Intent("com.android.device.search");
				sendBroadcast(sendIntent);
				break;
			case 1:// 收到获取电视名字的消息
				String devName = msg.getData().getString("DevName");
				setSidebarDevName(devName);
				break;
			case 2:// 把设备名发送给电视
				String newDevName = msg.getData().getString("DevName");
				SendDeviceNameToTV(newDevName);
				break;
			// Vibrates, hides the soft input of the device name editor, then toggles the menu
			// between shown and hidden.
			case 516: // 设置摇动震动提示，并切换侧边栏
				DeviceDisplayHelp.vibrate(getApplicationContext());
				DeviceNameEditAdapter.dismissSoftInput();
				if (menu.isMenuShowing())
					menu.showContent();
				else
					menu.showMenu();
				break;
			case 517: // 设置摇动震动提示
				DeviceDisplayHelp.vibrate(getApplicationContext());
				break;
			case FileFlyConstants.TRANSPORT_STATE:
				// Only the stopped transport state closes the panel; other states are ignored.
				if (msg.arg1 == FileFlyConstants.TRANSPORT_STATE_STOPPED) {
					closeSideBarMediaPalyer();
					Log.e("videoFly", "AV_STOP SUCCESS+++++++++closeSideBarMediaPalyer");
				}
				break;
			case SILDINGMENU_DELAYSHOW_MSG:// 收到隐藏菜单消息
				menu.showContent();
				break;
			// arg1 is the total duration and arg2 the current position, both in the units
			// Tools.formatTime expects.
			case FileFlyConstants.MEDIA_INFO_FOR_SEEK: // 获取视频播放时长
				int totalDur = msg.arg1;
				int currentDur = msg.arg2;

				if (isTvShow) {
					seekBar.setMax(totalDur);
					seekBar.setProgress(currentDur);

					// The total is taken once, so a later 0 or changed total does not overwrite
					// it.
					if (totalDuration == 0 && totalDur > 0) {
						totalDuration = totalDur;
					}
					if (currentDur > 0) {
						currentDuration = currentDur;
					}

					totalTime.setText(Tools.formatTime(totalDuration, true));
					currentTime.setText(Tools.formatTime(currentDuration, true));

					// Within 2 units of the end counts as finished: total 300 and current 298
					// gives |300 - 298| = 2, so the info model is cleared and the panel closes.
					if (totalDuration > 0 && Math.abs(totalDuration - currentDuration) <= 2) {
						FileFlyApplication.infoModel = null;
						closeSideBarMediaPalyer();
					}
				}
				break;
			case 3:// 收到安装apk消息
				// isApkUpdate returns false when the installed app is at least as new and also
				// when it was not installed (after starting its installer), so in both cases the
				// channel screen is then launched too.
				if (!isApkUpdate(MoreHotChannelPakgName, MoreHotChannelApk)) {
					// 热点列表： 继续执行点击事件
					channelMoreClickSend(DeviceDisplayHelp.getOnSelectedDevice());
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Starts installing the bundled channel-guide APK whenever the
	 * "com.galdarix.tvrc.phoneepginstall" broadcast arrives; registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver epgInstallReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			apkInstall(MoreHotChannelApk);
		}
	};

	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so code run during the parent's creation can already reach
		// this instance through the static field.
		remoteControlMainActivity=this;
		super.onCreate(savedInstanceState);
		mContent = new Fragment();
		// Restores the fragment saved by onSaveInstanceState under the key "mContent"; otherwise
		// starts with no current page so the first switchContent always commits.
		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		} else {
			mContent = null;
		}
		setContentView(R.layout.newmain);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Define.SELECT_DEVICE_ACTION);
		intentFilter.addAction(Define.REFRESH_VIEW_DEVLIST);
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		UmengUpdateAgent.update(this);
		update = new BroUpdataData();
		// Receives device selection, device list refresh and connectivity changes; must be
		// unregistered in onDestroy, which does so.
		registerReceiver(update, intentFilter);

		gContext=this;
		// ConsumerIrManager exists from API 19; on older systems isred stays false and the
		// set-top-box remote entry is left out of the menu.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){    //系统版本>="4.4"才初始化红外遥控
		isred = ((ConsumerIrManager) gContext.getSystemService(Context.CONSUMER_IR_SERVICE)).hasIrEmitter();
		}
		
		// initUI creates the menu and interActiveView, and initdata then looks up the menu's views
		// and builds the adapter; the reverse order would find no views.
		initUI();
		initdata();
		menu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				// The TV remote fragment is created as soon as the menu starts opening, so it
				// already exists if that entry is tapped.
				if (tvControlView == null) {
					tvControlView = new TvControlView();
				}
			}
		});
		// Shows the interaction page first; interActiveView was created in initUI.
		switchContent(interActiveView);

		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
				isSlidingMenuShow = true;
				isSlidingMenuShowChange = true;
			}
		});

		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				isSlidingMenuShow = false;
				isSlidingMenuShowChange = true;
			}
		});
		// Starts with the media panel hidden; onResume reopens it if media is playing on the TV.
		closeSideBarMediaPalyer();

		IntentFilter installMoreFile = new IntentFilter();
		installMoreFile.addAction("com.galdarix.tvrc.phoneepginstall");
		registerReceiver(epgInstallReceiver, installMoreFile);
		
		MobileInputActivity.remoteControlMainActivity=remoteControlMainActivity; //跳转给手机输入接口
		ConnectivityManager connectivityManager = (ConnectivityManager) 
				getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without Wi-Fi a dialog offers to open the system Wi-Fi settings; cancel just dismisses
		// it.
		if(!Tools.isWifiConnected(connectivityManager)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(NewRemoteControlMainActivity.this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(R.string.title);
			builder.setMessage(R.string.wifiTips);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.create();
			builder.show();
		}
		//下面是更新下媒体库
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				String fileName = "*";
				updateGallery(fileName);
			}
		});
		thread.start();
	}

	/**
	 * Replaces the content fragment only when it differs from the current one; a fragment nested
	 * in another is recorded as current but not committed, and then the method returns without
	 * closing the menu. commitAllowingStateLoss lets the switch happen even after state has been
	 * saved.
	 */
	public void switchContent(Fragment fragment) {
		if (mContent != fragment) {
			mContent = fragment;
			if (fragment.getParentFragment() != null) {
				return;
			}
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_content, fragment)
					.commitAllowingStateLoss();
		}

		// The menu is closed 50 ms later on every call that reaches here, even when the page did
		// not change.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				menu.showContent();
			}
		}, 50);

	}

	/**
	 * Asks the media scanner to scan the given path and only logs the path and resulting URI when
	 * done.
	 */
	private void updateGallery(String filename) {
		MediaScannerConnection.scanFile(this, new String[] {
				filename }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					/**
					 * This is called after the file is scanned.
					 */
					@Override
					public void onScanCompleted(String path, Uri uri) {
						Log.i("ExternalStorage", "Scanned " + path + ":");
						Log.i("ExternalStorage", "-> uri=" + uri);
					}
				});
	}

	private void initUI() {
		setContentView(R.layout.newmain);
		interActiveView = new InterActiveView();
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);// 设置左右滑菜单
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// 设置滑动阴影的宽度
		menu.setShadowWidthRes(R.dimen.shadow_width);
		// 设置滑动阴影的图像资源
		menu.setShadowDrawable(R.drawable.shadow);
		// 设置滑动菜单视图的偏移
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);

		// 设置左菜单宽度
		menu.setBehindWidth((int) (this.getWindowManager().getDefaultDisplay().getWidth() *0.8));

		// 设置渐入渐出效果的值
		menu.setFadeDegree(0.35f);
		// 附加到当前的活动
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.main_menu);
		remoteControlMainActivity=this;

	}

	private void initdata() {
		// 获取view
		list_menu = (ListView) findViewById(R.id.menu);
		totalTime = (TextView) findViewById(R.id.media_timer_total);
		mediaExit = (Button) findViewById(R.id.btn_media_exit);
		totalTime = (TextView) findViewById(R.id.media_timer_total);
		currentTime = (TextView) findViewById(R.id.media_timer_current);
		seekBar = (ProgressBar) findViewById(R.id.border_seekbar);
		sideBarLayout = (ImageView) findViewById(R.id.sideBar_imageView);
		mediaName = (TextView) findViewById(R.id.tv_media_name);
		sidebarRela = (RelativeLayout) findViewById(R.id.sidebarRela);
		sidebarRela_default = (RelativeLayout) findViewById(R.id.sidebarRela_default);

		// 更新适配器数据
		slidBarlist = new ArrayList<Map<String, String>>();
		// Registered before the adapter is built, so device changes from here on trigger a menu
		// rebuild.
		DeviceDisplayHelp.setOnSelectedDeviceChangeListener(selectedDeviceChangeListener);
		// 创建适配器

		createMenuAdapter();
		getResources().getStringArray(R.array.menu);
		mediaExit.setOnClickListener(onClick);
		sideBarLayout.setOnClickListener(onClick);
		list_menu.setAdapter(sidPicAdapter);

		list_menu.setOnItemClickListener(onItemClick);
		list_menu.setHeaderDividersEnabled(true);

	}

	/*
	 * 创建侧边栏的adapter
	 */
	private void createMenuAdapter() {
		String[] sidbarContent;
		String[] picList;
		// The set-top-box remote entry is included only when the phone has an IR emitter; the two
		// arrays must stay the same length and in matching order, because entries are paired by
		// index.
		if(isred){																								//有红外的话才显示机顶盒遥控
			 sidbarContent = new String[]{"新鲜互动","电视遥控","机顶盒遥控","电视","游戏模式","游戏手柄","智能移屏","设置"};
			 picList = new String[]{"2130837788","2130837778","2130837779","2130837775","2130837792","2130837777","2130837790","2130837776"};
		}else{
			 sidbarContent = new String[]{"新鲜互动","电视遥控","电视","游戏模式","游戏手柄","智能移屏","设置"};
			 picList = new String[]{"2130837788","2130837778","2130837775","2130837792","2130837777","2130837790","2130837776"};
		}
	
		
		for (int i = 0; i < sidbarContent.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", sidbarContent[i]);
			map.put("pic", picList[i]);

			// 第一次初始化要判断deviceList, 取得按钮的title
			if (sidbarContent[i].equals("电视")) {
				// Held while reading the selected devices so they do not change between the checks
				// and the name lookup.
				synchronized (DeviceDisplayHelp.syncObject) {
					if (DeviceDisplayHelp.getOnSelectedDevice() != null) {
						if(DeviceDisplayHelp.getOnSelectedDevice().getStatus() != null  && ( DeviceDisplayHelp.getOnSelectedDevice().isConnected() 
								|| DeviceDisplayHelp.getOnSelectedDevice().getSourcetype() == 2 )){
							String text = getMedialenderName(DeviceDisplayHelp.getOnSelectedDevice());
							map.put("device", text);
						}else{
							map.put("device", getResources().getString(R.string.disconnected));
						}
					}else if(DeviceDisplayHelp.getOnFileFlySelectedDevice() != null) {
						if(DeviceDisplayHelp.getOnFileFlySelectedDevice().getStatus() != null  && ( DeviceDisplayHelp.getOnFileFlySelectedDevice().isConnected()
								|| DeviceDisplayHelp.getOnFileFlySelectedDevice().getSourcetype() == 2 )){
							String text = getMedialenderName(DeviceDisplayHelp.getOnFileFlySelectedDevice());
							map.put("device", text);
						}else{
							map.put("device", getResources().getString(R.string.disconnected));
						}
					}else {
						map.put("device", getResources().getString(R.string.disconnected));
					}
				}

			} else {
				map.put("device", "");
			}

			synchronized (slidBarlist) {
				slidBarlist.add(map);
			}
		}
		mediaExit.setOnClickListener(onClick);
		sideBarLayout.setOnClickListener(onClick);

		sidPicAdapter = new SidPicAdapter(this, slidBarlist);
		
		list_menu.setAdapter(sidPicAdapter);
		list_menu.setOnItemClickListener(onItemClick);
		// Posts one rebuild right away so the TV remote and gamepad entries match the devices
		// already selected at startup.
		selectedDeviceChangeListener.OnChange(null);
	}

	/**
	 * Returns the index of the first entry whose "name" equals keyword, or -1 if there is none;
	 * every entry must have a "name" key.
	 */
	private static int find(String keyword, List<Map<String, String>> source) {
		synchronized (source) {
			int index = 0;
			for (Map<String, String> map : source) {
				if (map.get("name").equals(keyword))
					return index;
				index++;
			}
			return -1;
		}
	}

	/**
	 * Copies the APK from assets into the app's files directory, then opens it with the
	 * package-archive MIME type; NEW_TASK is required because the intent may be started outside an
	 * activity task.
	 */
	public void apkInstall(String apkname) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 切记没有这一句则会出错
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";

		copyAseetsToDate(apkname);
		File f = new File(getFilesDir().getPath() + "/" + apkname);
		intent.setDataAndType(Uri.fromFile(f), type);
		startActivity(intent);
	}

	/**
	 * 判断安装包是否需要更新安装
	 *
	 * @param pakgname
	 *            :已经安装的packagename, <br/>
	 *            apkname :apk的文件名称
	 */
	public boolean isApkUpdate(String pakgname, String apkname) {
		// Returns true only when an install was started because the bundled APK is newer; both
		// "not installed" and "already current" return false.
		boolean apkupdate = false;
		PackageManager pm = getPackageManager();
		try {
			// The flag 1 is PackageManager.GET_ACTIVITIES; a missing package lands in the
			// NameNotFoundException branch.
			PackageInfo pakinfo = pm.getPackageInfo(pakgname, 1);
			if (pakinfo == null) {
				apkInstall(apkname);// apk没有安装，安装apk
				return apkupdate;
			}

			String oldVersion = pakinfo.versionName;
			String newVersion = null;
			newVersion = uninstallApkVersion(pakgname, apkname);
			// A null version means the bundled archive could not be read or belongs to another
			// package, and then no install is attempted.
			if (newVersion == null) {
				return apkupdate;
			}

			// versionName strings are compared character by character, not numerically: "1.2"
			// against "1.3" gives a negative result and the APK is installed.
			int oldVersion_int = oldVersion.compareTo(newVersion);
			if (oldVersion_int == 0) {
				apkupdate = false;
			} else if (oldVersion_int > 0) {
				apkupdate = false;
			} else {
				apkInstall(apkname);
				apkupdate = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			apkInstall(apkname);// apk没有安装，安装apk
			apkupdate = false;
			e.printStackTrace();
		}

		return apkupdate;
	}

	/**
	 * 获取未安装apk的版本号
	 *
	 * @param packageName
	 * @param apkname
	 * @return
	 */
	public String uninstallApkVersion(String packageName, String apkname) {
		// Copies the asset out first because getPackageArchiveInfo needs a file path; returns null
		// unless the archive parses and its package name equals packageName.
		String apkVersionName = null;
		copyAseetsToDate(apkname);
		String apkpath = getFilesDir().getPath() + "/" + apkname;
		PackageManager pm = getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkpath, 1);
		if (info != null) {
			if (info.packageName.equals(packageName)) {
				apkVersionName = info.versionName;
			}
		}
		return apkVersionName;
	}

	/**
	 * 从asset的文件中copy到files下
	 *
	 * @param apkname
	 */
	public void copyAseetsToDate(String apkname) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// 根据asset下的文件得到InputSteam
			is = this.getClass().getResourceAsStream("/assets/" + apkname);
			// Written world-readable so that another app opening the file URI can read it.
			fos = this.openFileOutput(apkname, MODE_WORLD_READABLE);

			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 关闭侧边提示栏
	 */
	private void closeSideBarMediaPalyer() {
		sidebarRela.setVisibility(View.GONE);
		sidebarRela_default.setVisibility(View.VISIBLE);
		mediaExit.setVisibility(View.GONE);
		mediaName.setVisibility(View.GONE);
		totalTime.setVisibility(View.GONE);
		currentTime.setVisibility(View.GONE);
		seekBar.setVisibility(View.GONE);
		seekBar.setEnabled(true);
		FileFlyApplication.isSideShow = false;
		PushVideoservice.isOnline = false;
		sideBarLayout.setEnabled(false);
		FileFlyApplication.infoModel = null;
		totalDuration = 0;
		currentDuration = 0;
		seekHandler.removeMessages(2);
		// upnpService is provided by the parent class and may still be null early on, so the stop
		// is guarded.
		if (upnpService != null) {
			upnpService.setHandler(null);
			upnpService.stop();
			mBitmap=Tools.readBitMap(getApplicationContext(), R.drawable.bbg_default_background);
		}
		MusicAdapter.handler.sendEmptyMessage(102903);
		NewVideoAdapter.handler.sendEmptyMessage(102903);

	}

	/**
	 * 开启侧边提示栏
	 */
	private void openSideBar() {
		sidebarRela_default.setVisibility(View.GONE);
		sidebarRela.setVisibility(View.VISIBLE);
		mediaExit.setVisibility(View.VISIBLE);
		mediaName.setVisibility(View.VISIBLE);
		totalTime.setVisibility(View.VISIBLE);
		currentTime.setVisibility(View.VISIBLE);
		seekBar.setVisibility(View.VISIBLE);
		sideBarLayout.setEnabled(true);
		if (upnpService != null){
			upnpService.selectedDevice(DeviceDisplayHelp.getOnFileFlySelectedDevice());
			upnpService.setHandler(handler);
		}
		seekBar.setEnabled(true);
	}

	/**
	 * 按更多热点按钮
	 */
	private void channelMoreClickSend(DeviceDisplay dev) {
		String ip = "";
		if (dev != null) {
			ip = dev.getIp();
		}
		try {
			Intent startIntent = new Intent();
			ComponentName cn = new ComponentName("com.evteren.phoneepg",
					"com.evteren.phoneepg.ProgramMenuActivity");
			startIntent.setComponent(cn);

			startIntent.setAction("com.topx.channelmenu");
			startIntent.putExtra("address", ip);// 这里传IP

			synchronized (DeviceDisplayHelp.syncObject) {
				if (DeviceDisplayHelp.getOnSelectedDevice() != null) {
					startIntent.putExtra("platform", DeviceDisplayHelp
							.getOnSelectedDevice().getModeNumber());
				}
			}
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startIntent);

		} catch (Exception e) {
		}
	}

	public synchronized List<DeviceDisplay> getDisplayList() {
		List<DeviceDisplay> deviceList = new ArrayList<DeviceDisplay>();
		boolean isExist = false;
		String ip = null;
		DeviceDisplay preSelectDevice = getPreSelectDevice();
		if (preSelectDevice != null) {
			isExist = true;
			deviceList.add(preSelectDevice);
			ip = preSelectDevice.getIp();
			String name = preSelectDevice.getNickname();
			preSelectDevice.setNickname(name);
		}
		Iterator<Map.Entry<String, DeviceDisplay>> iter = DeviceDisplayHelp.displayDeviceMap
				.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, DeviceDisplay> entry = iter.next();
			DeviceDisplay device = entry.getValue();
			String name = device.getNickname();
			device.setNickname(name);
			if (device.getIp().equals(ip) && isExist) {
				deviceList.remove(0);
				deviceList.add(device);
			} else {
				deviceList.add(device);
			}

		}
		return deviceList;
	}

	// 读取上次保存的选中设备
	private DeviceDisplay getPreSelectDevice() {
		// Rebuilds the last selected device from the "preDeviceIp" preferences; an empty "preIp"
		// or any exception while building gives null, and the result is always marked
		// DISCONNECTED.
		SharedPreferences preDeviceSpInfo = getSharedPreferences("preDeviceIp",
				Context.MODE_PRIVATE);
		String ip = preDeviceSpInfo.getString("preIp", "");
		DeviceDisplay display;
		if ("".equals(ip)) {
			display = null;
		} else {
			try {
				display = new DeviceDisplay();
				display.setIp(ip);
				display.setSerialNumber(
						preDeviceSpInfo.getString("SerialNumber", ""));
				display.setNickname(preDeviceSpInfo.getString("Nickname", ""));
				display.setDeviceName (
						preDeviceSpInfo.getString("DeviceName", ""));
				display.setPort(preDeviceSpInfo.getInt("Port", 0));
				display.setUpdateTime(preDeviceSpInfo.getLong("UpdateTime", 0));
				display.setSourcetype(preDeviceSpInfo.getInt("Sourcetype", 0));
				display.setStatus(DeviceDisplay.Status.DISCONNECTED,false);
				display.setTvDev(preDeviceSpInfo.getBoolean("isTVDev", true));
			} catch (Exception e) {

				display = null;
			}
		}
		return display;
	}

	@Override
	protected void onResume() {
		// 设置界面需要的初始化
		if (settingView == null) {
			settingView = new SettingView();
		}

		// Undoes the keep-screen-on set by game mode and screen mirroring.
		DeviceDisplayHelp.setKeepScreenOn(this, false);
		infoModel = FileFlyApplication.getInfoModel();
		// The panel opens only when a model exists, the side panel flag is set, and the media was
		// pushed to the TV; in every other case it is closed.
		if (infoModel != null && FileFlyApplication.isSideShow) {
			isTvShow = infoModel.isTvShow();
			if (isTvShow) {
				upnpService.selectedDevice(DeviceDisplayHelp.getOnFileFlySelectedDevice());
				mediaName.setText(infoModel.getName());
				try {
					// A thumbnail failure is ignored and the previous mBitmap is shown instead.
					mBitmap = Tools.getVideoThumbnail(this, getContentResolver(), infoModel.getMediaPath());
				}catch (Exception e){}
				sideBarLayout.setImageBitmap(mBitmap);
				sideBarLayout.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// Starts the 950 ms position polling loop in seekHandler.
				seekHandler.sendEmptyMessage(2);
				openSideBar();
			}
		} else {
			closeSideBarMediaPalyer();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The mirroring or game player is stopped whenever the activity leaves the foreground;
		// onResumeFragments starts it again.
		if(yiPingView != null){
			yiPingView.destroyPlayer();
		}
	}


	/**
	 * Keeps the shared device map in step with the current selection: the control device takes
	 * priority, then the FileFly device, and with neither the saved device is marked disconnected
	 * and the panel is closed.
	 */
	class BroUpdataData extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Define.SELECT_DEVICE_ACTION)) {
				//切换设备
				synchronized (DeviceDisplayHelp.syncObject) {
					if(DeviceDisplayHelp.getOnSelectedDevice() != null){
						String nowSelectDevIp = DeviceDisplayHelp.getOnSelectedDevice().getIp();
						Iterator<Map.Entry<String, DeviceDisplay>> iter = DeviceDisplayHelp.displayDeviceMap.entrySet().iterator();
						while (iter.hasNext()) {
						    Map.Entry<String, DeviceDisplay> entry = iter.next();
						    DeviceDisplay device = entry.getValue();
							device.setNickname(getMedialenderName(device));
						    // The selected device becomes CONNECTED and every other device ONLINE,
						    // each also getting its display name resolved through
						    // getMedialenderName.
						    if (nowSelectDevIp.equals(device.getIp())){
						    	device.setStatus(DeviceDisplay.Status.CONNECTED,true);
						    	//更新侧边栏选中设备
								setSidebarDevName(getMedialenderName(DeviceDisplayHelp.getOnSelectedDevice()));
								//移屏选中设备
								sendInfoByBroad(DeviceDisplayHelp.getOnSelectedDevice().getIp());
						    	//设置控制设备名称：
						    	try {
						    		if(interActiveView!=null)
						    		interActiveView.setHost();
								} catch (Exception e) {
									e.printStackTrace();
								}
						    }else{
						    	device.setStatus(DeviceDisplay.Status.ONLINE, true);
						    }
							DeviceDisplayHelp.displayDeviceMap.replace(device.getIp(), device);
						}
						// Besides the direct setSidebarDevName call above, this also posts message
						// 1, so the "电视" label is set a second time on the handler.
						sendDevNameRef(getMedialenderName(DeviceDisplayHelp.getOnSelectedDevice()), 1);
						// Broadcasts a list refresh, which this same receiver handles below by
						// updating tvFragment when it is the current page.
						sendBroadcast(new Intent(Define.REFRESH_VIEW_DEVLIST));
					}else {
						if (DeviceDisplayHelp.getOnFileFlySelectedDevice() != null){
							String nowSelectDevIp = DeviceDisplayHelp.getOnFileFlySelectedDevice().getIp();
							Iterator<Map.Entry<String, DeviceDisplay>> iter = DeviceDisplayHelp.displayDeviceMap.entrySet().iterator();
							while (iter.hasNext()) {
								Map.Entry<String, DeviceDisplay> entry = iter.next();
								DeviceDisplay device = entry.getValue();
								device.setNickname(getMedialenderName(device));
								if (nowSelectDevIp.equals(device.getIp())){
									device.setStatus(DeviceDisplay.Status.CONNECTED,true);
									//更新侧边栏选中设备
									setSidebarDevName(getMedialenderName(DeviceDisplayHelp.getOnFileFlySelectedDevice()));
                                    //移屏选中设备
									sendInfoByBroad(DeviceDisplayHelp.getOnFileFlySelectedDevice().getIp());
                                    //设置控制设备名称：
									try {
										if(interActiveView!=null)
										interActiveView.setHost();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}else{
									device.setStatus(DeviceDisplay.Status.ONLINE, true);
								}
								DeviceDisplayHelp.displayDeviceMap.replace(device.getIp(), device);
							}
							sendDevNameRef(getMedialenderName(DeviceDisplayHelp.getOnFileFlySelectedDevice()), 1);
							sendBroadcast(new Intent(Define.REFRESH_VIEW_DEVLIST));
						}else {
							DeviceDisplay preSelectDevice = getPreSelectDevice();
							if (preSelectDevice != null){
								String preSeleDev = preSelectDevice.getIp();
								Iterator<Map.Entry<String, DeviceDisplay>> iter = DeviceDisplayHelp.displayDeviceMap.entrySet().iterator();
								while (iter.hasNext()) {
									Map.Entry<String, DeviceDisplay> entry = iter.next();
									DeviceDisplay device = entry.getValue();
									device.setNickname(getMedialenderName(device));
									if (preSeleDev.equals(device.getIp())){
										device.setStatus(DeviceDisplay.Status.DISCONNECTED,true);
									}
									DeviceDisplayHelp.displayDeviceMap.replace(device.getIp(), device);
								}
							}
							sendBroadcast(new Intent(Define.REFRESH_VIEW_DEVLIST));
							//设备连接不上，关闭控制设备名称：
							LogUtil.e("zhao","closeSideBarMediaPalyer2");
							closeSideBarMediaPalyer();
							try {
								if(interActiveView!=null)
								interActiveView.sethost2();
							} catch (Exception e) {
								e.printStackTrace();
							}
							//把侧边栏选中设备修改为无设备
							setSidebarDevName(getResources().getString(R.string.disconnected));
						}
					}

				}
			} else if (intent.getAction().equals(Define.REFRESH_VIEW_DEVLIST)) {
				if (tvFragment == null) {
					tvFragment = new TvListShowView();
				}
				// The device list is refreshed only while it is on screen; otherwise it will load
				// fresh data when it is next shown.
				if (mContent == tvFragment) {
					tvFragment.UpdataListData();
				}
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				if(interActiveView != null && mContent == interActiveView){
					interActiveView.setNewWorkUpdata();
				}
			}
		}

	}

	@Override
	protected void refershDeviceListUIOnInit(DeviceDisplay d) {
	}

	@Override
	protected void refershDeviceListUIOnRemove() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The menu key toggles the side menu and returns false, leaving the event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (menu.isMenuShowing())
				menu.showContent();
			else
				menu.showMenu();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			deviceSelectIsShowing = false;
			RollCall.clearRollCallList();
			// Back drops the cached instance of the page now showing, so the next visit builds it
			// anew.
			if(mContent == yiPingView && yiPingView != null) {
				yiPingView.destroyPlayer();
				yiPingView = null;
			}
			if (mContent == tvFragment) {
				mContent = null;
				tvFragment = null;
			}
			if (mContent == settingView) {
				mContent = null;
				settingView = null;
			}
			if (mContent == tvControlView) {
				mContent = null;
				tvControlView = null;
			}
			if (mContent == gamepadView) {
				mContent = null;
				gamepadView = null;
			}
			if (mContent == tvBoxControlHolder) {
				mContent = null;
				tvBoxControlHolder = null;
			}

		}
		// Only the first press of a held back key is acted on. In order: leave the device list's
		// edit mode, close the open menu, return to the interaction page, then exit on a second
		// press within 2000 ms.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			if (tvFragment == null) {
				tvFragment = new TvListShowView();
			}
			if (tvFragment.adapterdevice != null
					&& tvFragment.adapterdevice.isMode()) {
				tvFragment.adapterdevice.setMode(false);
				tvFragment.adapterdevice.notifyDataSetChanged();
				return true;
			} else {
				if (menu.isMenuShowing()) {
					menu.showContent();
				} else {
					if (!"新鲜互动".equals(sidPicAdapter.getStatus())) {
						if (interActiveView == null) {
							interActiveView = new InterActiveView();
						}
						switchContent(interActiveView);
						isNowSelContent = "新鲜互动";
						sidPicAdapter.setClickStatus(isNowSelContent);
					} else {
						long secondTime = System.currentTimeMillis();
						// Example: a first press at t=10000 with firstTime 0 gives 10000 > 2000,
						// so the toast is shown and the press consumed; a press at t=11500 gives
						// 1500, so finish is called.
						if (secondTime - firstTime > 2000) {
							Toast.makeText(this, "再按一次退出海尔N+智控",
									Toast.LENGTH_SHORT).show();
							flag = true;
							firstTime = secondTime;
						} else {
							finish();
							flag = false;
						}

					}
				}
			}
		}
		return flag;
	}

	/**
	 * Broadcasts "com.topx.devonline" with the selected IP and, when a control device exists, its
	 * model number; a null or empty IP sends nothing.
	 */
	private void sendInfoByBroad(String ip) {
		if (ip != null && !"".equals(ip)) {
			Intent intent = new Intent();
			intent.setAction("com.topx.devonline");
			intent.putExtra("ip", ip);
			synchronized (DeviceDisplayHelp.syncObject) {
				if (DeviceDisplayHelp.getOnSelectedDevice() != null) {
					intent.putExtra("platform", DeviceDisplayHelp.getOnSelectedDevice().getModeNumber());
				}
			}

			sendBroadcast(intent);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so onCreate can restore the same page after the activity is recreated.
		if (mContent != null) {
			getSupportFragmentManager().putFragment(outState, "mContent", mContent);
		}
	}


	@Override
	protected void executeAfterDbOpen() {
		upnpSearchDev();
	}

	private void upnpSearchDev() {
		if (upnpService != null) {
			// Searches for the "tvdevice" type on the calling thread, then starts a second search
			// on a new thread.
			RaltenexDeviceType udaType = new  RaltenexDeviceType("tvdevice");

			upnpService.getControlPoint().search(new UDADeviceTypeHeader(udaType));

			new Thread() {
				@Override
				public void run() {
					// 因蜜蜂的MediaRender和BabaoRender不同，单独搜索MediaRender设备
					MediaRenderType udaType = new MediaRenderType(
							"MediaRenderer");
					if (upnpService.getControlPoint() != null) {
						upnpService.getControlPoint().search(new UDADeviceTypeHeader(udaType));
					}
				}

			}.start();
		}
	}

	/**
	 * Turns a count of seconds into hh:mm:ss; for example 3725 gives minute 62 and second 5, then
	 * hour 1 and minute 2, so "01:02:05".
	 */
	String formatTime(int i){
		String retStr = null;
		int hour = 0;
		int minute = i / 60;
		int second = i % 60;
		hour = minute / 60;
		minute %= 60;
		retStr = String.format("%02d:%02d:%02d", hour,minute, second);
		return retStr;
	}
	// 设置侧边栏设备名
	private void setSidebarDevName(String devName) {
		synchronized (slidBarlist) {
			Iterator<Map<String, String>> iter = slidBarlist.iterator();
			while (iter.hasNext()) {
				Map<String, String> map = iter.next();
				if (map.get("name").equals("电视"))
					map.put("device", devName);
			}
		}
		sidPicAdapter.notifyDataSetChanged();
	}

	/**
	 * Sends the name to the handler under "DevName" with msg as the message code: 1 updates the
	 * menu label and 2 sends the name to the TV.
	 */
	private void sendDevNameRef(String devName, int msg) {
		Message message = new Message();
		message.what = msg;
		Bundle bundle = new Bundle();
		bundle.putString("DevName", devName);
		message.setData(bundle);

		handler.sendMessage(message);
	}

	// 默认名称的设备改用同IP在线媒体渲染设备的名称
	public String getMedialenderName(DeviceDisplay device){
		String connectName;
		if(device==null){
			connectName = getResources().getString(R.string.disconnected);
		} else if(device.getNickname().equalsIgnoreCase("Haier Smart TV") ||
				device.getNickname().equalsIgnoreCase("Haier 918 TV")){
			DeviceDisplay medialenderDev = DeviceDisplayHelp.getOnlineDevice(device.getIp(),true);
			if (medialenderDev != null) {
				connectName = medialenderDev.getNickname();
			}else {
				connectName = device.getNickname();
			}
		}else{
			connectName = device.getNickname();
		}
		return connectName;
	}

	@Override
	protected void onDestroy() {
		// Unregisters both receivers, stops polling and services, and clears the shared device
		// state before the process is killed at the end.
		super.onDestroy();
		unregisterReceiver(update);
		deviceSelectIsShowing=false;
		RollCall.clearRollCallList();
		SharedPreferences isBackMode = getSharedPreferences("isRun", Context.MODE_PRIVATE);
		// "isBack" defaults to true, meaning background services keep running; only an explicit
		// false stops the UPnP and screen broadcast services and cancels the notification.
		boolean isRun = isBackMode.getBoolean("isBack",true);
		if (mBitmap != null && !mBitmap.isRecycled()){
			mBitmap.recycle();
			System.gc();
		}
		unregisterReceiver(epgInstallReceiver);
		if(interActiveView!=null)
			interActiveView.ondestory();
		reconnectDeviceHandler.removeMessages(MSG_RECONNECT_DEVICE);
		stopService(new Intent(this, RaltenexUpnpServiceImpl.class));
		stopService(new Intent(this, CheckVersionService.class));
		DeviceDisplayHelp.clear();    //设备清空
		// Broadcast at the end with "code" 1 and a "showcontent" text that depends on whether
		// background mode stays on.
		Intent stopService = new Intent(Define.SELECT_DEVICE_ACTION);
		stopService.putExtra("code", 1);
		if (!isRun) {
			if (upnpService != null) {
				upnpService.removeWifiStatusListener(wifiStatusChangeListener);
				upnpService.stop();
				stopService(new Intent(this , ScreenBroadcastService.class));
			}
			stopService.putExtra("showcontent", "开启后台服务即可使用");
			RaltenexUpnpServiceImpl.service.cancelNotification();
		} else {
			stopService.putExtra("showcontent", "");
			startService(new Intent(this, RaltenexUpnpServiceImpl.class));
			startService(new Intent(this, ScreenBroadcastService.class));
		}
		RaltenexUpnpServiceImpl.isAppExit=false;
		sendBroadcast(stopService);
		HotListViewTools.stopTask();
		// Ends the whole process, so static fields such as remoteControlMainActivity and the
		// sliding menu flags do not outlive the activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 描述：判断wifi网络是否可用.
	 * 
	 * @param context
	 *            the context
	 * @return true, if wifi is available
	 */
	public static boolean isWifiConnected(Context context) {
		// Checks whether the Wi-Fi network is available rather than connected; a null context or
		// missing Wi-Fi info gives false.
		if (context != null) {
			NetworkInfo mWiFiNetworkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null) {
				return mWiFiNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	// 隐藏软键盘
	private void hidenSoftInput() {
		// Hides the keyboard of whichever view now has focus.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * True only when there is an active network and it reports connected, whatever its type.
	 */
	public static boolean isConnectNet(Context context) {
		boolean bisConnFlag = false;
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conManager != null) {
			NetworkInfo network = conManager.getActiveNetworkInfo();
			if (network != null) {
				bisConnFlag = network.isConnected();
			}
		}
		return bisConnFlag;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// An edit request that returns no data is dropped; one with data falls through to the
		// parent's handling.
		case REQUST_EDIT_TV:
			if (data == null) {
				break;
			}
			// 有返回数据时交给父类处理
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	//是否支持游戏模式
	private boolean isGame628(){
		boolean isgame = false;
		if (DeviceDisplayHelp.getOnSelectedDevice() != null) {
			//检查型号是否包含628
			if(DeviceDisplayHelp.getOnSelectedDevice().getModeNumber().contains("628")){
				Toast.makeText(this, "该TV不支持游戏模式", Toast.LENGTH_SHORT).show();
				isgame = true;
			}
		}else if (DeviceDisplayHelp.getOnFileFlySelectedDevice() != null){
			//检查型号是否包含628
			if(DeviceDisplayHelp.getOnFileFlySelectedDevice().getDevice().getDetails().getModelDetails().getModelName().contains("628")){
				Toast.makeText(this, "该TV不支持游戏模式", Toast.LENGTH_SHORT).show();
				isgame = true;
			}
		}
		
		return isgame;
	}
	
	//是否支持移屏
		private boolean isYiPing628(){
			// Same check as isGame628 with the mirroring toast text; a true result keeps the menu
			// from opening the mirroring page.
			boolean isgame = false;
			if (DeviceDisplayHelp.getOnSelectedDevice() != null) {
				//检查型号是否包含628
				if(DeviceDisplayHelp.getOnSelectedDevice().getModeNumber().contains("628")){
					Toast.makeText(this, "该TV不支持移屏", Toast.LENGTH_SHORT).show();
					isgame = true;
				}
			}else if (DeviceDisplayHelp.getOnFileFlySelectedDevice() != null){
				//检查型号是否包含628
				if(DeviceDisplayHelp.getOnFileFlySelectedDevice().getDevice().getDetails().getModelDetails().getModelName().contains("628")){
					Toast.makeText(this, "该TV不支持移屏", Toast.LENGTH_SHORT).show();
					isgame = true;
				}
			}
			
			return isgame;
		}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// On return to the foreground, restarts the player paused in onPause: mode 0 for game mode
		// and 1 for screen mirroring. A missing player is only created, not started.
		synchronized (DeviceDisplayHelp.syncObject) {
			if (DeviceDisplayHelp.getOnSelectedDevice() != null){
				int IsNowSelContent = 0;
				if(isNowSelContent == "游戏模式"){
					IsNowSelContent = 1;
				}else if(isNowSelContent == "智能移屏"){
					IsNowSelContent = 2;
				}
				switch (IsNowSelContent) {
				case 1:
					if (yiPingView == null) {
						yiPingView = new YiPingActivity();
					}else{
						yiPingView.start(0,DeviceDisplayHelp.onSelectedDevice);
					}
					break;
				case 2:
					if (yiPingView == null) {
						yiPingView = new YiPingActivity();
					}else{
						yiPingView.start(1,DeviceDisplayHelp.onSelectedDevice);
					}
					break;
				}
			}
		}
	}
}
