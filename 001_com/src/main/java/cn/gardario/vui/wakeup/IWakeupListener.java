/*
 * What a wake-up client hears, from model loading to each command heard.
 */
package cn.gardario.vui.wakeup;

import cn.gardario.common.util.ErrorUtil;

/**
 * 唤醒监听
 */
public interface IWakeupListener {

	void onStart();

	void onStop();

	void onSuccess(String command);

	void onError(ErrorUtil error);

	void onInitDone();
}
