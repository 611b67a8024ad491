/*
 * An example of the host's part (the program that loads the service provider through the skyworth.*
 * interfaces is not rebuilt here): it loads the provider, searches, connects to a TV and presses a
 * key on it, and does no more.
 */
package com.raltenex.swapi.example;

import android.content.Context;

import com.raltenex.swapi.RaltenexServiceProvider;

import skyworth.device.SkyworthKeyMap.SkyworthKey;
import skyworth.interfaces.IServiceProvider;

public class HostExample implements IServiceProvider.IServiceListener {
	private final IServiceProvider provider;
	private final SkyworthKey key;

	public HostExample(Context context, SkyworthKey key) {
		this.provider = new RaltenexServiceProvider(context);
		this.key = key;
	}

	/**
	 * Searches for TVs (each one found is connected to), then connects to the TV named as the
	 * provider names them, "name:IP"; the key is pressed on the TV once connected.
	 */
	public void pressOn(String tv) {
		provider.search(3000, true, this);
		provider.connect(tv, 3000);
	}

	@Override
	public void onNewSP(String name) {
		provider.connect(name, 3000);
	}

	@Override
	public void onConnected(String name) {
		provider.getInputService().pressKey(key);
	}

	@Override
	public void onDisconnected() {
	}
}
