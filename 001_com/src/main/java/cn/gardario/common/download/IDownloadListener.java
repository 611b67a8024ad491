/*
 * Callback pair through which DownloadCenter reports one outcome per download, always on the main
 * thread.
 */
package cn.gardario.common.download;

import cn.gardario.common.util.ErrorUtil;

/**
 * What DownloadCenter reports, on the main looper.
 */
public interface IDownloadListener {

	/**
	 * The file is downloaded, at path.
	 */
	void onDownloadDone(String path);

	void onError(ErrorUtil error);
}
