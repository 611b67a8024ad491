/*
 * Collects each engine's result and end event for one recording. Once every engine the mode needs
 * has ended, it picks and emits a single outcome. Results and errors are stored on the talk, while
 * the end flags live here and are cleared at each recording start.
 */
package cn.gardario.vui.recognizer;

import android.text.TextUtils;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.proguard.RecognizerCallback;

/**
 * Routes the recognizer's events into the talk. The results of the online and the offline engine
 * are kept on the talk; when the talk's engines have all ended (MODE_MIX: both), the offline result
 * is taken if there is one (mUseOfflineProtocal), else the online one: the talk reports it
 * (onTalkResult) and its protocol, the free-text protocol of that result. With no result, the
 * talk reports the engine's error (online first). While the talk is cancelling, results are
 * dropped and the recognizer's onCancel ends it.
 */
class RecognizerCallbackAdapter implements RecognizerCallback {
	RecognizerCallbackAdapter(RecognizerTalk talk) {
		this.talk = talk;
	}

	public void onRecordingStart() {
		// Cleared here so that a MODE_MIX talk waits for both engines again on every new
		// recording.
		mOnlineEnded = false;
		mOfflineEnded = false;
		talk.mRecordingStart = System.currentTimeMillis();
		talk.onTalkRecordingStart();
	}

	/**
	 * Passed on only between talk start and stop.
	 */
	public void onUpdateVolume(int volume) {
		if (talk.volumeEnable) {
			talk.onVolumeUpdate(volume);
		}
	}

	public void onRecordingStop() {
		talk.onTalkRecordingStop();
	}

	public void onResult(String mode, String result) {
		LogUtil.d("RecognizerTalk", "onResult mode:" + mode + "; result:" + result);
		if (talk.isCanceling) {
			return;
		}
		if ("MODE_OFFLINE".equals(mode)) {
			// Offline text passes through cleanMessage, while online text is only guarded against
			// null. Both get a free-text protocol and a timestamp.
			talk.mOfflineResult = RecognizerTalk.cleanMessage(result);
			talk.mOfflineProtocal = RecognizerTalk
					.transOnlineResultToFreeText(talk.mOfflineResult);
			talk.mOfflineTime = System.currentTimeMillis();
		} else {
			talk.mOnlineResult = result == null ? "" : result;
			talk.mOnlineProtocal = RecognizerTalk
					.transOnlineResultToFreeText(talk.mOnlineResult);
			talk.mOnlineTime = System.currentTimeMillis();
		}
	}

	public void onEnd(String mode, ErrorUtil error) {
		LogUtil.d("RecognizerTalk", "onEnd mode:" + mode + "; error:" + error);
		if (talk.isCanceling) {
			return;
		}
		if ("MODE_OFFLINE".equals(mode)) {
			mOfflineEnded = true;
			talk.mUSCFixError = error;
		} else {
			mOnlineEnded = true;
			talk.mUSCError = error;
		}
		// In MODE_MIX the first engine to end only records its error, and the decision waits for
		// the second. Any other mode decides on the first end.
		if ("MODE_MIX".equals(talk.mRecognizerMode)
				&& !(mOnlineEnded && mOfflineEnded)) {
			return;
		}

		// Offline wins when both engines have text: with offline and online results present,
		// mUseOfflineProtocal is true and the offline protocol is sent.
		boolean offline = talk.mUSCFixError == null
				&& !TextUtils.isEmpty(talk.mOfflineResult);
		boolean online = talk.mUSCError == null
				&& !TextUtils.isEmpty(talk.mOnlineResult);
		if (offline || online) {
			talk.mUseOfflineProtocal = offline;
			talk.mRecognizerOutput = true;
			talk.onTalkResult();
			talk.onTalkProtocal(offline ? talk.mOfflineProtocal
					: talk.mOnlineProtocal);
		} else if (talk.mUSCError != null) {
			talk.onTalkError(talk.mUSCError);
		} else if (talk.mUSCFixError != null) {
			talk.onTalkError(talk.mUSCFixError);
		} else {
			talk.onTalkProtocal("NO_RESULT");
		}
	}

	/**
	 * The end of a cancel() of the talk's; a cancel from the talk's own ends (after a result or
	 * an error) is not reported.
	 */
	public void onCancel() {
		if (talk.isCanceling) {
			// Cleared before reporting, so results are accepted again for the next talk.
			talk.isCanceling = false;
			talk.onTalkCancel();
		}
	}

	private boolean mOnlineEnded = false;

	private boolean mOfflineEnded = false;

	final RecognizerTalk talk;
}
