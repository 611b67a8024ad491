/*
 * Part of the plain stand-in of the embedded recognizer test.speech.recognition (outside code that
 * can't be had here; see EmbeddedRecognizer): the recognizer's listener, told whether parameters
 * were set. The methods do nothing until overridden.
 */
package test.speech.recognition;

import java.util.Hashtable;

public abstract class AbstractRecognizerListener {

	public void onParametersSet(Hashtable<String, String> parameters) {
	}

	public void onParametersSetError(Hashtable<String, String> parameters, Exception e) {
	}
}
