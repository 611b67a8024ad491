/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.model.meta;

import org.teleal.cling.model.ValidationException;
import org.teleal.cling.model.types.DeviceType;

/** A device this program publishes, with services that it implements. */
public class LocalDevice extends Device<DeviceIdentity, LocalDevice, LocalService> {

    public LocalDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details, LocalService service)
            throws ValidationException {
        this(identity, type, details, new LocalService[] { service });
    }

    public LocalDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details, LocalService[] services)
            throws ValidationException {
        super(identity, type, details, services, new LocalDevice[0]);
        // Only a missing UDN or type is rejected; Cling validates the whole device.
        if (identity == null || identity.getUdn() == null || type == null) {
            throw new ValidationException("A local device needs a UDN and a type");
        }
    }
}
