package cn.gardario.vui.update;

/**
 * 更新操作接口 (RecognizerTalk.getOperate("OPERATE_UPDATE"), with the update switch on).
 */
public interface IUpdateOperate {

	/**
	 * An IUpdateListener.
	 */
	void setUpdateListener(Object listener);

	/**
	 * Asks the update server; the answer goes to onUpdateResult or onError.
	 */
	void checkUpdate();

	/**
	 * Downloads the version found, then installs it.
	 */
	void downloadUpdate();
}
