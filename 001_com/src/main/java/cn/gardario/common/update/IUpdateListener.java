/*
 * Callbacks that UpdateCenter posts for each check: onUpdateStart first, then either onResult or
 * onError.
 */
package cn.gardario.common.update;

import cn.gardario.common.util.ErrorUtil;

/**
 * What UpdateCenter reports, on the main looper.
 */
public interface IUpdateListener {

	void onUpdateStart();

	void onError(ErrorUtil error);

	/**
	 * The update server's answer (JSON: rc, version, change, url | message).
	 */
	void onResult(String result);
}
