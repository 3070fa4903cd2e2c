// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

/** Parameters of Account.onRegState: the registrar's status code. */
public class OnRegStateParam {
    private pjsip_status_code code;

    public pjsip_status_code getCode() {
        return code;
    }

    public void setCode(pjsip_status_code value) {
        code = value;
    }
}
