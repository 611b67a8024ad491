/*
 * Forwards full-voice scene operations to the shared RecognizerTalk. Entering a scene sets its
 * commands and free mode, exiting resets them, and the registered listener is stored on talk for
 * later callbacks; nothing is kept here.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.fullvoice.IFullVoiceListener;
import cn.gardario.vui.fullvoice.IFullVoiceOperate;

import java.util.ArrayList;

class FullVoiceOperator implements IFullVoiceOperate {
	FullVoiceOperator(RecognizerTalk talk) {
		this.talk = talk;
	}

	public void setSceneFreeText() {
		talk.setSceneFreeTexts();
	}

	public void inScene(String sceneName, ArrayList commands, boolean isFreeMode) {
		LogUtil.d("RecognizerTalk", "IFullVoiceOperate: setSceneCommand");
		talk.setSceneCommands(sceneName, commands, isFreeMode);
	}

	public void exitScene() {
		talk.resetSceneCommand();
	}

	public void setFullVoiceListener(Object listener) {
		talk.mFullVoiceListener = (IFullVoiceListener) listener;
	}
	final RecognizerTalk talk;
}
