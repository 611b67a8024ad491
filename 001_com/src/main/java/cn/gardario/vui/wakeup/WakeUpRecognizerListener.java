/*
 * Each method stands for one posted event. A recording stop is reported only after a recording
 * start, and never after release.
 */
package cn.gardario.vui.wakeup;

import cn.gardario.common.util.ErrorUtil;

/**
 * What WakeUpRecognizer reports, on the main looper.
 */
public interface WakeUpRecognizerListener {

	void onWakeUpRecordingStart();

	void onWakeUpRecordingStop();

	/**
	 * The wake-up command heard.
	 */
	void onWakeUpSuccess(String command);

	void onWakeUpError(ErrorUtil error);

	void onWakeUpInitDone();
}
