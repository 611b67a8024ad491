/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.model.meta;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.ServiceId;

/** A UPnP device: who it is, its type, its details, its services and embedded devices. */
public abstract class Device<DI extends DeviceIdentity, D extends Device, S extends Service> {
    private final DI identity;
    private final DeviceType type;
    private final DeviceDetails details;
    protected final S[] services;
    protected final D[] embeddedDevices;
    private D parentDevice;

    protected Device(DI identity, DeviceType type, DeviceDetails details, S[] services, D[] embeddedDevices) {
        this.identity = identity;
        this.type = type;
        this.details = details;
        this.services = services;
        this.embeddedDevices = embeddedDevices;
        if (services != null) {
            for (S service : services) {
                service.setDevice(this);
            }
        }
        if (embeddedDevices != null) {
            for (D embedded : embeddedDevices) {
                ((Device) embedded).parentDevice = this;
            }
        }
    }

    public DI getIdentity() {
        return identity;
    }

    public DeviceType getType() {
        return type;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public S[] getServices() {
        return services;
    }

    public D[] getEmbeddedDevices() {
        return embeddedDevices;
    }

    public boolean hasEmbeddedDevices() {
        return embeddedDevices != null && embeddedDevices.length > 0;
    }

    public D getParentDevice() {
        return parentDevice;
    }

    public boolean isRoot() {
        return parentDevice == null;
    }

    @SuppressWarnings("unchecked")
    public D getRoot() {
        Device device = this;
        while (device.parentDevice != null) {
            device = device.parentDevice;
        }
        return (D) device;
    }

    /** The device's service of that id, searched in its embedded devices too. */
    public S findService(ServiceId serviceId) {
        for (S service : findServices()) {
            if (service.getServiceId().equals(serviceId)) {
                return service;
            }
        }
        return null;
    }

    /** Its own services and those of its embedded devices. */
    @SuppressWarnings("unchecked")
    public List<S> findServices() {
        List<S> found = new ArrayList<S>();
        if (services != null) {
            for (S service : services) {
                found.add(service);
            }
        }
        if (embeddedDevices != null) {
            for (D embedded : embeddedDevices) {
                found.addAll(((Device<DI, D, S>) embedded).findServices());
            }
        }
        return found;
    }

    /** True once every service's actions have been read from its description. */
    public boolean isFullyHydrated() {
        for (S service : findServices()) {
            if (!service.hasActions()) {
                return false;
            }
        }
        return true;
    }

    /** The name shown for the device: the manufacturer, model name and number. */
    public String getDisplayString() {
        StringBuilder s = new StringBuilder();
        if (details != null && details.getManufacturerDetails() != null && details.getManufacturerDetails().getManufacturer() != null) {
            s.append(details.getManufacturerDetails().getManufacturer()).append(' ');
        }
        if (details != null && details.getModelDetails() != null) {
            ModelDetails model = details.getModelDetails();
            if (model.getModelName() != null) {
                s.append(model.getModelName()).append(' ');
            }
            if (model.getModelNumber() != null) {
                s.append(model.getModelNumber());
            }
        }
        String shown = s.toString().trim();
        return shown.length() > 0 ? shown : (details != null ? details.getFriendlyName() : type.getDisplayString());
    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ") " + identity + " " + type;
    }
}
