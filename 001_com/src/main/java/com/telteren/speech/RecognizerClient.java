/*
 * Callbacks for a recognition run: the audio stream at start, then a result, failure or error
 * text.
 */
package com.telteren.speech;

import java.io.InputStream;

import test.speech.recognition.RecognitionResult;

public interface RecognizerClient {
	public void onMicrophoneStart(InputStream mic);

	public void onRecognitionSuccess(RecognitionResult rec);

	public void onRecognitionFailure(String error);

	public void onRecognitionError(String error);
}
