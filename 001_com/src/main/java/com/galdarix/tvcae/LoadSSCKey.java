/*
 * Declares native key-map calls; the static block loads the keymap library when the class
 * initializes, and InitKey calls InitKeyMap with null.
 */
package com.galdarix.tvcae;

public class LoadSSCKey {
	static{
		System.loadLibrary("keymap");
	}
	
	public native byte[] GetKeyValue(int i);
	
	public native int loadssckeymap(int i, int j, int k, int m);
	
	public native void SetPackageName(String packageName);
	
	public int InitKey()
	{
		return InitKeyMap(null);
	}
	
	private native int InitKeyMap(String packageName);
	
}
