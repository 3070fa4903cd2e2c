// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

/** A received SIP message: only its source address. */
public class SipRxData {
    private String srcAddress = "";

    public String getSrcAddress() {
        return srcAddress;
    }

    public void setSrcAddress(String value) {
        srcAddress = value;
    }
}
