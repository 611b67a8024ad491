/*
 * Carries out the update operations for a RecognizerTalk by reading and writing the talk's own
 * fields, so this class keeps no state. checkUpdate hands off to the update center, and
 * downloadUpdate passes on the URL that an earlier check left in talk.mUpdateUrl. The calls must
 * come in that order, check first and download after. Each step does nothing while its center is
 * null.
 */
package cn.gardario.vui.recognizer;

import android.text.TextUtils;

import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.update.IUpdateListener;
import cn.gardario.vui.update.IUpdateOperate;

/**
 * Self-update (with the update switch on): asks the update center, then downloads the version
 * that its answer named (talk.mUpdateUrl, set by UpdateListener); DownloadListenerAdapter installs
 * it.
 */
class UpdateOperator implements IUpdateOperate {
	UpdateOperator(RecognizerTalk talk) {
		this.talk = talk;
	}

	/**
	 * A null or unrecognised listener changes nothing.
	 */
	public void setUpdateListener(Object listener) {
		LogUtil.d("RecognizerTalk", "setUpdateListener");
		if (listener instanceof IUpdateListener) {
			talk.mUpdateListener = (IUpdateListener) listener;
		}
	}

	public void checkUpdate() {
		LogUtil.d("RecognizerTalk", "checkUpdate");
		if (talk.mCommonUpdateCenter != null) {
			talk.mCommonUpdateCenter.checkUpdate();
		}
	}

	/**
	 * Without a version found first, the listener gets error -101008.
	 */
	public void downloadUpdate() {
		LogUtil.d("RecognizerTalk", "downloadUpdate url:" + talk.mUpdateUrl);
		if (TextUtils.isEmpty(talk.mUpdateUrl)) {
			if (talk.mUpdateListener != null) {
				// The code -101008 goes through talk.getErrorUtil first; with no listener set, a
				// download asked for too early fails silently.
				talk.mUpdateListener.onError(talk.getErrorUtil(-101008));
			}
		} else if (talk.mCommonDownloadCenter != null) {
			talk.mCommonDownloadCenter.download(talk.mUpdateUrl);
		}
	}

	final RecognizerTalk talk;
}
