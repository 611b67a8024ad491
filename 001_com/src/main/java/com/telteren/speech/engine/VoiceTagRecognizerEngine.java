/*
 * Builds a voice-tag grammar on top of the recognition engine: it loads a source grammar, adds the
 * given items to its @Names slot, compiles it and saves the result to a new file. Each step is
 * sent while holding the engine's monitor and then waits for the matching G2Listener callback, the
 * same handshake the base class uses. Failures reported during add, compile or save are stored by
 * the listener and rethrown on the calling thread after the wait.
 */
package com.telteren.speech.engine;

import com.telteren.speech.RecognizerClient;

import java.util.Vector;

import test.speech.recognition.AbstractSrecGrammarListener;
import test.speech.recognition.GrammarListener;
import test.speech.recognition.SrecGrammar;

public class VoiceTagRecognizerEngine extends RecognizerEngine {
	protected static final String TAG = "VoiceTagRecognizerEngine";

	/**
	 * Blocks through up to six asynchronous steps in a fixed order; each wait ends only when a
	 * listener calls notify for that step.
	 */
	public void compileAndSaveAsG2g(String g2gsourceFile, String g2gdistFile,
			Vector<SrecGrammar.Item> Items) throws Exception {
		logDebug("start compileAndSaveAsG2g:::");
		// The wake-up for this step comes from the base class's parameter listener.
		if(isParamOn){
			synchronized (this) {
				setParams(false);
				logDebug("wait for setParams event...");
				this.wait();
			}
		}
		// The new grammar replaces mGrammar, so later base-class calls such as unloadGrammar act
		// on it.
		mGrammar = createGrammar(g2gsourceFile, new G2Listener());
		synchronized (this) {
			mGrammar.unload();
			logDebug("wait for grammar unload event...");
			this.wait();
		}
		// Waits for onLoaded before items are added.
		synchronized (this) {
			mGrammar.load();
			logDebug("wait for grammar load event...");
			this.wait();
		}
		String slotName = "@Names";
		synchronized (this) {
			// Cleared just before the checked steps, so only errors from add, compile and save are
			// thrown.
			mG2Error = null;
			// On failure onAddItemListFailure records the exception and wakes the thread, then
			// checkG2Error throws it.
			mGrammar.addItemList(slotName, Items);
			logDebug("wait for grammar addItemList event...");
			this.wait();
			checkG2Error();
		}
		synchronized( this)
		{
			mGrammar.compileAllSlots();
			logDebug("wait for grammar compileAllSlots event...");
			this.wait();
			checkG2Error();
		}
		synchronized (this) {
			mGrammar.save(g2gdistFile);
			logDebug("wait for grammar save event...");
			this.wait();
			checkG2Error();
		}
		logDebug("end compileAndSaveAsG2g:::");
	}

	/**
	 * Written by the listener under the monitor and read by checkG2Error on the waiting thread.
	 */
	private Exception mG2Error;

	private void checkG2Error() throws Exception {
		if (mG2Error != null) {
			throw mG2Error;
		}
	}

	/**
	 * Always asks for the waveform parameter to be enabled.
	 */
	public boolean start(String baselineURI, String grammarURI, RecognizerClient recognizerClient) throws Exception {
		return super.start(baselineURI, grammarURI, recognizerClient, true);
	}

	/**
	 * Callbacks wake the waiting thread; failures are recorded for it, successes are not.
	 */
	private class G2Listener extends AbstractSrecGrammarListener implements GrammarListener {

		@Override
		public void onUnloaded() {
			synchronized (VoiceTagRecognizerEngine.this) {
				logDebug("notify by g2 onUnloaded event...");
				VoiceTagRecognizerEngine.this.notify();
			}

		}

		@Override
		public void onResetAllSlots() {
			synchronized (VoiceTagRecognizerEngine.this) {
				logDebug("notify by g2 onResetAllSlots event...");
				VoiceTagRecognizerEngine.this.notify();
			}

		}

		@Override
		public void onCompileAllSlots() {
			synchronized (VoiceTagRecognizerEngine.this) {
				logDebug("notify by g2 onCompileAllSlots event...");
				VoiceTagRecognizerEngine.this.notify();
			}

		}

		@Override
		public void onLoaded() {
			synchronized (VoiceTagRecognizerEngine.this) {
				logDebug("notify by g2 onLoaded event...");
				VoiceTagRecognizerEngine.this.notify();
			}

		}

		@Override
		public void onError(Exception e) {
			logDebug("G2Listener: onError: " + e.toString());
			synchronized (VoiceTagRecognizerEngine.this) {
				mG2Error = e;
				VoiceTagRecognizerEngine.this.notify();
			}
		}

		@Override
		public void onAddItemList() {
			synchronized (VoiceTagRecognizerEngine.this) {
				logDebug("notify by g2 onAddItemList event...");
				VoiceTagRecognizerEngine.this.notify();
			}
		}

		@Override
		public void onAddItemListFailure(int count, Exception e) {
			synchronized (VoiceTagRecognizerEngine.this) {
				logDebug("notify by g2 onAddItemListFailure event...");
				mG2Error = e;
				VoiceTagRecognizerEngine.this.notify();
			}
			logDebug("G2Listener: onAddItemListFailure Item:" + count + " E:" + e.toString());
		}

		@Override
		public void onSaved(String filename) {
			synchronized (VoiceTagRecognizerEngine.this) {
				logDebug("notify by g2 onSaved event...");
				VoiceTagRecognizerEngine.this.notify();
			}
		}
	}

	@Override
	public void logDebug(String msg) {
		System.out.println(msg);
	}
}
