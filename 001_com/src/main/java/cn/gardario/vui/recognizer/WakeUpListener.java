/*
 * Mirrors wake-up recognizer events onto RecognizerTalk. Each event is forwarded to
 * talk.mWakeupListener when one is set, and mWakeUpIsStart, mWakeUpIsStopping and mWakeupInitDone
 * are kept in step with recording and init events.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.wakeup.WakeUpRecognizerListener;

class WakeUpListener implements WakeUpRecognizerListener {

	WakeUpListener(RecognizerTalk talk) {
		this.talk = talk;	
	}
	public void onWakeUpRecordingStart() {
		LogUtil.d("RecognizerTalk", "onWakeUpRecordingStart");
		if (talk.mWakeupListener != null) {
			talk.mWakeupListener.onStart();
		}
		talk.mWakeUpIsStart = true;
	}

	public void onWakeUpRecordingStop() {
		LogUtil.d("RecognizerTalk", "onWakeUpRecordingStop");
		// The stopping flag is cleared before the listener runs, so its onStop callback already
		// sees the stop as finished.
		talk.mWakeUpIsStopping = false;
		if (talk.mWakeupListener != null) {
			talk.mWakeupListener.onStop();
		}
		talk.mWakeUpIsStart = false;
		// When nendAutoStart is set, the stored type, latitude, longitude and city are passed to
		// talk.start; afterwards all four are reset to empty strings.
		if (talk.nendAutoStart) {
			LogUtil.d("RecognizerTalk", "Wakeup Stoped, Auto Start Talk");
			talk.start(talk.autoStart_type, talk.autoStart_lat, talk.autoStart_lng, talk.autoStart_city);
			talk.autoStart_type = talk.autoStart_lat = talk.autoStart_lng = talk.autoStart_city = "";
		}
	}

	public void onWakeUpSuccess(String str) {
		LogUtil.d("RecognizerTalk", "onWakeUpSuccess");
		if (talk.mWakeupListener != null) {
			talk.mWakeupListener.onSuccess(str);
		}
	}

	public void onWakeUpError(ErrorUtil error) {
		LogUtil.d("RecognizerTalk", "onWakeUpError");
		if (talk.mWakeupListener != null) {
			talk.mWakeupListener.onError(error);
		}
		talk.mWakeUpIsStart = false;
	}

	public void onWakeUpInitDone() {
		LogUtil.d("RecognizerTalk", "onWakeUpInitDone");
		talk.mWakeupInitDone = true;
		if (talk.mWakeupListener != null) {
			talk.mWakeupListener.onInitDone();
		}
	}
	final RecognizerTalk talk;
}
