/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.support.connectionmanager.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionArgumentValue;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.model.ProtocolInfos;

/** The connection manager's GetProtocolInfo: what the device plays (sink) and sends (source). */
public abstract class GetProtocolInfo extends ActionCallback {

    public GetProtocolInfo(Service service, ControlPoint controlPoint) {
        super(new ActionInvocation(service.getAction("GetProtocolInfo")), controlPoint);
    }

    public GetProtocolInfo(Service service) {
        this(service, null);
    }

    @Override
    public void success(ActionInvocation invocation) {
        ActionArgumentValue sink = invocation.getOutput("Sink");
        ActionArgumentValue source = invocation.getOutput("Source");
        received(invocation, new ProtocolInfos(sink != null ? sink.toString() : null), new ProtocolInfos(source != null ? source.toString() : null));
    }

    public abstract void received(ActionInvocation actionInvocation, ProtocolInfos sinkProtocolInfos, ProtocolInfos sourceProtocolInfos);
}
