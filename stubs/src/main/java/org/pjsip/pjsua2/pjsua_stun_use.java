// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

/** Whether an account uses the endpoint's STUN settings. */
public enum pjsua_stun_use {
    PJSUA_STUN_USE_DEFAULT
}
