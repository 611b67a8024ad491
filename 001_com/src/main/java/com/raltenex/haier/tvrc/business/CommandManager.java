/*
 * Contract of three operations: one takes a string, two take a key code, and only whichWay returns
 * a value.
 */
package com.raltenex.haier.tvrc.business;

public interface  CommandManager{
	
	public void sendStringToTV(String s);
	
	public int whichWay(int keycode);

	public void numButton(int keycode);
	
}
