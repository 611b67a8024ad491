/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.support.model;

/** A renderer's transport state. */
public enum TransportState {
    STOPPED, PLAYING, TRANSITIONING, PAUSED_PLAYBACK, PAUSED_RECORDING, RECORDING, NO_MEDIA_PRESENT, CUSTOM;

    public static TransportState valueOrCustomOf(String s) {
        try {
            // Case-blind here; Cling's valueOrCustomOf matches enum names exactly.
            return valueOf(s.trim().toUpperCase());
        } catch (RuntimeException e) {
            return CUSTOM;
        }
    }
}
