/*
 * Part of the plain stand-in of the embedded recognizer test.speech.recognition (outside code that
 * can't be had here; see EmbeddedRecognizer): what a voice tag tells of its loading and saving.
 */
package test.speech.recognition;

public interface VoicetagItemListener {

	void onSaved(String path);

	void onLoaded();

	void onError(Exception e);
}
