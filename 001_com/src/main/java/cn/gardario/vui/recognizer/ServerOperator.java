/*
 * Runs the server side on the shared RecognizerTalk. startServer creates the socket and UPnP
 * servers on first use and starts both with talk's server listener. stopServer stops both and
 * nulls the fields, so the next start builds fresh instances. The other methods register a
 * listener, read the connection flag, send custom data to mRcServer or report the local address.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceDefaults;
import cn.gardario.proguard.NetworkUtil;
import cn.gardario.proguard.SocketServer;
import cn.gardario.proguard.UpnpServer;
import cn.gardario.vui.server.IServer3Listener;
import cn.gardario.vui.server.IServerListener;
import cn.gardario.vui.server.IServerOperate;

class ServerOperator implements IServerOperate {
	ServerOperator(RecognizerTalk talk) {
		this.talk = talk;
	}

	public void setServerListener(Object listener) {
		LogUtil.d("RecognizerTalk", "setServerListener");
		// Null, or an object of neither listener type, is ignored; an object of both types only
		// sets mServerListener.
		if (listener != null) {
			if (listener instanceof IServerListener) {
				talk.mServerListener = (IServerListener) listener;
			} else if (listener instanceof IServer3Listener) {
				talk.mServer3Listener = (IServer3Listener) listener;
			}
		}
	}

	public void startServer() {
		LogUtil.d("RecognizerTalk", "startServer");
		// An existing mServer is reused, so calling startServer twice without stopServer calls
		// start again on the same instance.
		if (talk.mServer == null) {
			talk.mServer = new SocketServer(PreferenceDefaults.SERVER_OPTION);
		}
		talk.mServer.start(PreferenceDefaults.SOCKET_PORT, talk.mSocketServerListener);
		if (talk.mUpnpServer == null) {
			talk.mUpnpServer = new UpnpServer(talk.mContext, PreferenceDefaults.SERVER_OPTION);
		}

		talk.mUpnpServer
				.start(talk.mSocketServerListener);
	}

	public void stopServer() {
		LogUtil.d("RecognizerTalk", "stopServer");
		if (talk.mServer != null) {
			talk.mServer.stop();
			talk.mServer = null;
		}
		if (talk.mUpnpServer != null) {
			talk.mUpnpServer.stop();
			talk.mUpnpServer = null;
		}
	}

	public boolean hasControlConnected() {
		return talk.hasControlConnected;
	}

	public void sendCustomDataToControl(String msg) {
		talk.sendServerSocketMessage(talk.mRcServer, "PROTOCAL_CUSTOMER_DATA", msg);
	}

	public String getServerIpAddress() {
		return NetworkUtil.getLocalIpAddress(talk.mContext);
	}

	public void setName(String name) {
		talk.setName(name);
	}
	final RecognizerTalk talk;
}
