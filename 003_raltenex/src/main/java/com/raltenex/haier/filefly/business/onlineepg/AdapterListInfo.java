/*
 * Holds a BaseAdapter and a PgrpInfo list side by side as one mutable value. Both fields stay null
 * until their setters run, and the getters hand back the stored references as they are.
 */
package com.raltenex.haier.filefly.business.onlineepg;

import android.widget.BaseAdapter;

import com.raltenex.haier.filefly.business.onlineepg.bean.PgrpInfo;

import java.util.List;

public class AdapterListInfo {

	private BaseAdapter baseAdapter;
	private List<PgrpInfo> pgrpInfoList;

	public List<PgrpInfo> getPgrpInfoList() {

		return pgrpInfoList;
	}

	public void setPgrpInfoList(List<PgrpInfo> pgrpInfoList) {
		this.pgrpInfoList = pgrpInfoList;
	}

	public BaseAdapter getBaseAdapter() {
		return baseAdapter;
	}

	public void setBaseAdapter(BaseAdapter baseAdapter) {
		this.baseAdapter = baseAdapter;
	}

}
