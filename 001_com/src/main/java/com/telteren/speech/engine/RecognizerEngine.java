/*
 * Wraps an embedded speech recognizer and turns its asynchronous callbacks into blocking calls.
 * Each setup step (parameter change, grammar load or unload) is issued while holding the engine's
 * monitor and followed by wait(), and the matching listener callback takes the same monitor and
 * calls notify to release it. recognize uses the recognizer and client set by start and the
 * grammar from loadGrammar, so those must run first; it polls recognizer events and reports the
 * outcome to that client. The waveform flag is static, so every engine instance shares it.
 */
package com.telteren.speech.engine;

import android.speech.srec.MicrophoneInputStream;
import android.speech.srec.Recognizer;
import android.util.Log;

import com.telteren.speech.RecognizerClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import test.speech.recognition.AbstractRecognizerListener;
import test.speech.recognition.AbstractSrecGrammarListener;
import test.speech.recognition.EmbeddedRecognizer;
import test.speech.recognition.GrammarListener;
import test.speech.recognition.RecognitionResult;
import test.speech.recognition.SrecGrammar;
import test.speech.recognition.SrecGrammarListener;

public class RecognizerEngine {
	protected static final String TAG = "RecognizerEngine";
	private static final String ESRSDK = System.getenv("ESRSDK") != null ? System.getenv("ESRSDK")
			: "/system/usr/srec";
	/**
	 * Cleared by onParametersSetError or a grammar onError; start resets it to true before each
	 * wait.
	 */
	protected boolean mIsStartSuccess = true;
	/**
	 * Set by setParams as soon as the request is sent, not when the callback confirms it.
	 */
	protected static boolean isParamOn = false;
	/**
	 * Set in onLoaded, cleared in onUnloaded or onError; unloadGrammar skips the unload while it
	 * is false.
	 */
	private boolean isGrammarLoaded = false;
	/**
	 * Reset in the finally block of recognize so a stop request affects only the current run.
	 */
	private boolean isForceStop = false;
	protected EmbeddedRecognizer recognizer;
	private InputStream mMic;
	protected int mSampleRate;
	protected SrecGrammar mGrammar;
	protected RecognizerClient mRecognizerClient;

	/**
	 * Blocks until the recognizer reports a result, an unhandled event, an exception or a forced
	 * stop. With a null mic it opens the device microphone; a passed-in stream is closed at the
	 * end too.
	 */
	public void recognize(InputStream mic, int sampleRate) {
		boolean recognizerStarted = false;
		try {
			if (mic == null) {
				// Second argument is fifteen times the sample rate, for example 11025 gives
				// 165375.
				mMic = new MicrophoneInputStream(sampleRate, sampleRate * 15);
				mic = mMic;
			}
			mRecognizerClient.onMicrophoneStart(mic);
			recognizer.recognize2(mGrammar);
			// Set only after recognize2 returns, so the finally block calls stopImmed only on a
			// started recognizer.
			recognizerStarted = true;
			try {
				Thread.sleep(500);
			} catch (Exception err) {
				System.out
						.println("Exception from Thread.sleep(): " + err.toString());
			}
			while (!isForceStop) {
				// An interrupt becomes an InterruptedException, caught below and reported through
				// onRecognitionError.
				if (Thread.interrupted()) {
					throw new InterruptedException();
				}
				int event = recognizer.advance();
				// events 2 and 11 occur constantly, so they are not logged
				if (event != 2
						&& event != 11) {
					Log.d(TAG, "start advance()=" + event + "_"
							+ mic.available());
				}
				// Events 2, 3, 5 and 6 loop again, 11 feeds audio and loops, 8 delivers the
				// result; any other value ends the run as a failure carrying the event's text.
				switch (event) {
				case 8: {
					// recognition finished with a result
					RecognitionResult result = recognizer
							.getRecognitionResult();
					mRecognizerClient.onRecognitionSuccess(result);
				}
					return;
				case 2:
				case 3:
				case 5:
				case 6:
					continue;
				case 11:
					// the recognizer needs more audio
					recognizer.putAudio(mic);
					continue;
				default:
					String tipMsg = isForceStop == true ? "user force stop."
							: Recognizer.eventToString(event);
					logDebug("unknown event " + event);
					mRecognizerClient.onRecognitionFailure(tipMsg);
				}
				// Reached only from the default case, since every other case returns or continues.
				return;
			}
		} catch (Exception e) {
			System.out
					.println("alex brook added for catch exception>>>>>>>>>>>>>>>>");
			e.printStackTrace();
			mRecognizerClient.onRecognitionError(e.toString());
		} finally {
			if (recognizer != null && recognizerStarted) {
				recognizer.stopImmed();
			}
			// Cleared so the next recognize call does not stop at once.
			isForceStop = false;
			if (mic != null) {
				try {
					mic.close();
				} catch (IOException e) {
				}
			}
			mMic = null;
		}
	}

