// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

/** Transport settings: the local port (0 = any). */
public class TransportConfig {
    private long port;

    public long getPort() {
        return port;
    }

    public void setPort(long value) {
        port = value;
    }
}
