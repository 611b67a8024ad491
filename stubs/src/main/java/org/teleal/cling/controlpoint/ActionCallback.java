/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.controlpoint;

import java.net.URL;

import org.teleal.cling.model.action.ActionException;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.StreamResponseMessage;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.LocalService;
import org.teleal.cling.model.meta.RemoteService;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.protocol.Soap;

/**
 * Runs one action: posts it to the device's control URL (or calls a local service's method) and
 * hands the result to success, or the error to failure.
 */
public abstract class ActionCallback implements Runnable {
    protected final ActionInvocation actionInvocation;
    protected ControlPoint controlPoint;

    protected ActionCallback(ActionInvocation actionInvocation, ControlPoint controlPoint) {
        this.actionInvocation = actionInvocation;
        this.controlPoint = controlPoint;
    }

    protected ActionCallback(ActionInvocation actionInvocation) {
        this(actionInvocation, null);
    }

    public ActionInvocation getActionInvocation() {
        return actionInvocation;
    }

    public synchronized ControlPoint getControlPoint() {
        return controlPoint;
    }

    public synchronized ActionCallback setControlPoint(ControlPoint controlPoint) {
        this.controlPoint = controlPoint;
        return this;
    }

    public void run() {
        Service service = actionInvocation.getAction().getService();
        if (service instanceof LocalService) {
            Soap.invokeLocal(actionInvocation);
            if (actionInvocation.getFailure() == null) {
                success(actionInvocation);
            } else {
                failure(actionInvocation, null);
            }
            return;
        }
        RemoteService remote = (RemoteService) service;
        URL controlURL = remote.getDevice().normalizeURI(remote.getControlURI());
        // A null control point fails here with a NullPointerException; Cling's callback checks it
        // first and throws IllegalStateException.
        StreamResponseMessage response = getControlPoint().getProtocolFactory().getUpnpService().getRouter()
                .send(Soap.request(actionInvocation, controlURL));
        if (response == null) {
            actionInvocation.setFailure(new ActionException(0, "Connection error or no response received"));
            failure(actionInvocation, null);
        } else if (response.getOperation().getStatusCode() == 200) {
            try {
                Soap.readResponse(response.getBody(), actionInvocation);
                success(actionInvocation);
            } catch (ActionException e) {
                actionInvocation.setFailure(e);
                failure(actionInvocation, response.getOperation());
            }
        } else {
            actionInvocation.setFailure(Soap.readFault(response.getBody(), response.getOperation()));
            failure(actionInvocation, response.getOperation());
        }
    }

    protected String createDefaultFailureMessage(ActionInvocation invocation, UpnpResponse operation) {
        String message = "Error: ";
        ActionException exception = invocation.getFailure();
        if (exception != null) {
            message += exception.getMessage();
        }
        if (operation != null) {
            message += " (HTTP response was: " + operation.getResponseDetails() + ")";
        }
        return message;
    }

    protected void failure(ActionInvocation invocation, UpnpResponse operation) {
        failure(invocation, operation, createDefaultFailureMessage(invocation, operation));
    }

    public abstract void success(ActionInvocation invocation);

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);

    @Override
    public String toString() {
        return "(ActionCallback) " + actionInvocation;
    }
}
