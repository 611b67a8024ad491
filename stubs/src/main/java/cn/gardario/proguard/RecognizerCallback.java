/*
 * Part of a plain stand-in of the speech SDK's recognition engine (its obfuscated internals, outside
 * code that can't be had here): what Recognizer reports, on the main looper. A talk reports
 * onRecordingStart, onUpdateVolume while recording, onRecordingStop, then for each engine that ran
 * (mode MODE_ONLINE or MODE_OFFLINE) onResult and onEnd(mode, null), or onEnd(mode, error) alone; a
 * cancelled talk ends with onCancel alone.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;

public interface RecognizerCallback {

    void onRecordingStart();

    /** The input level, 0 to 100. */
    void onUpdateVolume(int volume);

    void onRecordingStop();

    /** The text that the engine of mode recognized. */
    void onResult(String mode, String result);

    /** The engine of mode has finished: error null, or what went wrong. */
    void onEnd(String mode, ErrorUtil error);

    /** cancel() was called (also when no talk was running). */
    void onCancel();
}
