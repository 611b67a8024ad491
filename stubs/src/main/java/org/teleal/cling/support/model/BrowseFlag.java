/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.support.model;

/** What Browse returns: the object itself, or its children. */
public enum BrowseFlag {
    METADATA("BrowseMetadata"), DIRECT_CHILDREN("BrowseDirectChildren");

    private final String protocolString;

    BrowseFlag(String protocolString) {
        this.protocolString = protocolString;
    }

    public static BrowseFlag valueOrNullOf(String s) {
        for (BrowseFlag flag : values()) {
            if (flag.protocolString.equals(s)) {
                return flag;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return protocolString;
    }
}
