/*
 * Receives the outcome of an update check: a found version or an error.
 */
package cn.gardario.vui.update;

import cn.gardario.common.util.ErrorUtil;

/**
 * 更新监听
 */
public interface IUpdateListener {

	void onUpdateStart();

	void onError(ErrorUtil error);

	void onUpdateResult(String version, String change);
}
