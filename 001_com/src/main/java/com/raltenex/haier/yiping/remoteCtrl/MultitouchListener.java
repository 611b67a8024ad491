/*
 * Defines the callback that carries a list of touch points together with a TYPE, whose name is
 * read through getTypeName; each Point holds an x and y pair.
 */
package com.raltenex.haier.yiping.remoteCtrl;

import java.util.List;

/**
 * 触摸事件监听：MultitouchView 把触点（按视图大小归一化）交给它，发往电视的 TvTouchInput 服务
 */
public interface MultitouchListener {

	void touchEvent(List<Point> point, TYPE type);

	/** The touch kinds; each name is the TvTouchInput action that carries it. */
	public enum TYPE {
		NULL("Null"), SINGLE_PRESS("SinglePress"), SINGLE_RELEASE("SingleRelease"), SINGLE_MOTION("SingleMotion"), MULTITOUCH("MultiTouch");

		private final String typeName;

		TYPE(String typeName) {
			this.typeName = typeName;
		}

		public String getTypeName() {
			return typeName;
		}
	}

	public static class Point {
		private float x;
		private float y;

		public Point(float x, float y) {
			set(x, y);
		}

		/**
		 * Points can be changed and the method returns this, so a receiver that keeps a Point sees
		 * any later set on it.
		 */
		public Point set(float x, float y) {
			this.x = x;
			this.y = y;
			return this;
		}

		public float x() {
			return x;
		}

		public float y() {
			return y;
		}
	}
}
