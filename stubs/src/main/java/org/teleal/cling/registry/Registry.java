/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.registry;

import java.util.Collection;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.types.UDN;

/** The devices known to the UPnP stack, and the listeners told of them. */
public interface Registry {

    void addListener(RegistryListener listener);

    void removeListener(RegistryListener listener);

    Collection<RegistryListener> getListeners();

    void addDevice(LocalDevice device);

    void addDevice(RemoteDevice device);

    /** Refreshes a known device's announcement; false if it isn't known. */
    boolean update(UDN udn);

    boolean removeDevice(LocalDevice device);

    boolean removeDevice(RemoteDevice device);

    boolean removeDevice(UDN udn);

    void removeAllLocalDevices();

    void removeAllRemoteDevices();

    Device getDevice(UDN udn, boolean rootOnly);

    RemoteDevice getRemoteDevice(UDN udn, boolean rootOnly);

    Collection<Device> getDevices();

    Collection<RemoteDevice> getRemoteDevices();

    Collection<LocalDevice> getLocalDevices();

    void shutdown();
}
