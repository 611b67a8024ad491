/*
 * Scene controls: enter a named scene with its command list, optionally in free mode, switch to
 * free text, or leave the scene.
 */
package cn.gardario.vui.fullvoice;

import java.util.ArrayList;

/**
 * 全语音操作接口 (RecognizerTalk.getOperate("OPERATE_FULLVOICE")).
 */
public interface IFullVoiceOperate {

	void setSceneFreeText();

	void inScene(String sceneName, ArrayList commands, boolean isFreeMode);

	void exitScene();

	/**
	 * An IFullVoiceListener.
	 */
	void setFullVoiceListener(Object listener);
}
