/*
 * Bridges DownloadCenter's callbacks to the talk. Success calls installUpdateApk. Failure passes
 * the ErrorUtil unchanged to the app's update listener, if one is set.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.download.IDownloadListener;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;

/**
 * The end of an update download: the downloaded package is installed; an error goes to the update
 * listener.
 */
class DownloadListenerAdapter implements IDownloadListener {
	DownloadListenerAdapter(RecognizerTalk talk) {
		this.talk = talk;
	}

	public void onDownloadDone(String path) {
		LogUtil.d("RecognizerTalk", "onDownloadDone:" + path);
		// The path is only logged; it is not passed to installUpdateApk.
		talk.installUpdateApk();
	}

	public void onError(ErrorUtil error) {
		LogUtil.d("RecognizerTalk", "download onError:" + error);
		if (talk.mUpdateListener != null) {
			talk.mUpdateListener.onError(error);
		}
	}

	final RecognizerTalk talk;
}
