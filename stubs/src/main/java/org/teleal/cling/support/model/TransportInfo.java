/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.support.model;

import java.util.Map;

import org.teleal.cling.model.action.ActionArgumentValue;

/** The answer of GetTransportInfo. */
public class TransportInfo {
    private final TransportState currentTransportState;
    private final TransportStatus currentTransportStatus;
    private final String currentSpeed;

    public TransportInfo(Map<String, ActionArgumentValue> args) {
        currentTransportState = TransportState.valueOrCustomOf(String.valueOf(args.get("CurrentTransportState")));
        currentTransportStatus = TransportStatus.valueOrCustomOf(String.valueOf(args.get("CurrentTransportStatus")));
        currentSpeed = String.valueOf(args.get("CurrentSpeed"));
    }

    public TransportState getCurrentTransportState() {
        return currentTransportState;
    }

    public TransportStatus getCurrentTransportStatus() {
        return currentTransportStatus;
    }

    public String getCurrentSpeed() {
        return currentSpeed;
    }
}
