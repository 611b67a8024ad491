/*
 * Plain data holder with no logic; the reply parser sets its fields one by one.
 */
package com.evteren.pip.data;

/**
 * Reply of the return-status request: search type and search number; -1 until set.
 */
public class SSCReturnStatus {
	private int searchType = -1;
	private int searchNum = -1;

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public int getSearchNum() {
		return searchNum;
	}

	public void setSearchNum(int searchNum) {
		this.searchNum = searchNum;
	}
}
