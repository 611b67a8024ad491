/*
 * Part of the plain stand-in of the embedded recognizer test.speech.recognition (outside code that
 * can't be had here; see EmbeddedRecognizer): a recognition's result (the stand-in's results are
 * NBestRecognitionResults).
 */
package test.speech.recognition;

public interface RecognitionResult {
}
