/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.binding.annotations;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.teleal.cling.binding.LocalServiceBindingException;
import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.ActionArgument;
import org.teleal.cling.model.meta.LocalService;
import org.teleal.cling.model.types.ServiceId;
import org.teleal.cling.model.types.ServiceType;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

/** Makes a local service from a class's annotations: its id and type, state variables and actions. */
public class AnnotationLocalServiceBinder {

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public LocalService read(Class<?> clazz) throws LocalServiceBindingException {
        UpnpService service = null;
        for (Class<?> c = clazz; c != null && service == null; c = c.getSuperclass()) {
            service = c.getAnnotation(UpnpService.class);
        }
        if (service == null) {
            throw new LocalServiceBindingException("Not a @UpnpService: " + clazz);
        }
        Map<String, String> variables = new LinkedHashMap<String, String>();
        Map<String, Method> methods = new LinkedHashMap<String, Method>();
        List<Action<LocalService>> actions = new ArrayList<Action<LocalService>>();
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                UpnpStateVariable variable = field.getAnnotation(UpnpStateVariable.class);
                if (variable != null) {
                    // Only name and datatype are read here; defaultValue and sendEvents, which
                    // Cling uses for initial values and eventing, are ignored.
                    variables.put(variable.name().length() > 0 ? variable.name() : capitalized(field.getName()),
                            variable.datatype().length() > 0 ? variable.datatype() : dataType(field.getType()));
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                UpnpAction action = method.getAnnotation(UpnpAction.class);
                String name = action == null ? null : action.name().length() > 0 ? action.name() : capitalized(method.getName());
                if (action == null || methods.containsKey(name)) {
                    continue;
                }
                List<ActionArgument> arguments = new ArrayList<ActionArgument>();
                Class<?>[] types = method.getParameterTypes();
                for (int i = 0; i < types.length; i++) {
                    for (java.lang.annotation.Annotation annotation : method.getParameterAnnotations()[i]) {
                        if (annotation instanceof UpnpInputArgument) {
                            UpnpInputArgument input = (UpnpInputArgument) annotation;
                            arguments.add(argument(input.name(), input.stateVariable(), ActionArgument.Direction.IN, types[i], variables));
                        }
                    }
                }
                for (UpnpOutputArgument output : action.out()) {
                    arguments.add(argument(output.name(), output.stateVariable(), ActionArgument.Direction.OUT, String.class, variables));
                }
                methods.put(name, method);
                actions.add(new Action<LocalService>(name, arguments.toArray(new ActionArgument[arguments.size()])));
            }
        }
        UpnpServiceId id = service.serviceId();
        UpnpServiceType type = service.serviceType();
        return new LocalService(new ServiceType(type.namespace(), type.value(), type.version()), new ServiceId(id.namespace(), id.value()),
                actions.toArray(new Action[actions.size()]), methods, variables);
    }

    private static ActionArgument argument(String name, String stateVariable, ActionArgument.Direction direction, Class<?> type,
            Map<String, String> variables) {
        String related = stateVariable.length() > 0 ? stateVariable : variables.containsKey(name) ? name : "A_ARG_TYPE_" + name;
        if (!variables.containsKey(related)) {
            variables.put(related, dataType(type));
        }
        return new ActionArgument(name, related, direction, variables.get(related));
    }

    private static String dataType(Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return "i4";
        } else if (type == boolean.class || type == Boolean.class) {
            return "boolean";
        } else if (type == UnsignedIntegerFourBytes.class || type == long.class || type == Long.class) {
            return "ui4";
        }
        return "string";
    }

    private static String capitalized(String name) {
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
