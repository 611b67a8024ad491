/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.support.model;

import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

/** The answer of Browse or Search: the DIDL-Lite result and its counts. */
public class BrowseResult {
    private final String result;
    private final UnsignedIntegerFourBytes count;
    private final UnsignedIntegerFourBytes totalMatches;
    private final UnsignedIntegerFourBytes containerUpdateID;

    public BrowseResult(String result, long count, long totalMatches) {
        this(result, count, totalMatches, 0);
    }

    public BrowseResult(String result, long count, long totalMatches, long containerUpdateID) {
        this.result = result;
        this.count = new UnsignedIntegerFourBytes(count);
        this.totalMatches = new UnsignedIntegerFourBytes(totalMatches);
        this.containerUpdateID = new UnsignedIntegerFourBytes(containerUpdateID);
    }

    public String getResult() {
        return result;
    }

    public UnsignedIntegerFourBytes getNumberReturned() {
        return count;
    }

    public UnsignedIntegerFourBytes getTotalMatches() {
        return totalMatches;
    }

    public UnsignedIntegerFourBytes getUpdateID() {
        return containerUpdateID;
    }
}
