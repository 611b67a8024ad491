/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.model.types;

/** A device's type, urn:<namespace>:device:<type>:<version>. */
public class DeviceType {
    private final String namespace;
    private final String type;
    private final int version;

    public DeviceType(String namespace, String type) {
        this(namespace, type, 1);
    }

    public DeviceType(String namespace, String type, int version) {
        this.namespace = namespace;
        this.type = type;
        this.version = version;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public String getDisplayString() {
        return type;
    }

    /** Reads urn:<namespace>:device:<type>:<version>. */
    public static DeviceType valueOf(String s) throws InvalidValueException {
        String[] parts = s.trim().split(":");
        if (parts.length != 5 || !parts[0].equals("urn") || !parts[2].equals("device")) {
            throw new InvalidValueException("Not a device type: " + s);
        }
        try {
            // This is always a plain DeviceType, even for schemas-upnp-org, where Cling gives a
            // UDADeviceType; equals compares the urn text, so the two still match.
            return new DeviceType(parts[1], parts[3], Integer.parseInt(parts[4].trim()));
        } catch (NumberFormatException e) {
            throw new InvalidValueException("Not a device type: " + s);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceType && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return "urn:" + namespace + ":device:" + type + ":" + version;
    }
}
