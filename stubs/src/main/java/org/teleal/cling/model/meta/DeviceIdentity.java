/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.UDN;

/** Who a device is: its UDN, and how long an announcement of it holds. */
public class DeviceIdentity {
    private final UDN udn;
    private final Integer maxAgeSeconds;

    public DeviceIdentity(UDN udn) {
        this(udn, 1800);
    }

    public DeviceIdentity(UDN udn, Integer maxAgeSeconds) {
        this.udn = udn;
        this.maxAgeSeconds = maxAgeSeconds;
    }

    public UDN getUdn() {
        return udn;
    }

    public Integer getMaxAgeSeconds() {
        return maxAgeSeconds;
    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ") UDN: " + udn;
    }
}
