/*
 * Runs the wake-up recognizer's model setup on its own thread, so the starting thread does not
 * wait.
 */
package cn.gardario.vui.recognizer;

class WakeUpInitThread extends Thread {

	WakeUpInitThread(RecognizerTalk talk) {
		this.talk = talk;	
	}
	@Override
	public void run() {
		super.run();
		talk.mWakeUpRecognizer.initModel();
	}
	
	final RecognizerTalk talk;
}