    /**
     * Creates and configures the recognizer on first use, then blocks until a parameter callback
     * arrives. grammarURI is not used here. Returns false if onParametersSetError fires during this call.
     */
    public boolean start(String baselineURI, String grammarURI, RecognizerClient recognizerClient, boolean enableGetWaveform) throws Exception {
		// The recognizer is created once; later calls reuse it and ignore baselineURI.
		if (recognizer == null) {
			initApp(baselineURI);
		}
		mRecognizerClient = recognizerClient;
		mIsStartSuccess = true;
		if (enableGetWaveform) {
			// setParams runs while holding the monitor, so the callback, which synchronizes on the
			// same object, cannot notify until wait() releases it; this keeps the wake-up from
			// being lost.
			synchronized (this) {
				setParams(true);
				logDebug("wait for start setParams event...");
				this.wait();
			}
		} else {
			synchronized (this) {
				setParams(false);
				logDebug("wait for start setParams event...");
				this.wait();
			}
		}
		return mIsStartSuccess ? mIsStartSuccess : false;
	}
    
    /**
     * Same handshake as start, but an interrupt is printed and swallowed instead of thrown.
     */
    public void setParamsOff() {
	    synchronized (this) {
	      setParams(false);
	      logDebug("wait for setParamsOff setParams event...");
	      try {
	        wait();
	      } catch (InterruptedException e) {
	        e.printStackTrace();
	      }
	    }
	  }
	
	  /**
	   * Does not wait for the callback: it sleeps one second holding the monitor, so
	   * onParametersSet blocks until the sleep ends.
	   */
	  public synchronized void setParamsOn() {
	    setParams(true);
	    logDebug("wait for setParamsOn setParams event...");
	    try {
	      Thread.sleep(1000);
	    } catch (InterruptedException e) {
	      e.printStackTrace();
	    }
	    logDebug("wait for setParamsOn setParams event...end.........");
	  }
	
	  /**
	   * Replaces any loaded grammar. The wait ends on onCompileAllSlots after a successful load or
	   * on onError, so the return value tells which happened.
	   */
	  public boolean loadGrammar(String grammarURI) throws Exception {
	    unloadGrammar();
	    mGrammar = createGrammar(grammarURI, new G1Listener());
	    synchronized (this) {
	      mGrammar.load();
	      logDebug("wait for grammar load event...");
	      this.wait();
	    }
	    return this.isGrammarLoaded;
	  }

	public void unloadGrammar() throws Exception {
		if (isGrammarLoaded) {
			synchronized (this) {
				mGrammar.unload();
				logDebug("wait for unload event...");
				this.wait();
			}
		}
	}

	/**
	 * Attached to the recognizer in createRecognizer.
	 */
	private EmbeddedRecognizerListener recognizerListener = new EmbeddedRecognizerListener();

