/*
 * Part of the plain stand-in of the embedded recognizer test.speech.recognition (outside code that
 * can't be had here; see EmbeddedRecognizer): the one thread on which the stand-in tells its
 * listeners what happened, in the order it happened. A caller asks for something while holding a
 * lock and then waits on it for the answer, so the answer must come from another thread.
 */
package test.speech.recognition;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

class Events {

	private static final ExecutorService THREAD = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "srec-events");
			t.setDaemon(true);
			return t;
		}
	});

	static void post(Runnable event) {
		THREAD.execute(event);
	}
}
