// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

/** Snapshot of an account's registration state. */
public class AccountInfo {
    private boolean regIsConfigured;
    private boolean regIsActive;

    public boolean getRegIsConfigured() {
        return regIsConfigured;
    }

    public void setRegIsConfigured(boolean value) {
        regIsConfigured = value;
    }

    public boolean getRegIsActive() {
        return regIsActive;
    }

    public void setRegIsActive(boolean value) {
        regIsActive = value;
    }
}
