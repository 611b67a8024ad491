/*
 * Reports a scene utterance's protocol and the end of command or free-text scenes.
 */
package cn.gardario.vui.fullvoice;

/**
 * 全语音监听
 */
public interface IFullVoiceListener {

	void onSceneProtocol(String protocol);

	void onSceneCommandDone();

	void onSceneFreeTextDone();
}
