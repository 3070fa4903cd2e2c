// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

/** Snapshot of a call: its role, INVITE state, remote URI and media streams. */
public class CallInfo {
    private pjsip_role_e role = pjsip_role_e.PJSIP_ROLE_UAC;
    private pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_NULL;
    private String remoteUri = "";
    private CallMediaInfoVector media = new CallMediaInfoVector();

    public pjsip_role_e getRole() {
        return role;
    }

    public void setRole(pjsip_role_e value) {
        role = value;
    }

    public pjsip_inv_state getState() {
        return state;
    }

    public void setState(pjsip_inv_state value) {
        state = value;
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(String value) {
        remoteUri = value;
    }

    public CallMediaInfoVector getMedia() {
        return media;
    }

    public void setMedia(CallMediaInfoVector value) {
        media = value;
    }
}
