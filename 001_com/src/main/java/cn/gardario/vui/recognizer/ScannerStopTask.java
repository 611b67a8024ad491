/*
 * Stops both the UPnP and IP scans of the operator's RecognizerTalk, run on the thread started by
 * ControlOperator.stopScanner.
 */
package cn.gardario.vui.recognizer;

class ScannerStopTask implements Runnable {
	ScannerStopTask(ControlOperator controlOperator) {
		this.controlOperator = controlOperator;
	}

	@Override
	public void run() {
		controlOperator.talk.mUpnpClient.stopScan();
		controlOperator.talk.mIPScanner.stopScan();
	}
	final ControlOperator controlOperator;

}
