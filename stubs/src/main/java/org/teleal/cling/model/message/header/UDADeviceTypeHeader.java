/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.model.message.header;

import org.teleal.cling.model.types.DeviceType;

/** The search target of a device type. */
public class UDADeviceTypeHeader extends UpnpHeader {
    private final DeviceType value;

    public UDADeviceTypeHeader(DeviceType value) {
        this.value = value;
    }

    public DeviceType getValue() {
        return value;
    }

    public String getString() {
        return value.toString();
    }
}
