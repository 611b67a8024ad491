/*
 * Part of the plain stand-in of the embedded recognizer test.speech.recognition (outside code that
 * can't be had here; see EmbeddedRecognizer): the candidates of a recognition, best first. The
 * stand-in's result has one candidate: what was said, with confidence 100.
 */
package test.speech.recognition;

import java.util.ArrayList;
import java.util.List;

public class NBestRecognitionResult implements RecognitionResult {

	public static class Entry {
		private final String literalMeaning;
		private final float confidenceScore;

		Entry(String literalMeaning, float confidenceScore) {
			this.literalMeaning = literalMeaning;
			this.confidenceScore = confidenceScore;
		}

		public String getLiteralMeaning() {
			return literalMeaning;
		}

		public float getConfidenceScore() {
			return confidenceScore;
		}
	}

	private final List<Entry> entries = new ArrayList<Entry>();

	NBestRecognitionResult(String said) {
		entries.add(new Entry(said, 100f));
	}

	public int getSize() {
		return entries.size();
	}

	public Entry getEntry(int index) {
		return entries.get(index);
	}

	/**
	 * A voice tag of what was said (the best candidate), not yet saved; name is its name.
	 */
	public VoicetagItem createVoicetagItem(String name, VoicetagItemListener listener) {
		return new VoicetagItem(null, entries.get(0).getLiteralMeaning(), listener);
	}
}
