/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.protocol;

import java.io.ByteArrayInputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.teleal.cling.binding.annotations.UpnpInputArgument;
import org.teleal.cling.model.action.ActionArgumentValue;
import org.teleal.cling.model.action.ActionException;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.StreamRequestMessage;
import org.teleal.cling.model.message.StreamResponseMessage;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.ActionArgument;
import org.teleal.cling.model.meta.LocalService;
import org.teleal.cling.model.types.InvalidValueException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** SOAP control: writing and reading action calls, their answers and faults, and running local actions. */
public class Soap {
    private static final String START = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>";
    private static final String END = "</s:Body></s:Envelope>";

    /** The POST that calls the invocation's action at a control URL. */
    public static StreamRequestMessage request(ActionInvocation invocation, URL controlURL) {
        Action action = invocation.getAction();
        String type = action.getService().getServiceType().toString();
        StringBuilder body = new StringBuilder(START).append("<u:").append(action.getName()).append(" xmlns:u=\"").append(type).append("\">");
        for (ActionArgument argument : action.getInputArguments()) {
            ActionArgumentValue value = invocation.getInput(argument.getName());
            body.append('<').append(argument.getName()).append('>').append(escape(value != null ? value.toString() : ""))
                    .append("</").append(argument.getName()).append('>');
        }
        body.append("</u:").append(action.getName()).append('>').append(END);
        StreamRequestMessage request = new StreamRequestMessage("POST", controlURL, body.toString());
        request.getHeaders().put("CONTENT-TYPE", "text/xml; charset=\"utf-8\"");
        request.getHeaders().put("SOAPACTION", "\"" + type + "#" + action.getName() + "\"");
        return request;
    }

    /** Reads the output arguments of an answer into the invocation. */
    public static void readResponse(String body, ActionInvocation invocation) throws ActionException {
        Element response = bodyElement(body);
        Action action = invocation.getAction();
        if (response == null || !localName(response).equals(action.getName() + "Response")) {
            throw new ActionException(501, "No response of " + action.getName() + " in the answer");
        }
        for (Element element : children(response)) {
            ActionArgument argument = action.getOutputArgument(localName(element));
            if (argument == null) {
                argument = new ActionArgument(localName(element), null, ActionArgument.Direction.OUT, "string");
            }
            invocation.setOutput(argument, element.getTextContent(), argument.getDataType());
        }
    }

    /** The UPnP error of a fault, or else the HTTP status. */
    public static ActionException readFault(String body, UpnpResponse operation) {
        try {
            Document document = parse(body);
            String code = text(document, "errorCode");
            String description = text(document, "errorDescription");
            if (code != null) {
                return new ActionException(Integer.parseInt(code.trim()), description != null ? description : "");
            }
        } catch (RuntimeException e) {
            // not a SOAP fault
        }
        return new ActionException(operation.getStatusCode(), operation.getResponseDetails());
    }

    /** Answers a POST to a local service's control URL by running the action. */
    public static StreamResponseMessage serve(LocalService service, StreamRequestMessage request) {
        Element call;
        try {
            call = bodyElement(request.getBody());
        } catch (ActionException e) {
            return fault(new ActionException(402, "Invalid Args"));
        }
        Action action = call != null ? service.getAction(localName(call)) : null;
        if (action == null) {
            return fault(new ActionException(401, "Invalid Action"));
        }
        ActionInvocation invocation = new ActionInvocation(action);
        try {
            for (Element element : children(call)) {
                invocation.setInput(localName(element), element.getTextContent());
            }
        } catch (InvalidValueException e) {
            return fault(new ActionException(402, "Invalid Args"));
        }
        invokeLocal(invocation);
        if (invocation.getFailure() != null) {
            return fault(invocation.getFailure());
        }
        StringBuilder body = new StringBuilder(START).append("<u:").append(action.getName()).append("Response xmlns:u=\"")
                .append(service.getServiceType()).append("\">");
        for (ActionArgumentValue value : invocation.getOutput()) {
            String name = value.getArgument().getName();
            body.append('<').append(name).append('>').append(escape(value.toString())).append("</").append(name).append('>');
        }
        body.append("</u:").append(action.getName()).append("Response>").append(END);
        return xml(200, "OK", body.toString());
    }

