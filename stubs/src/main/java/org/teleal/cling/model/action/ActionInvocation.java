/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.model.action;

import java.util.LinkedHashMap;
import java.util.Map;

import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.ActionArgument;
import org.teleal.cling.model.types.InvalidValueException;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

/** One call of an action: the input values sent, and the output values or the failure that came back. */
public class ActionInvocation<S extends org.teleal.cling.model.meta.Service> {
    protected final Action<S> action;
    private final Map<String, ActionArgumentValue> input = new LinkedHashMap<String, ActionArgumentValue>();
    private final Map<String, ActionArgumentValue> output = new LinkedHashMap<String, ActionArgumentValue>();
    private ActionException failure;

    public ActionInvocation(Action<S> action) {
        this.action = action;
    }

    public Action<S> getAction() {
        return action;
    }

    public void setInput(String name, Object value) throws InvalidValueException {
        ActionArgument argument = action.getInputArgument(name);
        if (argument == null) {
            throw new InvalidValueException("Action " + action.getName() + " has no input argument " + name);
        }
        // The value is stored as given, without Cling's conversion to the argument's datatype.
        input.put(name, new ActionArgumentValue(argument, value));
    }

    public ActionArgumentValue getInput(String name) {
        return input.get(name);
    }

    public ActionArgumentValue[] getInput() {
        return input.values().toArray(new ActionArgumentValue[input.size()]);
    }

    /** Stores an output value as the argument's data type reads it. */
    public void setOutput(ActionArgument argument, String text, String dataType) {
        output.put(argument.getName(), new ActionArgumentValue(argument, typed(text, dataType)));
    }

    public ActionArgumentValue getOutput(String name) {
        return output.get(name);
    }

    public ActionArgumentValue[] getOutput() {
        return output.values().toArray(new ActionArgumentValue[output.size()]);
    }

    public Map<String, ActionArgumentValue> getOutputMap() {
        return output;
    }

    public ActionException getFailure() {
        return failure;
    }

    public void setFailure(ActionException failure) {
        this.failure = failure;
    }

    static Object typed(String text, String dataType) {
        if (text == null || dataType == null) {
            return text;
        }
        try {
            switch (dataType) {
            case "boolean":
                return "1".equals(text.trim()) || "true".equalsIgnoreCase(text.trim()) || "yes".equalsIgnoreCase(text.trim());
            case "ui4":
                return new UnsignedIntegerFourBytes(text);
            // These narrower types come back as Integer here, where Cling gives Byte, Short or its
            // unsigned integer classes.
            case "i1": case "i2": case "i4": case "int": case "ui1": case "ui2":
                return Integer.valueOf(text.trim());
            default:
                return text;
            }
        } catch (NumberFormatException e) {
            // Text that is not a number stays text here, where Cling's datatype conversion fails.
            return text;
        }
    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ") " + action;
    }
}
