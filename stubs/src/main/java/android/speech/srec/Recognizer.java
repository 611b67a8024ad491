/*
 * A plain stand-in of android.speech.srec.Recognizer (a hidden framework class that is not in the
 * API 35 platform jar; outside code that can't be had here): only eventToString, which the voice
 * engine (com.telteren.speech.engine.RecognizerEngine) uses to tell why a recognition ended. It
 * names the events of the embedded recognizer stand-in (test.speech.recognition.EmbeddedRecognizer).
 */
package android.speech.srec;

public final class Recognizer {

	private Recognizer() {
	}

	public static String eventToString(int event) {
		switch (event) {
		case 8:
			return "result";
		case 9:
			return "no speech";
		case 11:
			return "needs audio";
		default:
			return "event " + event;
		}
	}
}
