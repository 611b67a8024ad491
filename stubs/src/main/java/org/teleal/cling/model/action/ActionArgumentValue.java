/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.model.action;

import org.teleal.cling.model.meta.ActionArgument;

/** The value of one argument of an invocation. */
public class ActionArgumentValue {
    private final ActionArgument argument;
    private final Object value;

    /**
     * The value is stored unchecked; Cling validates it against the argument's datatype.
     */
    public ActionArgumentValue(ActionArgument argument, Object value) {
        this.argument = argument;
        this.value = value;
    }

    public ActionArgument getArgument() {
        return argument;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value != null ? value.toString() : "";
    }
}
