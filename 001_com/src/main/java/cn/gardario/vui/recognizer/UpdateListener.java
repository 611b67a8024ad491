/*
 * Relays update-check events to talk.mUpdateListener and parses the check result as JSON. A
 * successful result stores the download URL on talk before notifying, so it is set even when no
 * listener is registered.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.JsonTool;
import cn.gardario.common.update.IUpdateListener;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;

import org.json.JSONObject;

class UpdateListener implements IUpdateListener {

	UpdateListener(RecognizerTalk talk) {
		this.talk = talk;	
	}

	public void onUpdateStart() {
		LogUtil.d("RecognizerTalk", "onUpdateStart " + talk.mUpdateListener);
		if (talk.mUpdateListener != null) {
			talk.mUpdateListener.onUpdateStart();
		}
	}

	public void onError(ErrorUtil error) {
		LogUtil.d("RecognizerTalk", "onError:" + error.code + ";" + error.message);
		if (talk.mUpdateListener != null) {
			talk.mUpdateListener.onError(error);
		}
	}

	public void onResult(String result) {
		LogUtil.d("RecognizerTalk", "onResult:" + result);
		// An rc of 0 reports version and change text. Any other rc, including the -1 used when rc
		// is absent, becomes an error from rc and message; for example, {"rc":3,"message":"x"}
		// gives ErrorUtil(3, "x"). A null parse result gives a fixed error code built by talk.
		JSONObject json = JsonTool.parseToJSONObject(result);
		if (json != null) {
			int resultCode = JsonTool.getJsonValue(json, "rc", -1);
			if (resultCode == 0) {
				String newVersion = JsonTool.getJsonValue(json, "version", "");
				String message = JsonTool.getJsonValue(json, "change", "");
				talk.mUpdateUrl = JsonTool.getJsonValue(json, "url", "");
				if (talk.mUpdateListener != null) {
					talk.mUpdateListener.onUpdateResult(newVersion, message);
				}
			} else {
				String message = JsonTool.getJsonValue(json, "message", "");
				if (talk.mUpdateListener != null) {
					ErrorUtil error = new ErrorUtil(resultCode, message);
					talk.mUpdateListener.onError(error);
				}
			}
		} else {
			if (talk.mUpdateListener != null) {
				ErrorUtil error = talk.getErrorUtil(-101007);
				talk.mUpdateListener.onError(error);
			}
		}
	}
	final RecognizerTalk talk;
	
}
