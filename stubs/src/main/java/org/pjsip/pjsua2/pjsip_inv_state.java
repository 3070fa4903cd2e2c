// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

/** States of an INVITE session. */
public enum pjsip_inv_state {
    PJSIP_INV_STATE_NULL,
    PJSIP_INV_STATE_INCOMING,
    PJSIP_INV_STATE_EARLY,
    PJSIP_INV_STATE_CONFIRMED,
    PJSIP_INV_STATE_DISCONNECTED
}
