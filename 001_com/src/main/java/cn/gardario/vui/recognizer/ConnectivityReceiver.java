/*
 * Broadcast receiver that keeps its talk and, on every network change, logs the current network
 * type and the talk's recognizer mode. It changes no state.
 */
package cn.gardario.vui.recognizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.gardario.common.net.Network;
import cn.gardario.common.util.LogUtil;

/**
 * Told of network changes while the talk is set up (RecognizerTalk.registReceiver). Each talk reads
 * the network itself when it starts (startTalk), so a change is only logged.
 */
class ConnectivityReceiver extends BroadcastReceiver {
	ConnectivityReceiver(RecognizerTalk talk) {
		this.talk = talk;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.d("RecognizerTalk", "network changed: " + Network.judgeCurrentNetTpe(context)
				+ "; mode: " + talk.mRecognizerMode);
	}

	/**
	 * Set once in the constructor; the receiver reads the talk but never changes it.
	 */
	final RecognizerTalk talk;
}
