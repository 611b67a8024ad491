/*
 * Turns socket-server events into calls on the listeners held by RecognizerTalk and updates its
 * connection state. Start results, accepted clients and disconnects go to mServerListener with a
 * bare host address. Only when that is null do they go to mServer3Listener, with a DeviceInfo
 * built from the client's UPnP info. Received content is handed to talk for parsing. Accepting a
 * client sets hasControlConnected, and a disconnect clears it together with the onTalkClient list.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.util.LogUtil;
import cn.gardario.proguard.ServerSocketListener;
import cn.gardario.proguard.ClientConnection;
import cn.gardario.vui.util.DeviceInfo;

import java.net.InetAddress;
import java.util.HashMap;

class ServerEventAdapter implements ServerSocketListener {
	ServerEventAdapter(RecognizerTalk talk) {
		this.talk = talk;
	}

	public void onStartResult(int result, String msg) {
		LogUtil.d("RecognizerTalk", "onStartResult result:" + result + "; msg:" + msg);
		if (talk.mServerListener != null) {
			// Results 1, 2 and 3 each map to a different error code; any other result calls no
			// listener. mServerListener gets the code plus msg, while mServer3Listener gets the
			// ErrorUtil that talk builds for the same code, without msg.
			switch (result) {
			case 1:
				talk.mServerListener.onError(-101004, msg);
				break;
			case 2:
				talk.mServerListener.onError(-101005, msg);
				break;
			case 3:
				talk.mServerListener.onError(-101006, msg);
				break;
			default:
				break;
			}
		} else if (talk.mServer3Listener != null) {
			switch (result) {
			case 1:
				talk.mServer3Listener.onError(talk.getErrorUtil(-101004));
				break;
			case 2:
				talk.mServer3Listener.onError(talk.getErrorUtil(-101005));
				break;
			case 3:
				talk.mServer3Listener.onError(talk.getErrorUtil(-101006));
				break;
			default:
				break;
			}
		}
	}

	public void onAcceptedClient(ClientConnection clientConnection) {
		LogUtil.d("RecognizerTalk", "IServerListener onAcceptedClient;address : "
				+ clientConnection.getSocket().getInetAddress().getHostAddress());

		talk.hasControlConnected = true;
		if (talk.mServerListener != null) {
			talk.mServerListener.onConnectClient(clientConnection.getSocket()
					.getInetAddress().getHostAddress());
		} else if (talk.mServer3Listener != null) {
			// UUID and NAME come from the connection's UPnP info map; a missing map or key leaves
			// an empty string rather than null in the DeviceInfo.
			String head = "UUID";
			String name = "NAME";
			HashMap info = clientConnection.getUpnpInfo();

			String uuid = "";
			String fName = "";

			if (info != null && info.get(head) != null) {
				uuid = (String) info.get(head);
			}

			if (info != null && info.get(name) != null) {
				fName = (String) info.get(name);
			}

			DeviceInfo device = new DeviceInfo();
			device.setUUID(uuid);
			device.setHost(clientConnection.getSocket().getInetAddress()
					.getHostAddress());
			device.setFriendlyName(fName);
			talk.mServer3Listener.onConnectClient(device);
		}
	}

	public void onDisconnect(ClientConnection clientConnection, String error) {
		LogUtil.d("RecognizerTalk", "IServerListener onDisconnect : " + error
				+ ";address : "
				+ clientConnection.getSocket().getInetAddress().getHostAddress()
				+ "onTalkClient size : " + talk.onTalkClient.size());

		// A host listed in onTalkClient makes the talk listener receive an error; any other host
		// is reported to mServer3Listener as a single-talk stop-recording message.
		if (talk.onTalkClient.contains(clientConnection.getSocket().getInetAddress()
				.getHostAddress())) {
			if (talk.mTalkListener != null) {
				talk.mTalkListener.onTalkError(talk.getErrorUtil(-101010));
			}
		} else {
			if (talk.mServer3Listener != null) {
				talk.mServer3Listener.onSingleTalk(clientConnection.getSocket()
						.getInetAddress().getHostAddress(), "PROTOCAL_STOP_RECORDING");
			}
		}

		// The whole list is cleared, not just this host's entry, and the control flag drops before
		// any disconnect callback runs.
		talk.onTalkClient.clear();
		talk.hasControlConnected = false;

		if (talk.mServerListener != null) {
			talk.mServerListener.onDisconnectClient(clientConnection.getSocket()
					.getInetAddress().getHostAddress());
		} else if (talk.mServer3Listener != null) {
			// DeviceInfo is built the same way as in onAcceptedClient.
			String head = "UUID";
			String name = "NAME";
			HashMap info = clientConnection.getUpnpInfo();
			String uuid = "";
			String fName = "";
			if (info != null && info.get(head) != null) {
				uuid = (String) info.get(head);
			}

			if (info != null && info.get(name) != null) {
				fName = (String) info.get(name);
			}
			DeviceInfo device = new DeviceInfo();
			device.setUUID(uuid);
			device.setHost(clientConnection.getSocket().getInetAddress()
					.getHostAddress());
			device.setFriendlyName(fName);
			talk.mServer3Listener.onDisconnectClient(device);
		}
	}

	public void onReceived(ClientConnection clientConnection, HashMap upnpInfo,
			String content) {
		LogUtil.e("RecognizerTalk", "onReceived = " + content);
		// Content from a null connection is only logged, never parsed.
		if (clientConnection != null) {
			talk.praseDataFromServerSocket(clientConnection, content);
		}
	}

	public void onScannedByDevice(InetAddress client, HashMap upnpInfo) {
		// Only logs the event; a null address prints as "null" and a null info map as an empty
		// name.
		String host = client == null ? "null" : client.getHostAddress();
		LogUtil.d("RecognizerTalk", "onScannedByDevice host:"
				+ (upnpInfo == null ? "" : (String) upnpInfo.get("NAME"))
				+ "; ip:" + host);
	}

	final RecognizerTalk talk;
}
