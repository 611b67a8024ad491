/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.transport;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.model.message.IncomingDatagramMessage;
import org.teleal.cling.model.message.OutgoingDatagramMessage;
import org.teleal.cling.model.message.StreamRequestMessage;
import org.teleal.cling.model.message.StreamResponseMessage;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.transport.spi.InitializationException;
import org.teleal.cling.transport.spi.UpnpStream;

/** A router that can be switched off: while disabled, nothing is sent or received. */
public class SwitchableRouterImpl implements Router {
    protected final UpnpServiceConfiguration configuration;
    protected final ProtocolFactory protocolFactory;
    private final ReentrantReadWriteLock routerLock = new ReentrantReadWriteLock();
    protected final Lock readLock = routerLock.readLock();
    protected final Lock writeLock = routerLock.writeLock();
    /** The router at work while enabled, else null. */
    protected Router router;

    public SwitchableRouterImpl(UpnpServiceConfiguration configuration, ProtocolFactory protocolFactory) {
        this.configuration = configuration;
        this.protocolFactory = protocolFactory;
    }

    public boolean enable() throws RouterLockAcquisitionException {
        lock(writeLock);
        try {
            if (router != null) {
                return false;
            }
            try {
                RouterImpl started = new RouterImpl(getConfiguration(), getProtocolFactory());
                started.receiver = this;
                router = started;
                return true;
            } catch (InitializationException e) {
                // The hook is empty in this stub, so a failed start passes silently; Cling's
                // handleStartFailure logs the failure.
                handleStartFailure(e);
                return false;
            }
        } finally {
            unlock(writeLock);
        }
    }

    public boolean disable() throws RouterLockAcquisitionException {
        lock(writeLock);
        try {
            if (router == null) {
                return false;
            }
            router.shutdown();
            router = null;
            return true;
        } finally {
            unlock(writeLock);
        }
    }

    public boolean isEnabled() {
        lock(readLock);
        try {
            return router != null;
        } finally {
            unlock(readLock);
        }
    }

    /** A start that failed leaves the router off; a later enable tries again. */
    protected void handleStartFailure(InitializationException e) {
    }

    public UpnpServiceConfiguration getConfiguration() {
        return configuration;
    }

    public ProtocolFactory getProtocolFactory() {
        return protocolFactory;
    }

    /** The router at work, if there is one (for its stream server's port). */
    public Router getRouter() {
        return router;
    }

    public void received(IncomingDatagramMessage msg) {
        Router current = router;
        if (current != null) {
            current.received(msg);
        }
    }

    public void received(UpnpStream stream) {
        Router current = router;
        if (current != null) {
            current.received(stream);
        }
    }

    public void send(OutgoingDatagramMessage msg) {
        lock(readLock);
        try {
            if (router != null) {
                router.send(msg);
            }
        } finally {
            unlock(readLock);
        }
    }

    public StreamResponseMessage send(StreamRequestMessage msg) {
        lock(readLock);
        try {
            return router != null ? router.send(msg) : null;
        } finally {
            unlock(readLock);
        }
    }

    public void broadcast(byte[] bytes) {
        lock(readLock);
        try {
            if (router != null) {
                router.broadcast(bytes);
            }
        } finally {
            unlock(readLock);
        }
    }

    public void shutdown() {
        disable();
    }

    protected void lock(Lock lock) throws RouterLockAcquisitionException {
        try {
            if (!lock.tryLock(6, TimeUnit.SECONDS)) {
                throw new RouterLockAcquisitionException("Router lock not acquired in time");
            }
        } catch (InterruptedException e) {
            throw new RouterLockAcquisitionException("Interrupted while waiting for the router lock");
        }
    }

    protected void unlock(Lock lock) {
        lock.unlock();
    }

    public static class RouterLockAcquisitionException extends RuntimeException {
        public RouterLockAcquisitionException(String message) {
            super(message);
        }
    }
}
