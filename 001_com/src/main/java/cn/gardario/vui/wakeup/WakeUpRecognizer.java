/*
 * Only start and stop change state. mStarted makes them idempotent, so each real change posts
 * exactly one recording event, and release clears the flag without posting any. The settings are
 * only kept in fields. Every event reads mListener when it runs on the main looper, so an event
 * posted while no listener is set is dropped unless a listener is set before it runs.
 */
package cn.gardario.vui.wakeup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 唤醒识别: listens for one of the wake-up commands while started. Its events go to the listener
 * on the main looper. Hearing needs the microphone's sound and a wake-up model, which this
 * program does not have (the wake-up switch is off in PreferenceDefaults): started, it reports
 * recording start and stop, and no command heard.
 */
public class WakeUpRecognizer {

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private WakeUpRecognizerListener mListener;

	private int mBenchmark;

	private final List<String> mCommands = new ArrayList<String>();

	private String mRecordingDir = "";

	private boolean mStarted = false;

	public WakeUpRecognizer(Context context) {
	}

	public void setListener(WakeUpRecognizerListener listener) {
		mListener = listener;
	}

	/**
	 * The score a command must reach to count as heard.
	 */
	public void setBenchmark(int benchmark) {
		mBenchmark = benchmark;
	}

	public void setCommandData(List commands) {
		mCommands.clear();
		if (commands != null) {
			for (Object command : commands) {
				// Each command becomes its string form and is trimmed; a null entry becomes
				// "null".
				mCommands.add(String.valueOf(command).trim());
			}
		}
	}

	public void setRecordingDataDir(String dir) {
		mRecordingDir = dir;
	}

	/**
	 * Loads the model for the commands; then onWakeUpInitDone.
	 */
	public void initModel() {
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onWakeUpInitDone();
				}
			}
		});
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onWakeUpRecordingStart();
				}
			}
		});
	}

	public void stop() {
		if (!mStarted) {
			return;
		}
		mStarted = false;
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onWakeUpRecordingStop();
				}
			}
		});
	}

	public void release() {
		// Unlike stop, no recording-stop event follows.
		mStarted = false;
	}
}
