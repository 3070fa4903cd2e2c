// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

/** Registration settings of an account; held values only. */
public class AccountRegConfig {
    private String registrarUri = "";
    private boolean registerOnAdd = true;
    /**
     * Stays 0 unless set, whereas a pjsua2 AccountConfig starts it at 300 seconds.
     */
    private long timeoutSec;
    private long retryIntervalSec;
    private long firstRetryIntervalSec;
    private long unregWaitMsec;
    private boolean dropCallsOnFail;

    public String getRegistrarUri() {
        return registrarUri;
    }

    public void setRegistrarUri(String value) {
        registrarUri = value;
    }

    public boolean getRegisterOnAdd() {
        return registerOnAdd;
    }

    public void setRegisterOnAdd(boolean value) {
        registerOnAdd = value;
    }

    public long getTimeoutSec() {
        return timeoutSec;
    }

    public void setTimeoutSec(long value) {
        timeoutSec = value;
    }

    public long getRetryIntervalSec() {
        return retryIntervalSec;
    }

    public void setRetryIntervalSec(long value) {
        retryIntervalSec = value;
    }

    public long getFirstRetryIntervalSec() {
        return firstRetryIntervalSec;
    }

    public void setFirstRetryIntervalSec(long value) {
        firstRetryIntervalSec = value;
    }

    public long getUnregWaitMsec() {
        return unregWaitMsec;
    }

    public void setUnregWaitMsec(long value) {
        unregWaitMsec = value;
    }

    public boolean getDropCallsOnFail() {
        return dropCallsOnFail;
    }

    public void setDropCallsOnFail(boolean value) {
        dropCallsOnFail = value;
    }
}
