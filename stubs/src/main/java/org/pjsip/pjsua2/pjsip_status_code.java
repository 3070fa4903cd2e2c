// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

/** SIP status codes the app sends or checks. */
public enum pjsip_status_code {
    PJSIP_SC_OK,
    PJSIP_SC_RINGING,
    PJSIP_SC_BUSY_HERE,
    PJSIP_SC_DECLINE
}
