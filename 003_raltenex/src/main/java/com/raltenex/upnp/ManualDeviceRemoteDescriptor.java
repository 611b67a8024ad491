/*
 * Builds a full RemoteDevice from an identity alone by HTTP GETs sent through the UPnP service's
 * router. describe fetches the description at the identity's descriptor URL, then passes it to
 * Descriptors.readDevice with a Fetcher that sends every further request through the same private
 * fetch. Device and service descriptions therefore follow one rule: no answer, or any status but
 * 200, counts as nothing fetched. The object keeps only the service and identity given to it, so
 * describe can be called again to re-read the device.
 */
package com.raltenex.upnp;

import java.net.URL;

import org.teleal.cling.UpnpService;
import org.teleal.cling.binding.xml.DescriptorBindingException;
import org.teleal.cling.binding.xml.Descriptors;
import org.teleal.cling.model.message.StreamRequestMessage;
import org.teleal.cling.model.message.StreamResponseMessage;
import org.teleal.cling.model.meta.RemoteDevice;

/**
 * Reads a device that was not found by a search but whose description address is known (a TV
 * given by its IP): fetches the description at the device's descriptor URL, and the description
 * of each of its services, through the UPnP service's router.
 */
public class ManualDeviceRemoteDescriptor {
	private UpnpService upnpService;
	private RemoteDevice remoteDevice;

	/**
	 * remoteDevice carries only its identity (UDN and descriptor URL).
	 */
	public ManualDeviceRemoteDescriptor(UpnpService upnpService, RemoteDevice remoteDevice) {
		this.upnpService = upnpService;
		this.remoteDevice = remoteDevice;
	}

	/**
	 * Runs on the caller's thread. Returns the device with its details and services, or null when
	 * nothing answers at the descriptor URL. The device is not added to the registry.
	 * 
	 * @throws DescriptorBindingException
	 *             when the answer is no readable device description
	 */
	public RemoteDevice describe() throws DescriptorBindingException {
		String description = fetch(remoteDevice.getIdentity().getDescriptorURL());
		// A silent or non-200 device answers with null here rather than an exception; only a body
		// that cannot be read as a description throws.
		if (description == null) {
			return null;
		}
		return Descriptors.readDevice(description, remoteDevice.getIdentity(),
				new Descriptors.Fetcher() {
					public String fetch(URL url) {
						return ManualDeviceRemoteDescriptor.this.fetch(url);
					}
				}, null);
	}

	/**
	 * The body of a GET answered with 200, else null.
	 */
	private String fetch(URL url) {
		StreamResponseMessage response = upnpService.getRouter().send(
				new StreamRequestMessage("GET", url, null));
		if (response == null || response.getOperation().getStatusCode() != 200) {
			return null;
		}
		return response.getBody();
	}
}
