/*
 * Turns button taps, touch gestures and tilt readings into SOAP-style HTTP POST requests sent by
 * socket to the TV at mTVIp:mTVPort. registerListener gives each holder button a ControlListener
 * carrying a numeric id. A click marks the activity's IP as the selected device, then
 * CommandManagerCGI.whichWay tries the id as a game-mode command and then as a key press. Entering
 * game mode swaps the control bars, creates the gravity sensor and pauses the player; leaving
 * reverses this. setIPort must run before any request, because every request uses the IP and
 * parses the port as an int.
 */
package com.raltenex.haier.yiping.ui.activity.yiping;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.yiping.R;
import com.raltenex.haier.yiping.business.CommandManager;
import com.raltenex.haier.yiping.business.DeviceDisplayHelp;
import com.raltenex.haier.yiping.wifi.WifiImpl;
import com.raltenex.remoteCtrl.GravitySense;
import com.raltenex.haier.yiping.remoteCtrl.GravitySenseListener;
import com.raltenex.haier.yiping.remoteCtrl.MultitouchListener;
import com.raltenex.remoteCtrl.SendPostBySocket;
import com.example.ffmpegav.FFMpegAV;

import java.util.List;

/**
 * 监听者
 * 
 */
public class YiPingListener {

	private final String TAG = "YiPingListener";
	private boolean sleep = false;
	private YiPingActivity yiPingActivity;
	/**
	 * Dispatcher returned by getCommandService; each click routes its id through whichWay.
	 */
	private CommandManagerCGI commandServiceCGI;
	/**
	 * Set only by setIPort; used both as socket target and in each HOST header, and mTVPort must
	 * parse as an int or Integer.parseInt throws NumberFormatException on send.
	 */
	private String mTVIp;
	private String mTVPort;

	/**
	 * Null until openGravitySensor runs on entering game mode.
	 */
	private GravitySense mGravitySensor;
	/**
	 * Envelope prefix shared by the touch and gravity bodies; sendKeyPressInfoToTV writes the same
	 * prefix inline.
	 */
	private final String XMLHEADER = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">";

	public YiPingListener(YiPingActivity yiPingActivity) {
		this.yiPingActivity = yiPingActivity;
		this.commandServiceCGI = new CommandManagerCGI(yiPingActivity);
		mGravitySensor = null;
	}

	public void setIPort(String ip, String port) {
		Log.i("kovacs", "YiPingListener:set ip is " + ip + ",port is " + port);
		this.mTVIp = ip;
		this.mTVPort = port;
	}

	/**
	 * Creates a new GravitySense on each call and attaches gravitySensorListener while holding the
	 * lock on this, the same lock closeGravitySensor takes; the player pause happens outside the
	 * lock.
	 */
	private void openGravitySensor() {
		synchronized (this) {
			mGravitySensor = new GravitySense(yiPingActivity);
			mGravitySensor.setGravitySensorListener(gravitySensorListener);
		}
		yiPingActivity.getMpegPlayer().operate(FFMpegAV.Operation.PAUSE, mTVIp);
	}

	/**
	 * Expects openGravitySensor to have run first, since mGravitySensor starts null; resumes the
	 * player that opening paused.
	 */
	public void closeGravitySensor() {
		synchronized (this) {
			mGravitySensor.unRegisterSensorListener();
		}
		yiPingActivity.getMpegPlayer().operate(FFMpegAV.Operation.RESUME, mTVIp);
	}

