/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.model.types;

/** A service's id, urn:<namespace>:serviceId:<id>. */
public class ServiceId {
    private final String namespace;
    private final String id;

    public ServiceId(String namespace, String id) {
        this.namespace = namespace;
        this.id = id;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getId() {
        return id;
    }

    /** Reads urn:<namespace>:serviceId:<id>; null if the text has another form. */
    public static ServiceId valueOf(String s) {
        String[] parts = s.trim().split(":");
        // Text of another form gives null here, unlike Cling, which throws InvalidValueException.
        return parts.length == 4 && parts[0].equals("urn") && parts[2].equals("serviceId") ? new ServiceId(parts[1], parts[3]) : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServiceId && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return "urn:" + namespace + ":serviceId:" + id;
    }
}
