/*
 * Callbacks a server reports to in the host-only form: errors come as a code and a message,
 * control ends as their host string, and custom data without its sender.
 */
package cn.gardario.vui.server;

import cn.gardario.vui.util.ControlKey;

/**
 * 服务端监听 (control ends by their host).
 */
public interface IServerListener {

	void onError(int code, String message);

	void onConnectClient(String host);

	void onDisconnectClient(String host);

	void onStartMachine();

	void onStopMachine();

	void onControlDone(ControlKey key);

	void onReceivedCustomDataFromControl(String data);

	void onVolumeDone(String action, String param);

	void onChannelDone(String channel, String param);
}
