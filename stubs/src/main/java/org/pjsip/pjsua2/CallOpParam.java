// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

/** Parameters of answer/hangup: the SIP status code to send. */
public class CallOpParam {
    private pjsip_status_code statusCode;

    public pjsip_status_code getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(pjsip_status_code value) {
        statusCode = value;
    }
}
