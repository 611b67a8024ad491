/*
 * Commands the app gives the control end. It can connect to a host, find servers by scanning or by
 * testing a given address list, and send power, channel, volume, key or custom commands. Results
 * come back through the listener.
 */
package cn.gardario.vui.control;

import cn.gardario.vui.util.ControlKey;

import java.util.ArrayList;

/**
 * 控制端操作接口 (RecognizerTalk.getOperate("OPERATE_CONTROL")).
 */
public interface IControlOperate {

	void connect(String host);

	void disconnect();

	/**
	 * An IControlListener or IControl3Listener.
	 */
	void setControlListener(Object listener);

	void startScanner();

	void stopScanner();

	void sendCustomDataToServer(String msg);

	void startCheckIps(ArrayList ips);

	void stopCheckIps();

	void setName(String name);

	void startMachine();

	void stopMachine();

	void doChannel(String channel, String param);

	void doVolume(String action, String param);

	void doControl(ControlKey key);
}
