/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.model.meta;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import org.teleal.cling.model.ValidationException;
import org.teleal.cling.model.types.DeviceType;

/** A device on the network, as its description tells of it. */
public class RemoteDevice extends Device<RemoteDeviceIdentity, RemoteDevice, RemoteService> {
    /** When an action on it last succeeded (the program sets it). */
    public long lastExecuteSuccessTime;

    public RemoteDevice(RemoteDeviceIdentity identity, DeviceType type, DeviceDetails details, RemoteService[] services,
            RemoteDevice[] embeddedDevices) {
        super(identity, type, details, services != null ? services : new RemoteService[0],
                embeddedDevices != null ? embeddedDevices : new RemoteDevice[0]);
    }

    /** A device known by its identity alone (its description not read yet). */
    public RemoteDevice(RemoteDeviceIdentity identity) throws ValidationException {
        this(identity, null, null, null, null);
        if (identity == null || identity.getUdn() == null || identity.getDescriptorURL() == null) {
            throw new ValidationException("A remote device needs a UDN and a description address");
        }
    }

    /** A URI of its description made absolute, against its base URL or else its description's address. */
    public URL normalizeURI(URI relative) {
        try {
            if (relative.isAbsolute()) {
                return relative.toURL();
            }
            URL base = getDetails() != null && getDetails().getBaseURL() != null ? getDetails().getBaseURL()
                    : getRoot().getIdentity().getDescriptorURL();
            return new URL(base, relative.toString());
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
