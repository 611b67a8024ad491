/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.model.types;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** A device's unique name, uuid:<identifier>. */
public class UDN {
    private final String identifierString;

    public UDN(String identifierString) {
        this.identifierString = identifierString;
    }

    public String getIdentifierString() {
        return identifierString;
    }

    /** Reads uuid:<identifier> (or a bare identifier). */
    public static UDN valueOf(String s) {
        s = s.trim();
        return new UDN(s.startsWith("uuid:") ? s.substring(5) : s);
    }

    /** A name that stays the same for the same salt on the same system. */
    public static UDN uniqueSystemIdentifier(String salt) {
        // Cling's seed also holds the host's name; here, machines with the same OS and user name
        // get the same UDN for a salt.
        String seed = salt + System.getProperty("os.name") + System.getProperty("user.name");
        return new UDN(UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UDN && identifierString.equals(((UDN) o).identifierString);
    }

    @Override
    public int hashCode() {
        return identifierString.hashCode();
    }

    @Override
    public String toString() {
        return "uuid:" + identifierString;
    }
}
