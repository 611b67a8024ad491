/*
 * Lets a listener, an inner object, hand a value out of Sender.send.
 */
package com.evteren.lib.cae;

/**
 * Holder for a value set inside a Sender listener and read after Sender.send returns.
 */
public class Result {
	public Object Data = null;

	public Result() {
	}
}
