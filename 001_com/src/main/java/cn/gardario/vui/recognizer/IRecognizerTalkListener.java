/*
 * Lifecycle callbacks for one recognition talk: start and stop, recording start and stop, volume
 * levels, the text result with its protocol, error or cancel, and user data compilation.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.util.ErrorUtil;

/**
 * 识别监听: what RecognizerTalk reports (on the main looper).
 */
public interface IRecognizerTalkListener {

	void onInitDone();

	void onTalkStart();

	void onTalkStop();

	void onTalkRecordingStart();

	void onTalkRecordingStop();

	/**
	 * The recognized text.
	 */
	void onTalkResult(String result);

	void onTalkError(ErrorUtil error);

	/**
	 * The protocol (semantics) of the result.
	 */
	void onTalkProtocal(String protocal);

	void onTalkCancel();

	void onUserDataCompile();

	void onUserDataCompileDone();

	void onDataDone();

	void onVolumeUpdate(int volume);
}
