// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

/** Parameters of Endpoint.handleIpChange. */
public class IpChangeParam {
    private boolean restartListener = true;

    public boolean getRestartListener() {
        return restartListener;
    }

    public void setRestartListener(boolean value) {
        restartListener = value;
    }
}
