/*
 * A plain stand-in of android.speech.srec.MicrophoneInputStream (a hidden framework class that is
 * not in the API 35 platform jar; outside code that can't be had here): only the members the voice
 * engine (com.telteren.speech.engine.RecognizerEngine) uses. There is no microphone here: the
 * stream holds no audio (it is at its end); what a person says comes to the embedded recognizer
 * stand-in through its setting (see test.speech.recognition.EmbeddedRecognizer).
 */
package android.speech.srec;

import java.io.IOException;
import java.io.InputStream;

public final class MicrophoneInputStream extends InputStream {

	/**
	 * The sample rate in Hz and the depth of the recording buffer in bytes, as the caller asks.
	 */
	public MicrophoneInputStream(int sampleRate, int fifoDepth) throws IOException {
	}

	@Override
	public int read() throws IOException {
		return -1;
	}
}
