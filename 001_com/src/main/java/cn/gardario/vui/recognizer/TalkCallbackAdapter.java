/*
 * Passes talk-engine callbacks on to RecognizerTalk. The error's security argument is dropped, and
 * a null or empty protocol string is replaced by the default before forwarding.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.preference.PreferenceDefaults;
import cn.gardario.proguard.TalkCallback;

class TalkCallbackAdapter implements TalkCallback {

	TalkCallbackAdapter(RecognizerTalk talk) {
		this.talk = talk;
	}

	public void onError(int security, ErrorUtil error) {
		talk.onTalkError(error);
	}

	public void onProtocal(String matchInfo) {
		if (matchInfo == null || matchInfo.equals("")) {
			matchInfo = PreferenceDefaults.DEFAULT_PROTOCAL;
		}
		talk.onTalkProtocal(matchInfo);
	}
	final RecognizerTalk talk;
}
