/*
 * Routes remote-control operations through the shared RecognizerTalk. These cover connecting,
 * scanning for servers, checking addresses, and machine, channel, volume and direction-key
 * actions. Action methods send a protocol message over talk.mClient, then notify one registered
 * control listener. The class keeps no state of its own: the client, scanners, tester and
 * listeners all live on talk and are read through its fields. Callbacks go to mControlListener,
 * and to mControl3Listener only when the first is null, so at most one listener hears each action.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.util.LogUtil;
import cn.gardario.proguard.NetworkUtil;
import cn.gardario.preference.PreferenceDefaults;
import cn.gardario.vui.control.IControl3Listener;
import cn.gardario.vui.control.IControlListener;
import cn.gardario.vui.control.IControlOperate;
import cn.gardario.vui.util.ControlKey;

import java.util.ArrayList;

class ControlOperator implements IControlOperate {
	ControlOperator(RecognizerTalk talk) {
		this.talk = talk;
	}

	public void connect(String host) {
		LogUtil.d("RecognizerTalk", "connect ip:" + host + ";port:"
				+ PreferenceDefaults.SOCKET_PORT);
		// With no client, nothing is sent and both flags below keep their values; each connect
		// made while a client exists clears them.
		if (talk.mClient != null) {
			talk.mClient
					.connect(host, PreferenceDefaults.SOCKET_PORT, talk.mSocketClientListener);
			talk.isCompileFixData = false;
			talk.isDataReady = false;
		}
	}

	public void disconnect() {
		LogUtil.d("RecognizerTalk", "disconnect");
		if (talk.mClient != null) {
			talk.mClient.disconnect();
		}
	}

	public void setControlListener(Object listener) {
		LogUtil.d("RecognizerTalk", "setControlListener");
		// Null, or an object implementing neither listener type, is ignored and leaves the current
		// listeners in place. An object implementing both is stored only as mControlListener.
		if (listener != null) {
			if (listener instanceof IControlListener) {
				talk.mControlListener = (IControlListener) listener;
			} else if (listener instanceof IControl3Listener) {
				talk.mControl3Listener = (IControl3Listener) listener;
			}
		}
	}

	public void startScanner() {
		LogUtil.d("RecognizerTalk", "startScanner mUpnpClient = " + talk.mUpnpClient);
		// The IP scan only starts alongside the UPnP scan, so it never runs when mUpnpClient is
		// null, even if mIPScanner exists. It is given this device's local address and the socket
		// port.
		if (talk.mUpnpClient != null) {
			talk.mUpnpClient.startScan();
			// 开启IP扫描
			if (talk.mIPScanner != null) {
				talk.mIPScanner.startScan(NetworkUtil.getLocalIpAddress(talk.mContext),
						PreferenceDefaults.SOCKET_PORT);
			}
		}
	}

	public void stopScanner() {
		LogUtil.d("RecognizerTalk", "stopScanner");
		// Unlike startScanner, stopping needs both scanners present. The stop calls run on a new
		// thread, so the caller does not block on them.
		if (talk.mUpnpClient != null && talk.mIPScanner != null) {
			new Thread(new ScannerStopTask(this)).start();
		}
	}

	public void sendCustomDataToServer(String msg) {
		LogUtil.d("RecognizerTalk", "sendCustomDataToServer:" + msg);
		talk.sendClientSocketMessage(talk.mClient, "PROTOCAL_CUSTOMER_DATA", msg);
	}

	public void startCheckIps(ArrayList ips) {
		LogUtil.d("RecognizerTalk", "startCheckIps");
		if (talk.mIpTester != null) {
			// Does nothing when mIpTester is null; the one socket port fills both port arguments.
			int port = PreferenceDefaults.SOCKET_PORT;
			talk.mIpTester.startCheck(port, port, ips,
					PreferenceDefaults.IP_CHECK_OPTION);
		}
	}

	public void stopCheckIps() {
		LogUtil.d("RecognizerTalk", "stopCheckIps");
		if (talk.mIpTester != null) {
			talk.mIpTester.stopCheck();
		}
	}

	public void setName(String name) {
		talk.setName(name);
	}

	public void startMachine() {
		LogUtil.d("RecognizerTalk", "startMachine");
		talk.sendClientSocketMessage(talk.mClient, "PROTOCAL_START_MACHINE", null);
		if (talk.mControlListener != null) {
			talk.mControlListener.onStartMachine();
		} else if (talk.mControl3Listener != null) {
			talk.mControl3Listener.onStartMachine();
		}
	}

	public void stopMachine() {
		LogUtil.d("RecognizerTalk", "stopMachine");
		talk.sendClientSocketMessage(talk.mClient, "PROTOCAL_STOP_MACHINE", null);
		if (talk.mControlListener != null) {
			talk.mControlListener.onStopMachine();
		} else if (talk.mControl3Listener != null) {
			talk.mControl3Listener.onStopMachine();
		}
	}

	public void doChannel(String channel, String param) {
		LogUtil.d("RecognizerTalk", "doChannel action:" + channel + "; param:" + param);
		// Null channel or parameter becomes an empty string, so the message is always two fields
		// joined by ###. For example, doChannel("5", null) sends "5###" and reports ("5", "") to
		// the listener.
		if (channel == null) {
			channel = "";
		}
		if (param == null) {
			param = "";
		}
		String message = channel + "###" + param;
		talk.sendClientSocketMessage(talk.mClient, "PROTOCAL_CHANNEL_OP", message);
		if (talk.mControlListener != null) {
			talk.mControlListener.onChannelDone(channel, param);
		} else if (talk.mControl3Listener != null) {
			talk.mControl3Listener.onChannelDone(channel, param);
		}
	}

	public void doVolume(String action, String param) {
		LogUtil.d("RecognizerTalk", "doVolume action:" + action + "; param:" + param);
		// Same null-to-empty rule as doChannel, so doVolume(null, "3") sends "###3".
		if (action == null) {
			action = "";
		}
		if (param == null) {
			param = "";
		}
		String message = action + "###" + param;
		talk.sendClientSocketMessage(talk.mClient, "PROTOCAL_VOLUME_OP", message);
		if (talk.mControlListener != null) {
			talk.mControlListener.onVolumeDone(action, param);
		} else if (talk.mControl3Listener != null) {
			talk.mControl3Listener.onVolumeDone(action, param);
		}
	}

	public void doControl(ControlKey key) {
		LogUtil.d("RecognizerTalk", "doControl key" + key);
		// Each of the six keys maps to its own protocol constant; any other key leaves the message
		// type null, and that value is passed on to sendClientSocketMessage.
		String message = key.equals(ControlKey.Back) ? "PROTOCAL_BACK_ACTION" : key
				.equals(ControlKey.Up) ? "PROTOCAL_UP_ACTION" : key
				.equals(ControlKey.Down) ? "PROTOCAL_DOWN_ACTION" : key
				.equals(ControlKey.Left) ? "PROTOCAL_LETF_ACTION" : key
				.equals(ControlKey.Right) ? "PROTOCAL_RIGHT_ACTION" : key
				.equals(ControlKey.Center) ? "PROTOCAL_CENTER_ACTION" : null;
		talk.sendClientSocketMessage(talk.mClient, message, null);
		if (talk.mControlListener != null) {
			talk.mControlListener.onControlDone(key);
		} else if (talk.mControl3Listener != null) {
			talk.mControl3Listener.onControlDone(key);
		}
	}
	
	final RecognizerTalk talk;
}
