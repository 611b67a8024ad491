/*
 * Lets the app act as the transport. Incoming data and status codes become the same
 * SocketClientListener calls a real socket would make, so the talk's connection handling serves
 * both paths. Status codes other than the three handled are ignored.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.newchannel.INewChannelListener;
import cn.gardario.vui.newchannel.INewChannelOperate;

/**
 * The new channel (with its switch on): the app carries the control link itself. Messages out go
 * to the INewChannelListener (RecognizerTalk.sendClientSocketMessage); what the app hands in is
 * routed as the socket's events are (mSocketClientListener).
 */
class NewChannelOperator implements INewChannelOperate {
	NewChannelOperator(RecognizerTalk talk) {
		this.talk = talk;
	}

	/**
	 * A null or unrecognised listener changes nothing.
	 */
	public void setNewChannelListener(Object listener) {
		LogUtil.d("RecognizerTalk", "setNewChannelListener");
		if (listener instanceof INewChannelListener) {
			talk.mNewChannelListener = (INewChannelListener) listener;
		}
	}

	public void onChannelData(String data) {
		talk.mSocketClientListener.onReceived(data);
	}

	/**
	 * CONNECT as a connected socket, DISCONNECT as a server that went, ERROR as a failed connect.
	 */
	public void onChannelStatus(int status) {
		LogUtil.d("RecognizerTalk", "onChannelStatus:" + status);
		if (status == RecognizerTalk.NEW_CHANNEL_CONNECT) {
			// Result 0 is the connected case, which makes the talk request the server's grammar
			// and recognize type.
			talk.mSocketClientListener.onConnectResult("", 0);
		} else if (status == RecognizerTalk.NEW_CHANNEL_DISCONNECT) {
			// Reason 1 is a loss on the server side, reported as talk error -130004.
			talk.mSocketClientListener.onDisconnect("", 1);
		} else if (status == RecognizerTalk.NEW_CHANNEL_ERROR) {
			// Result 3 falls to the default branch, talk error -130001. The host is empty because
			// the app's link has none.
			talk.mSocketClientListener.onConnectResult("", 3);
		}
	}

	final RecognizerTalk talk;
}
