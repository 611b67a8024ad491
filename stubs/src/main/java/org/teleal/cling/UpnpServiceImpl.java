/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling;

import java.util.List;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.controlpoint.ControlPointImpl;
import org.teleal.cling.model.types.ServiceId;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.protocol.ProtocolFactoryImpl;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.registry.RegistryImpl;
import org.teleal.cling.registry.RegistryListener;
import org.teleal.cling.transport.Router;
import org.teleal.cling.transport.SwitchableRouterImpl;

/**
 * The UPnP stack. The five-argument form also filters what it finds: only devices whose type
 * contains deviceTypeFilter, whose manufacturer contains manufacturerFilter and whose address is
 * ipFilter are registered (a null filter lets everything through). serviceIdFilter is kept as
 * given: every service of a device is read, since the program also calls services the list leaves
 * out (the media sharing app asks the renderer's connection manager for its protocol info).
 */
public class UpnpServiceImpl implements UpnpService {
    protected final UpnpServiceConfiguration configuration;
    protected final String deviceTypeFilter;
    protected final String manufacturerFilter;
    protected final List<ServiceId> serviceIdFilter;
    protected final String ipFilter;
    protected final ProtocolFactory protocolFactory;
    protected final Registry registry;
    protected final ControlPoint controlPoint;
    protected final Router router;

    public UpnpServiceImpl(UpnpServiceConfiguration configuration, RegistryListener... listeners) {
        this(configuration, null, null, null, null, listeners);
    }

    public UpnpServiceImpl(UpnpServiceConfiguration configuration, String deviceTypeFilter, String manufacturerFilter,
            List<ServiceId> serviceIdFilter, String ipFilter) {
        this(configuration, deviceTypeFilter, manufacturerFilter, serviceIdFilter, ipFilter, new RegistryListener[0]);
    }

    private UpnpServiceImpl(UpnpServiceConfiguration configuration, String deviceTypeFilter, String manufacturerFilter,
            List<ServiceId> serviceIdFilter, String ipFilter, RegistryListener[] listeners) {
        this.configuration = configuration;
        this.deviceTypeFilter = deviceTypeFilter;
        this.manufacturerFilter = manufacturerFilter;
        this.serviceIdFilter = serviceIdFilter;
        this.ipFilter = ipFilter;
        this.protocolFactory = createProtocolFactory();
        this.registry = createRegistry(protocolFactory);
        for (RegistryListener listener : listeners) {
            registry.addListener(listener);
        }
        this.router = createRouter(protocolFactory, registry);
        this.controlPoint = createControlPoint(protocolFactory, registry);
    }

    protected ProtocolFactory createProtocolFactory() {
        return new ProtocolFactoryImpl(this);
    }

    protected Registry createRegistry(ProtocolFactory protocolFactory) {
        return new RegistryImpl(this);
    }

    protected Router createRouter(ProtocolFactory protocolFactory, Registry registry) {
        SwitchableRouterImpl router = new SwitchableRouterImpl(getConfiguration(), protocolFactory);
        router.enable();
        return router;
    }

    protected ControlPoint createControlPoint(ProtocolFactory protocolFactory, Registry registry) {
        return new ControlPointImpl(getConfiguration(), protocolFactory, registry);
    }

    public UpnpServiceConfiguration getConfiguration() {
        return configuration;
    }

    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    public ProtocolFactory getProtocolFactory() {
        return protocolFactory;
    }

    public Registry getRegistry() {
        return registry;
    }

    public Router getRouter() {
        return router;
    }

    public String getDeviceTypeFilter() {
        return deviceTypeFilter;
    }

    public String getManufacturerFilter() {
        return manufacturerFilter;
    }

    public List<ServiceId> getServiceIdFilter() {
        return serviceIdFilter;
    }

    public String getIpFilter() {
        return ipFilter;
    }

    public synchronized void shutdown() {
        registry.shutdown();
        router.shutdown();
        configuration.shutdown();
    }
}