	/**
	 * Turns the waveform parameter off if set, unloads the grammar and drops the recognizer so the
	 * next start configures a new one. Errors are printed, not thrown.
	 */
	public void close() {
		try {
			if (isParamOn ) {
				synchronized (this) {
					setParams(false);
					logDebug("wait for setParams event...");
					Thread.sleep(1000);
				}
			}
			unloadGrammar();
			recognizer = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("close...end......");
	}

  protected void initApp(String baselineURI) throws Exception {
	  
	    createRecognizer(baselineURI);
	  }

  	protected void createRecognizer(String baselineURI) throws Exception {
		// configure reads baselineURI; each failure is logged and rethrown so start propagates it.
		recognizer = EmbeddedRecognizer.getInstance();
		String config = ESRSDK + "/config/en.us/baseline11k.par";
		logDebug("before EmbeddedRecognizer.configure(" + config + ")");
		try {
			recognizer.configure(baselineURI);
		} catch (Exception e) {
			logDebug("exception from EmbeddedRecognizer.configure()");
			throw e;
		}
		try {
			recognizer.setListener(recognizerListener);
		} catch (Exception e) {
			logDebug("exception from EmbeddedRecognizer.setListener()");
			throw e;
		}
	}

	protected void setParams(boolean turnOn) {
		Hashtable<String, String> lstSetParams = new Hashtable<String, String>();
		// Only this key is sent; the outcome arrives later through EmbeddedRecognizerListener.
		lstSetParams.put("enableGetWaveform", turnOn ? "1" : "0");
		recognizer.setParameters(lstSetParams);
		lstSetParams.clear();
		isParamOn = turnOn;
	}

	protected SrecGrammar createGrammar(String grammarURI,
			SrecGrammarListener grammarListener) throws Exception {
		SrecGrammar _grammar;

		logDebug("before CreateGrammar(" + grammarURI + ")");
		 _grammar = (SrecGrammar)recognizer.createGrammar(grammarURI, grammarListener);
		logDebug("after recognizer.createGrammar(" + grammarURI + ")");
		return _grammar;
	}
	public void logDebug(String msg) {
		System.out.println(msg);
	}

	/**
	 * Wakes the thread blocked in start, setParamsOff or compileAndSaveAsG2g once the recognizer
	 * answers a parameter request.
	 */
	private class EmbeddedRecognizerListener extends
			AbstractRecognizerListener {

		@Override
		public void onParametersSet(Hashtable<String, String> parameters) {
			Enumeration<String> e = parameters.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				String value = (String) parameters.get(key);
				logDebug(key + " = " + value);
			}
			synchronized (RecognizerEngine.this) {
				logDebug("notify by onParametersSet event...");
				RecognizerEngine.this.notify();
			}
		}

		@Override
		public void onParametersSetError(Hashtable<String, String> parameters,
				Exception e) {
			// Set before taking the monitor so the woken thread in start already sees the failure.
			mIsStartSuccess = false;
			synchronized (RecognizerEngine.this) {
				logDebug("notify onParametersSetError!\n " + e.toString());
				RecognizerEngine.this.notifyAll();
			}
		}
	}

	/**
	 * Handles the grammar from loadGrammar: success wakes the waiter from onCompileAllSlots,
	 * failure from onError.
	 */
	protected class G1Listener extends AbstractSrecGrammarListener implements GrammarListener {

		@Override
		public void onError(Exception e) {
			// Clearing both flags makes loadGrammar return false and start report failure on its
			// next check.
			isGrammarLoaded = false;
			mIsStartSuccess = false;
			synchronized (RecognizerEngine.this) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				logDebug("G1Listener: onError: " + e.toString());
				RecognizerEngine.this.notify();
			}
		}

		@Override
		public void onCompileAllSlots() {
			synchronized (RecognizerEngine.this) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				logDebug("notify by g1 onCompileAllSlots event...");
				RecognizerEngine.this.notify();
			}
		}

		@Override
		public void onLoaded() {
			// the waiting thread is woken by onCompileAllSlots
			mGrammar.compileAllSlots();
			isGrammarLoaded = true;
		}

		@Override
		public void onUnloaded() {
			synchronized (RecognizerEngine.this) {
				logDebug("notify by g1 onUnloaded event...");
				RecognizerEngine.this.notify();
				isGrammarLoaded = false;
			}
		}
		
	}

	/**
	 * recognize checks this flag before its next advance() call, so a run inside advance stops
	 * only after that call returns.
	 */
	public void forceStopRecognize() {
		isForceStop = true;
	}
	public boolean isParamOn(){
		return isParamOn;
	}
}