	/**
	 * Requires YiPingHolder.findView to have run. The ids are the codes whichWay understands, e.g.
	 * pgmPlus_btn gets 4, which dealWithButton sends as "ChannelPlus", and wake_btn gets 33, sent
	 * as "Home".
	 */
	void registerListener() {
		YiPingHolder.back_btn.setOnClickListener(new ControlListener(16));

		YiPingHolder.pgmPlus_btn.setOnClickListener(new ControlListener(4));
		YiPingHolder.pgmMin_btn.setOnClickListener(new ControlListener(5));
		YiPingHolder.volplus_btn.setOnClickListener(new ControlListener(6));
		YiPingHolder.volminus_btn.setOnClickListener(new ControlListener(7));

		YiPingHolder.up_btn.setOnClickListener(new ControlListener(8));
		YiPingHolder.down_btn.setOnClickListener(new ControlListener(9));
		YiPingHolder.ok_btn.setOnClickListener(new ControlListener(10));
		YiPingHolder.left_btn.setOnClickListener(new ControlListener(11));
		YiPingHolder.right_btn.setOnClickListener(new ControlListener(12));

		YiPingHolder.menu_btn.setOnClickListener(new ControlListener(25));

		// Id 29 enters game mode; exit_game_mode's 31 leaves it and refresh_current_frame's 30
		// asks the player to refresh.
		YiPingHolder.game_mode.setOnClickListener(new ControlListener(29));

		YiPingHolder.back_btn.setOnClickListener(new ControlListener(16));

		YiPingHolder.wake_btn.setOnClickListener(new ControlListener(33));

		YiPingHolder.exit_game_mode.setOnClickListener(new ControlListener(31));
		YiPingHolder.refresh_current_frame.setOnClickListener(new ControlListener(30));
		YiPingHolder.multouchView.setOnMultitouchListener(multitouchListener);
	}

	protected CommandManager getCommandService() {
		return commandServiceCGI;
	}

	private class ControlListener implements View.OnClickListener {
		private int controlId;

		public ControlListener(int controlId) {
			this.controlId = controlId;
		}

		@Override
		public void onClick(View v) {
			// Runs first so the selected device is in place before whichWay sends anything.
			sendCommandToTV(controlId);
			getCommandService().whichWay(controlId);
		}

		// selects the activity's device before the command is dispatched
		private void sendCommandToTV(int controlId) {
			// Every id registered above is nonzero, so each click replaces mSelectedDevice with a
			// fresh DeviceDisplay for the activity's IP, source type 2, and sets the Wi-Fi flag.
			if (controlId != 0) {
				DeviceDisplayHelp.mSelectedDevice = new DeviceDisplay();
				DeviceDisplayHelp.mSelectedDevice.setIp(yiPingActivity.ip);
				DeviceDisplayHelp.mSelectedDevice.setSourcetype(2);
				WifiImpl.wifiConnected = true;
			}
		}
	}

	/**
	 * Reads the connection state of mSelectedDevice, which must be non-null, and shows a toast
	 * when it is not connected.
	 */
	protected boolean isDeviceOk() {
		boolean result = true;
		if (DeviceDisplayHelp.mSelectedDevice.isConnected()) {
			result = true;
		} else {
			yiPingActivity.showToast(yiPingActivity.getString(R.string.upnp_device_not_connected));
			result = false;
		}
		return result;
	}

	protected class CommandManagerCGI implements CommandManager {

		private Context context;

		public CommandManagerCGI() {
		}

		public CommandManagerCGI(Context context) {
			this.context = context;
		}

		/**
		 * Game-mode ids are tried before key ids; an id neither handler knows is ignored without
		 * any request.
		 */
		public void whichWay(int which) {

			if (commondAboutGameMode(which)) {
				return;
			}

			if (dealWithButton(which)) {
				return;
			}
		}

