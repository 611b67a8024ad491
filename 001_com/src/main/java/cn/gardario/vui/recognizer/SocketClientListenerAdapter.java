/*
 * Turns the control link's numeric outcomes into talk actions. A successful connect triggers the
 * grammar and recognize-type requests, and failures map to talk errors. Received text goes
 * straight to the talk's parser, and servers found by a scan are only logged.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.util.LogUtil;
import cn.gardario.proguard.SocketClientListener;

import java.util.HashMap;

/**
 * Routes the control link's events (ClientSocket, IpScanner, IpTester, UpnpClient) into the talk.
 * Once connected, the control end asks the server for its grammar (PROTOCAL_GRAMMAR_MG, asked
 * again after 10 s while the answer is empty) and its recognize type. Link failures are talk
 * errors -130001..-130006; a link that this end closed is only logged (-130007).
 */
class SocketClientListenerAdapter implements SocketClientListener {
	SocketClientListenerAdapter(RecognizerTalk talk) {
		this.talk = talk;
	}

	/**
	 * Results: 0 connected, 1 unknown host, 2 timeout, 3 failed, 4 vendor mismatch.
	 */
	public void onConnectResult(String host, int result) {
		LogUtil.d("RecognizerTalk", "onConnectResult host:" + host + "; result:" + result);
		switch (result) {
		case 0:
			// Both requests go out on every successful connect, reconnects included, and always in
			// this order.
			talk.sendClientSocketMessage(talk.mClient, "PROTOCAL_GRAMMAR_MG");
			talk.sendClientSocketMessage(talk.mClient, "PROTOCAL_RECOGNIZE_TYPE");
			break;
		case 1:
			talk.onTalkError(talk.getErrorUtil(-130002));
			break;
		case 2:
			talk.onTalkError(talk.getErrorUtil(-130003));
			break;
		case 4:
			talk.onTalkError(talk.getErrorUtil(-130005));
			break;
		// Result 3 and any unlisted code share -130001.
		default:
			talk.onTalkError(talk.getErrorUtil(-130001));
			break;
		}
	}

	public void onReceived(String content) {
		LogUtil.d("RecognizerTalk", "onReceived = " + content);
		// The raw content is handed on unparsed; praseDataFromClientSocket decides what it means.
		talk.praseDataFromClientSocket(content);
	}

	/**
	 * Reason 1: the server closed or the link was lost; 0: this end closed it.
	 */
	public void onDisconnect(String host, int reason) {
		if (reason == 1) {
			// Any reason other than 1 is treated as a local close and only logged.
			talk.onTalkError(talk.getErrorUtil(-130004));
		} else {
			LogUtil.d("RecognizerTalk", "onDisconnect host:" + host + "; "
					+ talk.getErrorUtil(-130007).message);
		}
	}

	/**
	 * The SDK has no listener for servers found, so they are logged.
	 */
	public void onScanned(String host, int port, HashMap params) {
		LogUtil.d("RecognizerTalk", "onScanned host:" + host + "; port:" + port
				+ "; name:" + (params == null ? "" : params.get("NAME")));
	}

	public void onScanResult(int result) {
		LogUtil.d("RecognizerTalk", "onScanResult:" + result);
		// Any nonzero scan result becomes -130006, while 0 passes silently.
		if (result != 0) {
			talk.onTalkError(talk.getErrorUtil(-130006));
		}
	}

	final RecognizerTalk talk;
}
