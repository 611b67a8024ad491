/*
 * Forwards wake-up requests to the RecognizerTalk's wake-up recognizer and keeps the listener in
 * the talk, so the operator holds no state of its own. Every action is skipped while
 * talk.mWakeUpRecognizer is null.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.wakeup.IWakeupListener;
import cn.gardario.vui.wakeup.IWakeupOperate;

/**
 * Wake-up (with the wake-up switch on): starts and stops the wake-up recognizer. A stop is
 * pending (mWakeUpIsStopping) until WakeUpListener hears the recording stop.
 */
class WakeupOperator implements IWakeupOperate {
	WakeupOperator(RecognizerTalk talk) {
		this.talk = talk;
	}

	/**
	 * A null or unrecognised listener changes nothing.
	 */
	public void setWakeupListener(Object listener) {
		LogUtil.d("RecognizerTalk", "setWakeupListener");
		if (listener instanceof IWakeupListener) {
			talk.mWakeupListener = (IWakeupListener) listener;
		}
	}

	public void startWakeup() {
		LogUtil.d("RecognizerTalk", "startWakeup");
		if (talk.mWakeUpRecognizer != null) {
			talk.mWakeUpRecognizer.start();
		}
	}

	public void stopWakeup() {
		LogUtil.d("RecognizerTalk", "stopWakeup");
		// Stopping only when talk.mWakeUpIsStart holds keeps mWakeUpIsStopping from being set when
		// no recording stop will follow to end it.
		if (talk.mWakeUpRecognizer != null && talk.mWakeUpIsStart) {
			talk.mWakeUpIsStopping = true;
			talk.mWakeUpRecognizer.stop();
		}
	}

	final RecognizerTalk talk;
}
