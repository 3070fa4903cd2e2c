// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

/** Media settings of an account; held values only. */
public class AccountMediaConfig {
    private TransportConfig transportConfig = new TransportConfig();
    private boolean streamKaEnabled;

    public TransportConfig getTransportConfig() {
        return transportConfig;
    }

    public void setTransportConfig(TransportConfig value) {
        transportConfig = value;
    }

    public boolean getStreamKaEnabled() {
        return streamKaEnabled;
    }

    public void setStreamKaEnabled(boolean value) {
        streamKaEnabled = value;
    }
}