		/**
		 * Maps the id to an action name posted to the "tvcontrol" service and returns false only
		 * for ids it does not map.
		 */
		private boolean dealWithButton(int which) {
			boolean flag = true;
			switch (which) {
			case 16: {
				sendKeyPressInfoToTV("Back", "tvcontrol");
				break;
			}
			case 25: {
				sendKeyPressInfoToTV("Menu", "tvcontrol");
				break;
			}
			case 4: {
				sendKeyPressInfoToTV("ChannelPlus", "tvcontrol");
				break;
			}
			case 5: {
				sendKeyPressInfoToTV("ChannelMinus", "tvcontrol");
				break;
			}
			case 6: {
				sendKeyPressInfoToTV("VolumePlus", "tvcontrol");
				break;
			}
			case 7: {
				sendKeyPressInfoToTV("VolumeMinus", "tvcontrol");
				break;
			}
			case 8: {
				sendKeyPressInfoToTV("Up", "tvcontrol");
				break;
			}
			case 9: {
				sendKeyPressInfoToTV("Down", "tvcontrol");
				break;
			}
			case 12: {
				sendKeyPressInfoToTV("Right", "tvcontrol");
				break;
			}
			case 11: {
				sendKeyPressInfoToTV("Left", "tvcontrol");
				break;
			}
			case 10: {
				sendKeyPressInfoToTV("Enter", "tvcontrol");
				break;
			}
			case 32: {
				sendKeyPressInfoToTV("Sleep", "tvcontrol");
				break;
			}
			case 33: {
				sendKeyPressInfoToTV("Home", "tvcontrol");
				break;
			}
			case 26: {
				sendKeyPressInfoToTV("Exit", "tvcontrol");
				break;
			}
			default: {
				flag = false;
				break;
			}
			}
			return flag;
		}

		/**
		 * Id 29 hides the main bar, shows the game-mode bar and opens the sensor; 31 does the
		 * reverse; 30 only asks the player to refresh the frame for mTVIp.
		 */
		private boolean commondAboutGameMode(int which) {
			Log.d(TAG, "commondAboutGameMode " + which);
			boolean flag = true;
			switch (which) {
			case 29: {

				YiPingHolder.linear_layout.setVisibility(View.GONE);
				YiPingHolder.linearlayout_gamemode.setVisibility(View.VISIBLE);
				openGravitySensor();
				break;
			}
			case 30: {

				yiPingActivity.getMpegPlayer().operate(FFMpegAV.Operation.REFRESH, mTVIp);
				break;
			}
			case 31: {

				YiPingHolder.linear_layout.setVisibility(View.VISIBLE);
				YiPingHolder.linearlayout_gamemode.setVisibility(View.GONE);
				closeGravitySensor();
				break;
			}
			default: {
				flag = false;
				break;
			}
			}
			return flag;
		}
	}

	/**
	 * Sends every touch event as one request: coordinates are joined with spaces, so points
	 * (10,20) and (30,40) give <X>10 30</X><Y>20 40</Y>, trim dropping the trailing space.
	 */
	private MultitouchListener multitouchListener = new MultitouchListener() {

		public void touchEvent(List<Point> point, TYPE type) {

			StringBuffer x_str = new StringBuffer();
			StringBuffer y_str = new StringBuffer();
			for (Point p : point) {
				x_str.append(p.x() + " ");
				y_str.append(p.y() + " ");
			}

			// type.getTypeName supplies both the body element name and the SOAPACTION suffix.
			String Body = XMLHEADER + "<s:Body>" + "<u:" + type.getTypeName() + " xmlns:u=\"urn:raltenex-com:service:TvTouchInput:1\">" + "<X>" + x_str.toString().trim() + "</X><Y>" + y_str.toString().trim() + "</Y>" + "</u:" + type.getTypeName() + ">" + "</s:Body>" + "</s:Envelope>";
			// Content-Length is computed from Body's length.
			String Header = "POST /upnp/control/TvTouchInput HTTP/1.1\r\n" + "SOAPACTION:\"urn:raltenex-com:service:TvTouchInput:1#" + type.getTypeName() + "\"\r\n" + "CONTENT-TYPE: text/xml ; charset=\"utf-8\"\r\n" + "HOST: " + mTVIp + ":" + mTVPort + "\r\n" + "Connection: Keep-Alive \r\n" + "Content-Length: " + Body.length() + "\r\n" + "\r\n";

			// Each touch event builds a new Param and goes through sendPost.
			SendPostBySocket.Param p = new SendPostBySocket.Param(mTVIp,Integer.parseInt( mTVPort ), Header, Body);
			SendPostBySocket.sendPost(p);

			if (!type.getTypeName().equals("MultiTouch")) {
				
			} else {
				
			}
		}
	};

