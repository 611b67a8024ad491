/*
 * Part of the plain stand-in of the embedded recognizer test.speech.recognition (outside code that
 * can't be had here; see EmbeddedRecognizer): what a grammar tells of its loading.
 */
package test.speech.recognition;

public interface GrammarListener {

	void onLoaded();

	void onUnloaded();

	void onError(Exception e);
}
