/*
 * Callback through which an edit field reports its new selection start.
 */
package com.raltenex.haier.text.ui.activity;

public interface OnSelectionChangeListener {
	public void selectionChange(int start);
}
