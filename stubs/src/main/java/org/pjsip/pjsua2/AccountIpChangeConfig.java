// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

/** What an account does when the IP address changes; held values only. */
public class AccountIpChangeConfig {
    private boolean hangupCalls;

    public boolean getHangupCalls() {
        return hangupCalls;
    }

    public void setHangupCalls(boolean value) {
        hangupCalls = value;
    }
}
