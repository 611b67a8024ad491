/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.model.meta;

/** An argument of an action: its name, direction and the state variable that gives its type. */
public class ActionArgument {
    public enum Direction {
        IN, OUT
    }

    private final String name;
    private final String relatedStateVariableName;
    private final Direction direction;
    private final String dataType;

    public ActionArgument(String name, String relatedStateVariableName, Direction direction, String dataType) {
        this.name = name;
        this.relatedStateVariableName = relatedStateVariableName;
        this.direction = direction;
        this.dataType = dataType;
    }

    /** The UPnP data type of its state variable (string, ui4, boolean, ...). */
    public String getDataType() {
        return dataType;
    }

    public String getName() {
        return name;
    }

    public String getRelatedStateVariableName() {
        return relatedStateVariableName;
    }

    public Direction getDirection() {
        return direction;
    }
}
