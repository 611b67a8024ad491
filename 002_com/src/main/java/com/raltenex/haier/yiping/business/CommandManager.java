/*
 * Contract for objects that act on an integer action command.
 */
package com.raltenex.haier.yiping.business;

public interface CommandManager {
	public void whichWay(int actionCommand);

}