	/**
	 * Service name comes from type.getFlag and action from type.getAction, carrying the X, Y and Z
	 * readings.
	 */
	private GravitySenseListener gravitySensorListener = new GravitySenseListener() {

		public void gravitySenseListener(
				GravitySenseListener.Point point,
				GravitySenseListener.TYPE type) {
			String Body = XMLHEADER + "<s:Body>" + "<u:" + type.getAction() + " xmlns:u=\"urn:raltenex-com:service:" + type.getFlag() + ":1\">" + "<X>" + point.getX() + "</X><Y>" + point.getY() + "</Y><Z>" + point.getZ() + "</Z>" + "</u:" + type.getAction() + ">" + "</s:Body>" + "</s:Envelope>";
			String Header = "POST /upnp/control/" + type.getFlag() + " HTTP/1.1\r\n" + "SOAPACTION:\"urn:raltenex-com:service:" + type.getFlag() + ":1#" + type.getAction() + "\"\r\n" + "CONTENT-TYPE: text/xml ; charset=\"utf-8\"\r\n" + "HOST: " + mTVIp + ":" + mTVPort + "\r\n" + "Connection: Keep-Alive \r\n" + "Content-Length: " + Body.length() + "\r\n" + "\r\n";

			// Unlike key and touch requests, header and body are written as one string to the
			// stream from getInstance for this address.
			SendPostBySocket.getInstance(mTVIp,Integer.parseInt( mTVPort )).writeStream(Header + Body);
		}
	};

	/**
	 * The action element is empty; with flag "tvcontrol" the request path is
	 * "/upnp/control/tvcontrol1" while the SOAPACTION URN ends in "tvcontrol:1#" plus the action.
	 */
	private void sendKeyPressInfoToTV(String action, String flag) {
		String Error = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">" + "<s:Body>" + "<u:" + action + " xmlns:u=\"urn:raltenex-com:service:" + flag + ":1\">" + "</u:" + action + ">" + "</s:Body>" + "</s:Envelope>";
		String HttpHeaderError = "POST /upnp/control/" + flag + "1 HTTP/1.1\r\n" + "SOAPACTION:\"urn:raltenex-com:service:" + flag + ":1#" + action + "\"\r\n" + "CONTENT-TYPE: text/xml ; charset=\"utf-8\"\r\n" + "HOST: " + mTVIp + ":" + mTVPort + "\r\n" + "Connection: Keep-Alive \r\n" + "Content-Length: " + Error.length() + "\r\n" + "\r\n";

		SendPostBySocket.Param p = new SendPostBySocket.Param(mTVIp, Integer.parseInt(mTVPort), HttpHeaderError, Error);

		Log.i("brandt", "sendKeyPressInfoToTV: " + action);

		SendPostBySocket.sendPost(p);
	}

	/**
	 * Created without a Looper argument, so it handles messages on the looper of the thread that
	 * first initializes this class.
	 */
	private static Handler progerssBarCtrl = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.what is passed straight to setVisibility, so it must be View.VISIBLE, INVISIBLE
			// or GONE.
			YiPingHolder.progress_bar.setVisibility(msg.what);
			super.handleMessage(msg);
		}

	};

	/**
	 * 设置状态条
	 * 
	 * @param visiable
	 */
	public static void setProgressBar(int visiable) {
		// Posting through the handler lets any thread change the progress bar's visibility.
		Message msg = new Message();
		msg.what = visiable;
		progerssBarCtrl.sendMessage(msg);
	}
}
