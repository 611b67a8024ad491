/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.model;

import org.teleal.cling.model.meta.LocalService;

/** Holds the one instance of a local service's class, made when first needed. */
public class DefaultServiceManager<T> {
    protected final LocalService<T> service;
    protected final Class<T> serviceClass;
    private T implementation;

    public DefaultServiceManager(LocalService<T> service, Class<T> serviceClass) {
        this.service = service;
        this.serviceClass = serviceClass;
    }

    public LocalService<T> getService() {
        return service;
    }

    public synchronized T getImplementation() throws Exception {
        if (implementation == null) {
            implementation = createServiceInstance();
        }
        return implementation;
    }

    protected T createServiceInstance() throws Exception {
        return serviceClass.getDeclaredConstructor().newInstance();
    }
}
