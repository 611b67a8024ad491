/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.support.connectionmanager;

import org.teleal.cling.binding.annotations.UpnpAction;
import org.teleal.cling.binding.annotations.UpnpOutputArgument;
import org.teleal.cling.binding.annotations.UpnpService;
import org.teleal.cling.binding.annotations.UpnpServiceId;
import org.teleal.cling.binding.annotations.UpnpServiceType;
import org.teleal.cling.binding.annotations.UpnpStateVariable;
import org.teleal.cling.support.model.ProtocolInfos;

/** A local connection manager: the protocols this device sends and plays, one connection (0). */
@UpnpService(serviceId = @UpnpServiceId("ConnectionManager"), serviceType = @UpnpServiceType(value = "ConnectionManager", version = 1))
public class ConnectionManagerService {
    @UpnpStateVariable(name = "SourceProtocolInfo")
    private final ProtocolInfos sourceProtocolInfo;
    @UpnpStateVariable(name = "SinkProtocolInfo")
    private final ProtocolInfos sinkProtocolInfo;

    public ConnectionManagerService() {
        this(new ProtocolInfos(null), new ProtocolInfos(null));
    }

    public ConnectionManagerService(ProtocolInfos sourceProtocolInfo, ProtocolInfos sinkProtocolInfo) {
        this.sourceProtocolInfo = sourceProtocolInfo;
        this.sinkProtocolInfo = sinkProtocolInfo;
    }

    @UpnpAction(out = { @UpnpOutputArgument(name = "Source", stateVariable = "SourceProtocolInfo"),
            @UpnpOutputArgument(name = "Sink", stateVariable = "SinkProtocolInfo") })
    public ConnectionManagerService getProtocolInfo() {
        return this;
    }

    public ProtocolInfos getSource() {
        return sourceProtocolInfo;
    }

    public ProtocolInfos getSink() {
        return sinkProtocolInfo;
    }

    /**
     * Always reports connection 0 alone. Cling's service lists the connections it tracks and also
     * offers GetCurrentConnectionInfo, which this stub does not declare.
     */
    @UpnpAction(out = @UpnpOutputArgument(name = "ConnectionIDs"))
    public String getCurrentConnectionIDs() {
        return "0";
    }
}
