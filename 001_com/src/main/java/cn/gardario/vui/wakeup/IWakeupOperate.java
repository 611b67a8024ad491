/*
 * Lets a client start and stop wake-up listening; events go to the IWakeupListener it has set.
 */
package cn.gardario.vui.wakeup;

/**
 * 唤醒操作接口 (RecognizerTalk.getOperate("OPERATE_WAKEUP"), with the wake-up switch on).
 */
public interface IWakeupOperate {

	/**
	 * An IWakeupListener.
	 */
	void setWakeupListener(Object listener);

	void startWakeup();

	void stopWakeup();
}
