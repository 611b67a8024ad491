/*
 * Part of the plain stand-in of the embedded recognizer test.speech.recognition (outside code that
 * can't be had here; see EmbeddedRecognizer): what an SrecGrammar tells of its slots and saving,
 * besides its loading.
 */
package test.speech.recognition;

public interface SrecGrammarListener extends GrammarListener {

	void onCompileAllSlots();

	void onResetAllSlots();

	void onAddItemList();

	void onAddItemListFailure(int index, Exception e);

	void onSaved(String path);
}
