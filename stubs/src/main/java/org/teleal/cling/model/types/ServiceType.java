/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.model.types;

/** A service's type, urn:<namespace>:service:<type>:<version>. */
public class ServiceType {
    private final String namespace;
    private final String type;
    private final int version;

    public ServiceType(String namespace, String type, int version) {
        this.namespace = namespace;
        this.type = type;
        this.version = version;
    }

    public String getType() {
        return type;
    }

    /** Reads urn:<namespace>:service:<type>:<version>; null if the text has another form. */
    public static ServiceType valueOf(String s) {
        String[] parts = s.trim().split(":");
        if (parts.length != 5 || !parts[0].equals("urn") || !parts[2].equals("service")) {
            // Text of another form gives null here, and a version that is not a number gives
            // NumberFormatException, unlike Cling, which throws InvalidValueException.
            return null;
        }
        return new ServiceType(parts[1], parts[3], Integer.parseInt(parts[4].trim()));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServiceType && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return "urn:" + namespace + ":service:" + type + ":" + version;
    }
}
