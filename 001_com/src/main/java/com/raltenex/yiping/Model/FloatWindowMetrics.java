/*
 * Mutable holder for the floating tool window's size and whether its buttons are shown. Its fields
 * start as false, 0 and 0 until set.
 */
package com.raltenex.yiping.Model;

/**
 * 悬浮工具窗的尺寸和按钮是否展开
 */
public class FloatWindowMetrics {

	/** 按钮是否显示 */
	private boolean visible;
	/** 窗口宽度 */
	private int width;
	/** 窗口高度 */
	private int height;

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
