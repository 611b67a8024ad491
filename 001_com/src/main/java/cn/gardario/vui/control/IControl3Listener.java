/*
 * Callback set for the control end that mirrors IControlListener method for method;
 * setControlListener accepts either type.
 */
package cn.gardario.vui.control;

import cn.gardario.vui.util.ControlKey;

/**
 * 控制端监听：what the control end did, and custom data from the server.
 */
public interface IControl3Listener {

	void onStartMachine();

	void onStopMachine();

	void onChannelDone(String channel, String param);

	void onVolumeDone(String action, String param);

	void onControlDone(ControlKey key);

	void onReceivedCustomDataFromServer(String data);
}
