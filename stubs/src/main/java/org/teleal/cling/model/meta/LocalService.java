/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.model.meta;

import java.lang.reflect.Method;
import java.util.Map;

import org.teleal.cling.model.DefaultServiceManager;
import org.teleal.cling.model.types.ServiceId;
import org.teleal.cling.model.types.ServiceType;

/** A service this program implements: each action runs a method of the manager's implementation. */
public class LocalService<T> extends Service<LocalDevice, LocalService> {
    private final Map<String, Method> actionMethods;
    private final Map<String, String> stateVariableTypes;
    private DefaultServiceManager<T> manager;

    public LocalService(ServiceType serviceType, ServiceId serviceId, Action<LocalService>[] actions,
            Map<String, Method> actionMethods, Map<String, String> stateVariableTypes) {
        super(serviceType, serviceId, actions);
        this.actionMethods = actionMethods;
        this.stateVariableTypes = stateVariableTypes;
    }

    public void setManager(DefaultServiceManager<T> manager) {
        this.manager = manager;
    }

    public DefaultServiceManager<T> getManager() {
        return manager;
    }

    public Method getActionMethod(String actionName) {
        return actionMethods.get(actionName);
    }

    /** The UPnP data type of a state variable (string, ui4, boolean, ...). */
    public String getStateVariableType(String name) {
        String type = stateVariableTypes.get(name);
        return type != null ? type : "string";
    }

    public Map<String, String> getStateVariableTypes() {
        return stateVariableTypes;
    }
}
