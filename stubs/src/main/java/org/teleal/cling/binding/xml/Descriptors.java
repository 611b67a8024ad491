/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.binding.xml;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.ActionArgument;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.LocalService;
import org.teleal.cling.model.meta.ManufacturerDetails;
import org.teleal.cling.model.meta.ModelDetails;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.RemoteDeviceIdentity;
import org.teleal.cling.model.meta.RemoteService;
import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.InvalidValueException;
import org.teleal.cling.model.types.ServiceId;
import org.teleal.cling.model.types.ServiceType;
import org.teleal.cling.model.types.UDN;
import org.teleal.cling.protocol.Soap;
import org.w3c.dom.Element;

/** Reads the descriptions of devices on the network, and writes those of this program's devices (UDA 1.0). */
public class Descriptors {

    /** Fetches a service description (SCPD) by its absolute address; null if it can't be had. */
    public interface Fetcher {
        String fetch(URL url);
    }

    /** Builds a device from its description, reading the SCPD of each service that the filter lets through. */
    public static RemoteDevice readDevice(String xml, RemoteDeviceIdentity identity, Fetcher fetcher, List<ServiceId> serviceIdFilter)
            throws DescriptorBindingException {
        try {
            Element root = Soap.parse(xml).getDocumentElement();
            URL base = identity.getDescriptorURL();
            String urlBase = Soap.text(root, "URLBase");
            URL baseURL = null;
            if (urlBase != null && urlBase.length() > 0) {
                baseURL = new URL(urlBase);
                base = baseURL;
            }
            for (Element element : Soap.children(root)) {
                if (Soap.localName(element).equals("device")) {
                    return readDevice(element, identity, baseURL, base, fetcher, serviceIdFilter);
                }
            }
            throw new DescriptorBindingException("No device in the description");
        } catch (IllegalArgumentException | MalformedURLException | InvalidValueException e) {
            throw new DescriptorBindingException("Can't read the device description", e);
        }
    }

    private static RemoteDevice readDevice(Element device, RemoteDeviceIdentity rootIdentity, URL baseURL, URL base, Fetcher fetcher,
            List<ServiceId> serviceIdFilter) throws MalformedURLException, InvalidValueException, DescriptorBindingException {
        String udn = field(device, "UDN");
        RemoteDeviceIdentity identity = udn == null ? rootIdentity : new RemoteDeviceIdentity(UDN.valueOf(udn),
                rootIdentity.getMaxAgeSeconds(), rootIdentity.getDescriptorURL(), rootIdentity.getInterfaceMacAddress(),
                rootIdentity.getDiscoveredOnLocalAddress());
        DeviceDetails details = new DeviceDetails(baseURL, field(device, "friendlyName"), new ManufacturerDetails(field(device, "manufacturer")),
                new ModelDetails(field(device, "modelName"), field(device, "modelDescription"), field(device, "modelNumber")),
                field(device, "serialNumber"));
        List<RemoteService> services = new ArrayList<RemoteService>();
        List<RemoteDevice> embedded = new ArrayList<RemoteDevice>();
        for (Element list : Soap.children(device)) {
            if (Soap.localName(list).equals("serviceList")) {
                for (Element service : Soap.children(list)) {
                    ServiceType type = ServiceType.valueOf(field(service, "serviceType"));
                    ServiceId id = ServiceId.valueOf(field(service, "serviceId"));
                    if (type == null || id == null) {
                        continue;
                    }
                    URI scpd = URI.create(field(service, "SCPDURL").trim());
                    Action<RemoteService>[] actions = null;
                    if (serviceIdFilter == null || serviceIdFilter.contains(id)) {
                        String scpdXml = fetcher.fetch(new URL(base, scpd.toString()));
                        actions = scpdXml != null ? readActions(scpdXml) : null;
                    }
                    services.add(new RemoteService(type, id, scpd, URI.create(field(service, "controlURL").trim()),
                            URI.create(nonNull(field(service, "eventSubURL")).trim()), actions));
                }
            } else if (Soap.localName(list).equals("deviceList")) {
                for (Element child : Soap.children(list)) {
                    embedded.add(readDevice(child, rootIdentity, baseURL, base, fetcher, serviceIdFilter));
                }
            }
        }
        return new RemoteDevice(identity, DeviceType.valueOf(field(device, "deviceType")), details,
                services.toArray(new RemoteService[services.size()]), embedded.toArray(new RemoteDevice[embedded.size()]));
    }

