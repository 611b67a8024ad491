/*
 * A plain stand-in of the embedded speech recognizer test.speech.recognition (outside code that
 * can't be had here; the renamed SREC recognizer that the voice-tag service com.telteren.speech
 * uses): only the members its callers call (RecognizerEngine, VoiceTagRecognizerEngine, VLBinder),
 * written from those callers.
 *
 * There is no microphone or recognition engine here, so what the person says comes from a
 * setting: the system property srec.said (SETTING) holds the literal meaning of what was said
 * (the voice service reads it as a voice tag's name, e.g. volplus); it is read when a recognition
 * starts, and unset, empty or blank means nothing was said. A recognition (recognize2) goes like
 * this in advance(): first it asks for audio (EVENT_NEED_AUDIO) until putAudio has been given the
 * stream; then it ends with a result (EVENT_RESULT; getRecognitionResult gives one candidate, what
 * was said, with confidence 100) or, with nothing said, with EVENT_NO_SPEECH. These event numbers
 * are the stand-in's own (android.speech.srec.Recognizer.eventToString names them); the callers
 * know 8 as a result and 11 as asking for audio.
 *
 * setParameters keeps the parameters and tells the listener onParametersSet; createGrammar gives
 * an SrecGrammar. Everything is told to the listeners on one thread of the stand-in's own, after
 * the call that asked for it has returned (the callers wait for it).
 */
package test.speech.recognition;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class EmbeddedRecognizer {
	public static final String SETTING = "srec.said";

	static final int EVENT_RESULT = 8;
	static final int EVENT_NO_SPEECH = 9;
	static final int EVENT_NEED_AUDIO = 11;

	private static EmbeddedRecognizer instance;

	private String config;
	private AbstractRecognizerListener listener;
	private final Hashtable<String, String> parameters = new Hashtable<String, String>();

	private boolean audioGiven;
	private String said;
	private RecognitionResult result;

	public static synchronized EmbeddedRecognizer getInstance() {
		if (instance == null) {
			instance = new EmbeddedRecognizer();
		}
		return instance;
	}

	/**
	 * Keeps the name of the parameter file (the stand-in reads nothing from it).
	 */
	public void configure(String config) {
		this.config = config;
	}

	public void setListener(AbstractRecognizerListener listener) {
		this.listener = listener;
	}

	public void setParameters(Hashtable<String, String> parameters) {
		final Hashtable<String, String> set = new Hashtable<String, String>(parameters);
		this.parameters.putAll(set);
		final AbstractRecognizerListener told = listener;
		Events.post(new Runnable() {
			@Override
			public void run() {
				if (told != null) {
					told.onParametersSet(set);
				}
			}
		});
	}

	public SrecGrammar createGrammar(String uri, SrecGrammarListener listener) {
		return new SrecGrammar(uri, listener);
	}

	public synchronized void recognize2(SrecGrammar grammar) {
		String setting = System.getProperty(SETTING);
		said = setting == null || setting.trim().isEmpty() ? null : setting.trim();
		audioGiven = false;
		result = null;
	}

	public synchronized int advance() {
		if (!audioGiven) {
			return EVENT_NEED_AUDIO;
		}
		if (said == null) {
			return EVENT_NO_SPEECH;
		}
		result = new NBestRecognitionResult(said);
		return EVENT_RESULT;
	}

	public synchronized RecognitionResult getRecognitionResult() {
		return result;
	}

	/**
	 * Takes what the stream has now (the stand-in hears nothing in it).
	 */
	public synchronized void putAudio(InputStream audio) throws IOException {
		byte[] buffer = new byte[4096];
		int available;
		while ((available = audio.available()) > 0
				&& audio.read(buffer, 0, Math.min(available, buffer.length)) > 0) {
		}
		audioGiven = true;
	}

	public synchronized void stopImmed() {
		audioGiven = false;
		said = null;
	}
}
