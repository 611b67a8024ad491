/*
 * Handles RecognizerTalk messages on the looper of the thread that builds it. what values 1 and 2
 * send grammar protocol messages over the client socket, and 3 stops the talk after a recording
 * timeout. Any other value is ignored.
 */
package cn.gardario.vui.recognizer;

import android.os.Handler;
import android.os.Message;

import cn.gardario.common.util.LogUtil;

class TalkMessageHandler extends Handler {
	TalkMessageHandler(RecognizerTalk talk) {
		super();
		this.talk = talk;
	}
		
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			talk.sendClientSocketMessage(talk.mClient, "PROTOCAL_GRAMMAR_MG");
			break;
		case 2:
			talk.sendClientSocketMessage(talk.mClient, "PROTOCAL_GRAMMAR_DATA");
			break;
		case 3:
			LogUtil.d("RecognizerTalk", "Recording Timeout");
			talk.stop();
			break;

		default:
			break;
		}
	}

	final RecognizerTalk talk;
}
