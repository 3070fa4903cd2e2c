// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

/** Parameters of Account.onIncomingCall. */
public class OnIncomingCallParam {
    private int callId = -1;
    private SipRxData rdata = new SipRxData();

    public int getCallId() {
        return callId;
    }

    public void setCallId(int value) {
        callId = value;
    }

    public SipRxData getRdata() {
        return rdata;
    }

    public void setRdata(SipRxData value) {
        rdata = value;
    }
}
