/*
 * A plain holder for an adapter and a String array. The setters only replace the references and
 * nothing checks that the array's length matches the adapter's count.
 */
package com.raltenex.haier.filefly.business.onlineepg;

import android.widget.BaseAdapter;

/**
 * Pairs a grid or list adapter with the ids (or names) of its items, in the adapter's order, so
 * item position i maps to array[i]. Both fields stay null until their setters run.
 */
public class AdapterData {

	private BaseAdapter baseAdapter;
	private String[] array;

	public String[] getArray() {
		// Returns the stored array itself, so changes made by a caller are seen by every other
		// holder of it.
		return array;
	}

	public void setArray(String[] array) {
		this.array = array;
	}

	public BaseAdapter getBaseAdapter() {
		return baseAdapter;
	}

	public void setBaseAdapter(BaseAdapter baseAdapter) {
		this.baseAdapter = baseAdapter;
	}

}
