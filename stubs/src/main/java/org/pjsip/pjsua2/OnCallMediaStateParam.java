// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

/** Parameters of Call.onCallMediaState (the app reads none of them). */
public class OnCallMediaStateParam {
}