    /** Runs a local service's action: the annotated method of the manager's implementation. */
    public static void invokeLocal(ActionInvocation invocation) {
        Action action = invocation.getAction();
        LocalService service = (LocalService) action.getService();
        try {
            Method method = service.getActionMethod(action.getName());
            Object implementation = service.getManager().getImplementation();
            Class<?>[] types = method.getParameterTypes();
            Annotation[][] annotations = method.getParameterAnnotations();
            Object[] arguments = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                for (Annotation annotation : annotations[i]) {
                    if (annotation instanceof UpnpInputArgument) {
                        ActionArgumentValue value = invocation.getInput(((UpnpInputArgument) annotation).name());
                        arguments[i] = convert(value != null ? value.getValue() : null, types[i]);
                    }
                }
            }
            method.setAccessible(true);
            Object result = method.invoke(implementation, arguments);
            ActionArgument[] outputs = action.getOutputArguments();
            for (ActionArgument output : outputs) {
                Object value = result;
                if (outputs.length > 1 && result != null) {
                    value = result.getClass().getMethod("get" + output.getName()).invoke(result);
                }
                invocation.setOutput(output, value != null ? value.toString() : "", output.getDataType());
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            invocation.setFailure(cause instanceof ActionException ? (ActionException) cause
                    : new ActionException(501, "Action Failed: " + cause));
        } catch (Exception e) {
            invocation.setFailure(new ActionException(501, "Action Failed: " + e));
        }
    }

    private static Object convert(Object value, Class<?> type) throws Exception {
        if (value == null || type.isInstance(value)) {
            return value == null && type.isPrimitive() ? (type == boolean.class ? Boolean.FALSE : Integer.valueOf(0)) : value;
        }
        String text = value.toString().trim();
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(text);
        } else if (type == boolean.class || type == Boolean.class) {
            return "1".equals(text) || "true".equalsIgnoreCase(text);
        }
        Class<?> holder = type.isArray() ? type.getComponentType() : type;
        for (String name : new String[] { "valueOrNullOf", "valueOf" }) {
            for (Method method : holder.getMethods()) {
                if (Modifier.isStatic(method.getModifiers()) && method.getReturnType() == type && method.getName().equals(name)
                        && method.getParameterTypes().length == 1 && method.getParameterTypes()[0] == String.class) {
                    return method.invoke(null, text);
                }
            }
        }
        return type.getConstructor(String.class).newInstance(text);
    }

    private static StreamResponseMessage fault(ActionException e) {
        return xml(500, "Internal Server Error", START + "<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring>"
                + "<detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + e.getErrorCode()
                + "</errorCode><errorDescription>" + escape(e.getMessage()) + "</errorDescription></UPnPError></detail></s:Fault>" + END);
    }

    public static StreamResponseMessage xml(int status, String statusMessage, String body) {
        StreamResponseMessage response = new StreamResponseMessage(status, statusMessage, body);
        response.getHeaders().put("Content-Type", "text/xml; charset=\"utf-8\"");
        return response;
    }

    public static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static Document parse(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.trim().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalArgumentException("Not XML: " + e.getMessage(), e);
        }
    }

    public static String localName(Node node) {
        String name = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
        int colon = name.indexOf(':');
        return colon >= 0 ? name.substring(colon + 1) : name;
    }

    public static List<Element> children(Node node) {
        List<Element> elements = new ArrayList<Element>();
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                elements.add((Element) child);
            }
        }
        return elements;
    }

    /** The text of the first element of that local name, or null. */
    public static String text(Node node, String name) {
        for (Element child : children(node)) {
            if (localName(child).equals(name)) {
                return child.getTextContent().trim();
            }
            String found = text(child, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Element bodyElement(String xml) throws ActionException {
        try {
            for (Element element : children(parse(xml).getDocumentElement())) {
                if (localName(element).equals("Body")) {
                    List<Element> inside = children(element);
                    return inside.isEmpty() ? null : inside.get(0);
                }
            }
            return null;
        } catch (IllegalArgumentException e) {
            throw new ActionException(501, e.getMessage());
        }
    }
}
