/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.model.message.header;

/** A header of an SSDP message, as text. */
public abstract class UpnpHeader {

    public abstract String getString();

    @Override
    public String toString() {
        return getString();
    }
}
