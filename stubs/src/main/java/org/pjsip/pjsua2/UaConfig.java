// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

/** User agent settings of the endpoint. */
public class UaConfig {
    private String userAgent = "";
    private StringVector stunServer = new StringVector();

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String value) {
        userAgent = value;
    }

    public StringVector getStunServer() {
        return stunServer;
    }

    public void setStunServer(StringVector value) {
        stunServer = value;
    }
}
