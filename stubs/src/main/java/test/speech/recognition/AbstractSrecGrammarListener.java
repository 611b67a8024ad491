/*
 * Part of the plain stand-in of the embedded recognizer test.speech.recognition (outside code that
 * can't be had here; see EmbeddedRecognizer): an SrecGrammarListener whose methods do nothing
 * until overridden.
 */
package test.speech.recognition;

public abstract class AbstractSrecGrammarListener implements SrecGrammarListener {

	@Override
	public void onLoaded() {
	}

	@Override
	public void onUnloaded() {
	}

	@Override
	public void onError(Exception e) {
	}

	@Override
	public void onCompileAllSlots() {
	}

	@Override
	public void onResetAllSlots() {
	}

	@Override
	public void onAddItemList() {
	}

	@Override
	public void onAddItemListFailure(int index, Exception e) {
	}

	@Override
	public void onSaved(String path) {
	}
}
