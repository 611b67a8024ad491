/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.InvalidValueException;

/** The AV transport's Stop action on instance 0. */
public abstract class Stop extends ActionCallback {

    public Stop(Service service, ControlPoint controlPoint) {
        super(invocation(service), controlPoint);
    }

    public Stop(Service service) {
        this(service, null);
    }

    private static ActionInvocation invocation(Service service) {
        ActionInvocation invocation = new ActionInvocation(service.getAction("Stop"));
        try {
            invocation.setInput("InstanceID", "0");

        } catch (InvalidValueException e) {
            throw new IllegalArgumentException(e);
        }
        return invocation;
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
