/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.ServiceId;

/** A UPnP device and its services. */
public abstract class Device<DI, D extends Device, S extends Service> {

    public abstract S[] getServices();

    /** The name shown for the device. */
    public abstract String getDisplayString();

    /** True once the device's services have been read from its description. */
    public boolean isFullyHydrated() {
        return getServices() != null;
    }

    public S findService(ServiceId serviceId) {
        S[] services = getServices();
        if (services != null) {
            for (S service : services) {
                if (service.getServiceId().equals(serviceId)) {
                    return service;
                }
            }
        }
        return null;
    }
}
