/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.ServiceId;

/** A service of a device, known by its id. */
public abstract class Service<D extends Device, S extends Service> {
    private final ServiceId serviceId;

    protected Service(ServiceId serviceId) {
        this.serviceId = serviceId;
    }

    public ServiceId getServiceId() {
        return serviceId;
    }
}
