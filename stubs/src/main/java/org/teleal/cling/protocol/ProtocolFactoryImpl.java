/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.protocol;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.teleal.cling.UpnpService;
import org.teleal.cling.UpnpServiceImpl;
import org.teleal.cling.binding.xml.DescriptorBindingException;
import org.teleal.cling.binding.xml.Descriptors;
import org.teleal.cling.model.message.IncomingDatagramMessage;
import org.teleal.cling.model.message.StreamRequestMessage;
import org.teleal.cling.model.message.StreamResponseMessage;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.LocalService;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.RemoteDeviceIdentity;
import org.teleal.cling.model.types.UDN;
import org.teleal.cling.protocol.async.ReceivingNotification;

/**
 * What the stack does with what it receives. SSDP search answers and alive notifications of a
 * device not yet known get its description (and its services') fetched and the device
 * registered; a known one's announcement is refreshed; bye-bye notifications remove it. HTTP
 * requests for this program's own devices get their descriptions, and their actions run.
 */
public class ProtocolFactoryImpl implements ProtocolFactory {
    private static final Pattern MAX_AGE = Pattern.compile("max-age\\s*=\\s*(\\d+)");
    private final UpnpService upnpService;
    private final Set<UDN> retrieving = new HashSet<UDN>();

    public ProtocolFactoryImpl(UpnpService upnpService) {
        this.upnpService = upnpService;
    }

    public UpnpService getUpnpService() {
        return upnpService;
    }

    public void received(IncomingDatagramMessage msg) {
        String first = msg.getFirstLine().toUpperCase();
        if (first.startsWith("HTTP/1.1 200") || first.startsWith("HTTP/1.0 200")) {
            discovered(msg);
        } else if (first.startsWith("NOTIFY") && ReceivingNotification.accepts(msg.getHeader("NT"))) {
            if ("ssdp:byebye".equalsIgnoreCase(msg.getHeader("NTS"))) {
                UDN udn = udn(msg.getHeader("USN"));
                if (udn != null) {
                    upnpService.getRegistry().removeDevice(udn);
                }
            } else {
                discovered(msg);
            }
        }
    }

    private void discovered(IncomingDatagramMessage msg) {
        UDN udn = udn(msg.getHeader("USN"));
        String location = msg.getHeader("LOCATION");
        if (udn == null || location == null || upnpService.getRegistry().update(udn)) {
            return;
        }
        synchronized (retrieving) {
            if (!retrieving.add(udn)) {
                return;
            }
        }
        try {
            Matcher maxAge = MAX_AGE.matcher(String.valueOf(msg.getHeader("CACHE-CONTROL")));
            RemoteDeviceIdentity identity = new RemoteDeviceIdentity(udn, maxAge.find() ? Integer.valueOf(maxAge.group(1)) : 1800,
                    new URL(location), null, msg.getLocalAddress());
            // The thread that delivered the datagram waits here while the descriptions are
            // fetched; Cling runs this retrieval on its executor instead.
            String description = fetch(identity.getDescriptorURL());
            if (description == null) {
                return;
            }
            UpnpServiceImpl filters = upnpService instanceof UpnpServiceImpl ? (UpnpServiceImpl) upnpService : null;
            RemoteDevice device = Descriptors.readDevice(description, identity, new Descriptors.Fetcher() {
                public String fetch(URL url) {
                    return ProtocolFactoryImpl.this.fetch(url);
                }
            }, null);
            if (filters == null || accepted(device, filters)) {
                upnpService.getRegistry().addDevice(device);
            }
        } catch (MalformedURLException | DescriptorBindingException e) {
            // a device whose description can't be read is not registered
        } finally {
            synchronized (retrieving) {
                retrieving.remove(udn);
            }
        }
    }

    private static boolean accepted(RemoteDevice device, UpnpServiceImpl filters) {
        String type = filters.getDeviceTypeFilter();
        String manufacturer = filters.getManufacturerFilter();
        String ip = filters.getIpFilter();
        return (type == null || device.getType().toString().contains(type))
                && (manufacturer == null || String.valueOf(device.getDetails().getManufacturerDetails().getManufacturer()).contains(manufacturer))
                && (ip == null || ip.equals(device.getIdentity().getDescriptorURL().getHost()));
    }

    private String fetch(URL url) {
        StreamResponseMessage response = upnpService.getRouter().send(new StreamRequestMessage("GET", url, null));
        return response != null && response.getOperation().getStatusCode() == 200 ? response.getBody() : null;
    }

    private static UDN udn(String usn) {
        if (usn == null || !usn.trim().startsWith("uuid:")) {
            return null;
        }
        String id = usn.trim().substring(5);
        int end = id.indexOf("::");
        return new UDN(end >= 0 ? id.substring(0, end) : id);
    }

    /** Serves /dev/<udn>/desc.xml, /dev/<udn>/svc/<service id>/desc.xml and .../action. */
    public StreamResponseMessage received(StreamRequestMessage msg) {
        String[] path = msg.getUrl().getPath().split("/");
        if (path.length >= 4 && path[1].equals("dev")) {
            Device device = upnpService.getRegistry().getDevice(UDN.valueOf(path[2]), true);
            if (device instanceof LocalDevice) {
                LocalDevice local = (LocalDevice) device;
                if (path.length == 4 && path[3].equals("desc.xml") && msg.getMethod().equals("GET")) {
                    return Soap.xml(200, "OK", Descriptors.writeDevice(local, "/dev/" + path[2]));
                }
                for (LocalService service : local.getServices()) {
                    if (path.length == 6 && path[3].equals("svc") && service.getServiceId().getId().equals(path[4])) {
                        if (path[5].equals("desc.xml") && msg.getMethod().equals("GET")) {
                            return Soap.xml(200, "OK", Descriptors.writeService(service));
                        } else if (path[5].equals("action") && msg.getMethod().equals("POST")) {
                            return Soap.serve(service, msg);
                        }
                    }
                }
            }
        }
        return new StreamResponseMessage(404, "Not Found", "");
    }
}
