// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

/** One media stream of a call. */
public class CallMediaInfo {
    private pjmedia_type type = pjmedia_type.PJMEDIA_TYPE_NONE;
    private pjsua_call_media_status status = pjsua_call_media_status.PJSUA_CALL_MEDIA_NONE;

    public pjmedia_type getType() {
        return type;
    }

    public void setType(pjmedia_type value) {
        type = value;
    }

    public pjsua_call_media_status getStatus() {
        return status;
    }

    public void setStatus(pjsua_call_media_status value) {
        status = value;
    }
}
