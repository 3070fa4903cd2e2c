// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The library endpoint (one per process). Open so the app's SipCore can extend it. The stand-in
 * only walks the lifecycle states (libCreate, libInit, libStart, libDestroy) and keeps the
 * settings; there is no network or audio, so transports and IP changes do nothing.
 */
public class Endpoint {
    private static volatile Endpoint instance;

    private final AudDevManager audDevManager = new AudDevManager();
    private final AtomicInteger nextTransportId = new AtomicInteger();
    private final ThreadLocal<Boolean> threadRegistered = ThreadLocal.withInitial(() -> Boolean.FALSE);
    private volatile pjsua_state state = pjsua_state.PJSUA_STATE_NULL;
    private EpConfig config;

    public Endpoint() {
        // A second Endpoint silently replaces the first here, whereas pjsua2 refuses to create
        // another while one exists.
        instance = this;
    }

    /** The endpoint created last; fails if none exists (or it was deleted). */
    public static Endpoint instance() {
        Endpoint endpoint = instance;
        if (endpoint == null) {
            // pjsua2 raises its own Error type when there is no instance; this stub throws
            // IllegalStateException instead.
            throw new IllegalStateException("No pjsua2 Endpoint has been created");
        }
        return endpoint;
    }

    public void libCreate() {
        state = pjsua_state.PJSUA_STATE_CREATED;
    }

    public void libInit(EpConfig config) {
        this.config = config;
        state = pjsua_state.PJSUA_STATE_INIT;
    }

    /** Returns the new transport's id; no socket is opened. */
    public int transportCreate(pjsip_transport_type_e type, TransportConfig config) {
        return nextTransportId.getAndIncrement();
    }

    public void libStart() {
        state = pjsua_state.PJSUA_STATE_RUNNING;
    }

    public void libRegisterThread(String name) {
        threadRegistered.set(Boolean.TRUE);
    }

    public boolean libIsThreadRegistered() {
        return threadRegistered.get();
    }

    public pjsua_state libGetState() {
        return state;
    }

    public AudDevManager audDevManager() {
        return audDevManager;
    }

    public void handleIpChange(IpChangeParam param) {
    }

    public void libDestroy() {
        state = pjsua_state.PJSUA_STATE_NULL;
    }

    public void delete() {
        if (instance == this) {
            instance = null;
        }
    }
}
