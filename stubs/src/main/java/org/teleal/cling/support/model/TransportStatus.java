/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.support.model;

/** Whether a renderer's transport is well. */
public enum TransportStatus {
    OK, ERROR_OCCURRED, CUSTOM;

    public static TransportStatus valueOrCustomOf(String s) {
        try {
            // Case-blind here; Cling's valueOrCustomOf matches names exactly.
            return valueOf(s.trim().toUpperCase());
        } catch (RuntimeException e) {
            return CUSTOM;
        }
    }
}
