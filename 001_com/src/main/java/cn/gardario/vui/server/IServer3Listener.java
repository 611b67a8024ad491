/*
 * Callbacks a server reports to. Each control end is given as a DeviceInfo with UUID, host and
 * name, where IServerListener gives only the host. This form adds onSingleTalk and passes errors
 * as an ErrorUtil.
 */
package cn.gardario.vui.server;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.vui.util.ControlKey;
import cn.gardario.vui.util.DeviceInfo;

/**
 * 服务端监听 (control ends as DeviceInfo).
 */
public interface IServer3Listener {

	void onError(ErrorUtil error);

	void onConnectClient(DeviceInfo device);

	void onDisconnectClient(DeviceInfo device);

	/**
	 * Another control end than the one talking sent protocal, which was not carried out.
	 */
	void onSingleTalk(String host, String protocal);

	void onStartMachine();

	void onStopMachine();

	void onControlDone(ControlKey key);

	void onReceivedCustomDataFromControl(DeviceInfo device, String data);

	void onVolumeDone(String action, String param);

	void onChannelDone(String channel, String param);
}
