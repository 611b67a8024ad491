/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.model.meta;

import java.util.LinkedHashMap;
import java.util.Map;

import org.teleal.cling.model.types.ServiceId;
import org.teleal.cling.model.types.ServiceType;

/** A service of a device: its type, id and actions. */
public abstract class Service<D extends Device, S extends Service> {
    private final ServiceType serviceType;
    private final ServiceId serviceId;
    private final Map<String, Action<S>> actions = new LinkedHashMap<String, Action<S>>();
    private D device;

    @SuppressWarnings("unchecked")
    protected Service(ServiceType serviceType, ServiceId serviceId, Action<S>[] actions) {
        this.serviceType = serviceType;
        this.serviceId = serviceId;
        if (actions != null) {
            for (Action<S> action : actions) {
                this.actions.put(action.getName(), action);
                action.setService((S) this);
            }
        }
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public ServiceId getServiceId() {
        return serviceId;
    }

    public D getDevice() {
        return device;
    }

    @SuppressWarnings("unchecked")
    void setDevice(Device device) {
        this.device = (D) device;
    }

    public Action<S> getAction(String name) {
        return actions.get(name);
    }

    @SuppressWarnings("unchecked")
    public Action<S>[] getActions() {
        return actions.values().toArray(new Action[actions.size()]);
    }

    public boolean hasActions() {
        return !actions.isEmpty();
    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ") " + serviceId;
    }
}
