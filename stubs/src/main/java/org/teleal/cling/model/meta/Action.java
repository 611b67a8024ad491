/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.model.meta;

import java.util.ArrayList;
import java.util.List;

/** An action of a service, with its input and output arguments. */
public class Action<S extends Service> {
    private final String name;
    private final ActionArgument[] arguments;
    private S service;

    public Action(String name, ActionArgument[] arguments) {
        this.name = name;
        this.arguments = arguments != null ? arguments : new ActionArgument[0];
    }

    public String getName() {
        return name;
    }

    public S getService() {
        return service;
    }

    void setService(S service) {
        this.service = service;
    }

    public ActionArgument[] getArguments() {
        return arguments;
    }

    public ActionArgument[] getInputArguments() {
        return byDirection(ActionArgument.Direction.IN);
    }

    public ActionArgument[] getOutputArguments() {
        return byDirection(ActionArgument.Direction.OUT);
    }

    public ActionArgument getInputArgument(String name) {
        return find(getInputArguments(), name);
    }

    public ActionArgument getOutputArgument(String name) {
        return find(getOutputArguments(), name);
    }

    private ActionArgument[] byDirection(ActionArgument.Direction direction) {
        List<ActionArgument> list = new ArrayList<ActionArgument>();
        for (ActionArgument argument : arguments) {
            if (argument.getDirection() == direction) {
                list.add(argument);
            }
        }
        return list.toArray(new ActionArgument[list.size()]);
    }

    /**
     * Only an argument whose own name is equal, case included, is found here, unlike Cling, whose
     * lookup also accepts an argument's aliases.
     */
    private static ActionArgument find(ActionArgument[] arguments, String name) {
        for (ActionArgument argument : arguments) {
            if (argument.getName().equals(name)) {
                return argument;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ", arguments: " + arguments.length + ") " + name;
    }
}
