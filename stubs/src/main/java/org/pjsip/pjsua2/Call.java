// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

/**
 * A call of an account; open so the app can subclass it (VoIpCall) and override the callbacks.
 * Nothing is ever signalled or streamed: answer and DTMF do nothing, hangup only marks the call
 * disconnected, and the call has no media streams.
 */
public class Call {
    private final Account account;
    private final int id;
    private final CallInfo info = new CallInfo();

    /** callId is the id of an existing (incoming) call, or -1 for a new outgoing one. */
    public Call(Account account, int callId) {
        this.account = account;
        this.id = callId;
        info.setRole(callId >= 0 ? pjsip_role_e.PJSIP_ROLE_UAS : pjsip_role_e.PJSIP_ROLE_UAC);
    }

    public CallInfo getInfo() {
        return info;
    }

    public AudioMedia getAudioMedia(int mediaIndex) {
        if (mediaIndex < 0 || mediaIndex >= info.getMedia().size()) {
            throw new IndexOutOfBoundsException("Call " + id + " has no audio media " + mediaIndex);
        }
        return new AudioMedia();
    }

    public String dump(boolean withMedia, String indent) {
        String prefix = indent == null ? "" : indent;
        return prefix + "Call " + id + " (" + info.getRole() + ", " + info.getState() + ") to \""
                + info.getRemoteUri() + "\", " + info.getMedia().size() + " media";
    }

    public void answer(CallOpParam prm) {
    }

    public void hangup(CallOpParam prm) {
        info.setState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
    }

    public void dialDtmf(String digits) {
    }

    public void delete() {
    }

    public void onCallState(OnCallStateParam prm) {
    }

    public void onCallMediaState(OnCallMediaStateParam prm) {
    }
}