    @SuppressWarnings("unchecked")
    private static Action<RemoteService>[] readActions(String scpdXml) throws DescriptorBindingException {
        try {
            Element scpd = Soap.parse(scpdXml).getDocumentElement();
            Map<String, String> types = new HashMap<String, String>();
            List<Action<RemoteService>> actions = new ArrayList<Action<RemoteService>>();
            for (Element list : Soap.children(scpd)) {
                if (Soap.localName(list).equals("serviceStateTable")) {
                    for (Element variable : Soap.children(list)) {
                        types.put(field(variable, "name"), field(variable, "dataType"));
                    }
                }
            }
            for (Element list : Soap.children(scpd)) {
                if (Soap.localName(list).equals("actionList")) {
                    for (Element action : Soap.children(list)) {
                        List<ActionArgument> arguments = new ArrayList<ActionArgument>();
                        for (Element argumentList : Soap.children(action)) {
                            if (Soap.localName(argumentList).equals("argumentList")) {
                                for (Element argument : Soap.children(argumentList)) {
                                    String related = field(argument, "relatedStateVariable");
                                    arguments.add(new ActionArgument(field(argument, "name"), related,
                                            "out".equalsIgnoreCase(field(argument, "direction")) ? ActionArgument.Direction.OUT
                                                    : ActionArgument.Direction.IN, types.get(related)));
                                }
                            }
                        }
                        actions.add(new Action<RemoteService>(field(action, "name"), arguments.toArray(new ActionArgument[arguments.size()])));
                    }
                }
            }
            return actions.toArray(new Action[actions.size()]);
        } catch (IllegalArgumentException e) {
            throw new DescriptorBindingException("Can't read the service description", e);
        }
    }

    /** The description of a local device whose documents the stack serves under basePath. */
    public static String writeDevice(LocalDevice device, String basePath) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major><minor>0</minor></specVersion><device>");
        DeviceDetails details = device.getDetails();
        element(xml, "deviceType", device.getType().toString());
        element(xml, "friendlyName", details.getFriendlyName());
        if (details.getManufacturerDetails() != null) {
            element(xml, "manufacturer", details.getManufacturerDetails().getManufacturer());
        }
        if (details.getModelDetails() != null) {
            element(xml, "modelDescription", details.getModelDetails().getModelDescription());
            element(xml, "modelName", details.getModelDetails().getModelName());
            element(xml, "modelNumber", details.getModelDetails().getModelNumber());
        }
        element(xml, "serialNumber", details.getSerialNumber());
        element(xml, "UDN", device.getIdentity().getUdn().toString());
        xml.append("<serviceList>");
        for (LocalService service : device.getServices()) {
            String path = basePath + "/svc/" + service.getServiceId().getId();
            xml.append("<service>");
            element(xml, "serviceType", service.getServiceType().toString());
            element(xml, "serviceId", service.getServiceId().toString());
            element(xml, "SCPDURL", path + "/desc.xml");
            element(xml, "controlURL", path + "/action");
            element(xml, "eventSubURL", path + "/event");
            xml.append("</service>");
        }
        // No icon list or embedded-device list is written, though Cling's device description
        // includes both when present.
        return xml.append("</serviceList></device></root>").toString();
    }

    /** The SCPD of a local service. */
    public static String writeService(LocalService<?> service) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<scpd xmlns=\"urn:schemas-upnp-org:service-1-0\"><specVersion><major>1</major><minor>0</minor></specVersion><actionList>");
        for (Action<?> action : service.getActions()) {
            xml.append("<action>");
            element(xml, "name", action.getName());
            xml.append("<argumentList>");
            for (ActionArgument argument : action.getArguments()) {
                xml.append("<argument>");
                element(xml, "name", argument.getName());
                element(xml, "direction", argument.getDirection() == ActionArgument.Direction.IN ? "in" : "out");
                element(xml, "relatedStateVariable", argument.getRelatedStateVariableName());
                xml.append("</argument>");
            }
            xml.append("</argumentList></action>");
        }
        xml.append("</actionList><serviceStateTable>");
        for (Map.Entry<String, String> variable : service.getStateVariableTypes().entrySet()) {
            // Every variable is written with sendEvents="no", where Cling writes each variable's
            // own setting.
            xml.append("<stateVariable sendEvents=\"no\">");
            element(xml, "name", variable.getKey());
            element(xml, "dataType", variable.getValue());
            xml.append("</stateVariable>");
        }
        return xml.append("</serviceStateTable></scpd>").toString();
    }

    private static void element(StringBuilder xml, String name, String value) {
        if (value != null) {
            xml.append('<').append(name).append('>').append(Soap.escape(value)).append("</").append(name).append('>');
        }
    }

    /** The text of a direct child element, or null. */
    private static String field(Element parent, String name) {
        for (Element child : Soap.children(parent)) {
            if (Soap.localName(child).equals(name)) {
                return child.getTextContent().trim();
            }
        }
        return null;
    }

    private static String nonNull(String s) {
        return s != null ? s : "";
    }
}
