/*
 * Defines the callback that carries an accelerometer reading, as a Point with three axes, together
 * with a TYPE. TYPE's flag and action strings are read through getFlag and getAction.
 */
package com.raltenex.haier.yiping.remoteCtrl;

/**
 * 重力感应监听：GravitySense 把加速度读数交给它，发往电视
 */
public interface GravitySenseListener {

	void gravitySenseListener(Point point, TYPE type);

	/** The sensor kinds; the flag names the TV's service (and its control path), the action its SOAP action. */
	public enum TYPE {
		NULL("TvGravityInput", "Null"), ACCELEROMETER("TvGravityInput", "Accelerometer");

		private final String flag;
		private final String action;

		TYPE(String flag, String action) {
			this.flag = flag;
			this.action = action;
		}

		public String getFlag() {
			return flag;
		}

		public String getAction() {
			return action;
		}
	}

	public static class Point {
		private float x;
		private float y;
		private float z;

		public Point(float x, float y, float z) {
			set(x, y, z);
		}

		/**
		 * Returns this, so one Point can be refilled and passed on in a single expression.
		 */
		public Point set(float x, float y, float z) {
			this.x = x;
			this.y = y;
			this.z = z;
			return this;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public float getZ() {
			return z;
		}
	}
}
