/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.teleal.cling.UpnpService;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.types.UDN;

/**
 * The devices known to the stack. A remote device stays while its announcements are refreshed and
 * is removed once its max-age passes without one; listeners are told on the stack's executor.
 */
public class RegistryImpl implements Registry {
    private final UpnpService upnpService;
    private final List<RegistryListener> listeners = new CopyOnWriteArrayList<RegistryListener>();
    private final Map<UDN, LocalDevice> localDevices = new LinkedHashMap<UDN, LocalDevice>();
    private final Map<UDN, RemoteDevice> remoteDevices = new LinkedHashMap<UDN, RemoteDevice>();
    private final Map<UDN, Long> expiries = new LinkedHashMap<UDN, Long>();
    private final ScheduledExecutorService maintainer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "upnp-registry");
            thread.setDaemon(true);
            return thread;
        }
    });

    public RegistryImpl(UpnpService upnpService) {
        this.upnpService = upnpService;
        maintainer.scheduleWithFixedDelay(new Runnable() {
            public void run() {
                removeExpired();
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    public void addListener(RegistryListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(RegistryListener listener) {
        listeners.remove(listener);
    }

    public Collection<RegistryListener> getListeners() {
        return listeners;
    }

    /**
     * Only stores the device and tells listeners. Cling's registry also announces an added local
     * device on the network, which this stub never does.
     */
    public void addDevice(final LocalDevice device) {
        synchronized (this) {
            localDevices.put(device.getIdentity().getUdn(), device);
        }
        tell(new Telling() {
            public void to(RegistryListener listener) {
                listener.localDeviceAdded(RegistryImpl.this, device);
            }
        });
    }

    /** A device not known yet is added only if every listener's remoteDeviceFilter lets it in. */
    public void addDevice(final RemoteDevice device) {
        final boolean known;
        synchronized (this) {
            known = remoteDevices.containsKey(device.getIdentity().getUdn());
        }
        if (!known) {
            for (RegistryListener listener : listeners) {
                if (!listener.remoteDeviceFilter(device)) {
                    return;
                }
            }
        }
        synchronized (this) {
            UDN udn = device.getIdentity().getUdn();
            remoteDevices.put(udn, device);
            expiries.put(udn, expiry(device));
        }
        tell(new Telling() {
            public void to(RegistryListener listener) {
                if (known) {
                    listener.remoteDeviceUpdated(RegistryImpl.this, device);
                } else {
                    listener.remoteDeviceAdded(RegistryImpl.this, device);
                }
            }
        });
    }

    public synchronized boolean update(UDN udn) {
        RemoteDevice device = remoteDevices.get(udn);
        if (device == null) {
            return false;
        }
        expiries.put(udn, expiry(device));
        return true;
    }

    /**
     * Only forgets the device and tells listeners. Cling's registry also sends the byebye
     * notifications for a removed local device, which this stub never does.
     */
    public boolean removeDevice(final LocalDevice device) {
        synchronized (this) {
            if (localDevices.remove(device.getIdentity().getUdn()) == null) {
                return false;
            }
        }
        tell(new Telling() {
            public void to(RegistryListener listener) {
                listener.localDeviceRemoved(RegistryImpl.this, device);
            }
        });
        return true;
    }

    public boolean removeDevice(final RemoteDevice device) {
        synchronized (this) {
            UDN udn = device.getIdentity().getUdn();
            if (remoteDevices.remove(udn) == null) {
                return false;
            }
            expiries.remove(udn);
        }
        tell(new Telling() {
            public void to(RegistryListener listener) {
                listener.remoteDeviceRemoved(RegistryImpl.this, device);
            }
        });
        return true;
    }

    public boolean removeDevice(UDN udn) {
        Device device = getDevice(udn, true);
        if (device instanceof RemoteDevice) {
            return removeDevice((RemoteDevice) device);
        }
        return device instanceof LocalDevice && removeDevice((LocalDevice) device);
    }

    public void removeAllLocalDevices() {
        for (LocalDevice device : getLocalDevices()) {
            removeDevice(device);
        }
    }

    public void removeAllRemoteDevices() {
        for (RemoteDevice device : getRemoteDevices()) {
            removeDevice(device);
        }
    }

    public synchronized Device getDevice(UDN udn, boolean rootOnly) {
        // Local devices are found by their own UDN only, so rootOnly=false finds no embedded local
        // device here, unlike Cling, which also searches the embedded ones.
        Device device = localDevices.get(udn);
        return device != null ? device : getRemoteDevice(udn, rootOnly);
    }

    public synchronized RemoteDevice getRemoteDevice(UDN udn, boolean rootOnly) {
        RemoteDevice device = remoteDevices.get(udn);
        if (device != null || rootOnly) {
            return device;
        }
        // Only the direct embedded devices of each root are searched, so a device nested two
        // levels down gives null.
        for (RemoteDevice root : remoteDevices.values()) {
            for (RemoteDevice embedded : root.getEmbeddedDevices()) {
                if (embedded.getIdentity().getUdn().equals(udn)) {
                    return embedded;
                }
            }
        }
        return null;
    }

    public synchronized Collection<Device> getDevices() {
        List<Device> all = new ArrayList<Device>(localDevices.values());
        all.addAll(remoteDevices.values());
        return all;
    }

    public synchronized Collection<RemoteDevice> getRemoteDevices() {
        return new ArrayList<RemoteDevice>(remoteDevices.values());
    }

    public synchronized Collection<LocalDevice> getLocalDevices() {
        return new ArrayList<LocalDevice>(localDevices.values());
    }

    public void shutdown() {
        for (RegistryListener listener : listeners) {
            listener.beforeShutdown(this);
        }
        maintainer.shutdownNow();
        synchronized (this) {
            remoteDevices.clear();
            localDevices.clear();
            expiries.clear();
        }
        for (RegistryListener listener : listeners) {
            listener.afterShutdown();
        }
    }

    private void removeExpired() {
        List<RemoteDevice> expired = new ArrayList<RemoteDevice>();
        synchronized (this) {
            long now = System.currentTimeMillis();
            for (Map.Entry<UDN, Long> entry : expiries.entrySet()) {
                if (entry.getValue() < now) {
                    expired.add(remoteDevices.get(entry.getKey()));
                }
            }
        }
        for (RemoteDevice device : expired) {
            removeDevice(device);
        }
    }

    private static long expiry(RemoteDevice device) {
        Integer maxAge = device.getIdentity().getMaxAgeSeconds();
        return System.currentTimeMillis() + 1000L * (maxAge != null ? maxAge : 1800);
    }

    private interface Telling {
        void to(RegistryListener listener);
    }

    private void tell(final Telling telling) {
        for (final RegistryListener listener : listeners) {
            upnpService.getConfiguration().getAsyncProtocolExecutor().execute(new Runnable() {
                public void run() {
                    telling.to(listener);
                }
            });
        }
    }
}
