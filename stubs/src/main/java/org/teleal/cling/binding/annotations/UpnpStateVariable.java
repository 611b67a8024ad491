/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.binding.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A field that is a state variable (named after the field, capitalized, unless named here). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface UpnpStateVariable {
    String name() default "";

    String datatype() default "";

    String defaultValue() default "";

    /**
     * Defaults to false here, true in Cling; the binder ignores it.
     */
    boolean sendEvents() default false;
}
