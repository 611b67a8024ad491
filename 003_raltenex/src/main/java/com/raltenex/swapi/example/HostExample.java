/*
 * An example of the host's part (the program that loads the service provider through the skyworth.*
 * interfaces is not rebuilt here): it loads the provider, searches, connects to a TV, presses a key
 * on it and plays one address on it, and does no more.
 */
package com.raltenex.swapi.example;

import android.content.Context;

import com.raltenex.swapi.RaltenexServiceProvider;

import skyworth.device.SkyworthKeyMap.SkyworthKey;
import skyworth.interfaces.IServiceProvider;

public class HostExample implements IServiceProvider.IServiceListener {
	/**
	 * Created in the constructor and used for every step; its callbacks come back to this object
	 * as the listener.
	 */
	private final IServiceProvider provider;
	private final SkyworthKey key;
	private final String address;

	public HostExample(Context context, SkyworthKey key, String address) {
		this.provider = new RaltenexServiceProvider(context);
		this.key = key;
		this.address = address;
	}

	/** Searches for TVs; each one found is connected to. */
	public void search() {
		// Passes this as the listener, so each TV found reaches onNewSP and is connected to at
		// once.
		provider.search(3000, true, this);
	}

	/**
	 * Connects (after search) to a TV by the name the search reported or as "name:IP"; once
	 * connected, the key is pressed and the address played on it.
	 */
	public void connect(String tv) {
		// Success is reported to onConnected on the listener given to search, not by this call's
		// return.
		provider.connect(tv, 3000);
	}

	/** Stops what plays on the TV. */
	public void stop() {
		provider.getPlayerService().stop();
	}

	@Override
	public void onNewSP(String name) {
		// Every TV found is connected to, one after another, as each is reported.
		connect(name);
	}

	@Override
	public void onConnected(String name) {
		// On each connect, the key is pressed before play is asked for.
		provider.getInputService().pressKey(key);
		provider.getPlayerService().play(address);
	}

	@Override
	public void onDisconnected() {
	}
}
