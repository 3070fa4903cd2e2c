// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A call of an account; open so the app can subclass it (VoIpCall) and override the callbacks.
 * Nothing is signalled or streamed: answer and hangup walk the INVITE states and report them through
 * onCallState (answering with 200 adds one active audio stream, reported through onCallMediaState);
 * DTMF does nothing.
 */
public class Call {
    /** The caller of each incoming call (Account.ring) whose Call is not made yet, by call id. */
    static final Map<Integer, String> incoming = new ConcurrentHashMap<>();

    private final Account account;
    private final int id;
    private final CallInfo info = new CallInfo();

    /** callId is the id of an existing (incoming) call, or -1 for a new outgoing one. */
    public Call(Account account, int callId) {
        this.account = account;
        this.id = callId;
        info.setRole(callId >= 0 ? pjsip_role_e.PJSIP_ROLE_UAS : pjsip_role_e.PJSIP_ROLE_UAC);
        String from = incoming.remove(callId);
        if (from != null) {
            info.setRemoteUri(from);
            info.setState(pjsip_inv_state.PJSIP_INV_STATE_INCOMING);
        }
    }

    public CallInfo getInfo() {
        // Unlike pjsua2, which returns a fresh snapshot on each call, this returns one live
        // object, so an earlier result shows later state changes.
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

    /** 180 Ringing makes the call EARLY; 200 OK connects it; any other code declines it. */
    public void answer(CallOpParam prm) {
        if (prm.getStatusCode() == pjsip_status_code.PJSIP_SC_RINGING) {
            info.setState(pjsip_inv_state.PJSIP_INV_STATE_EARLY);
            onCallState(new OnCallStateParam());
        } else if (prm.getStatusCode() == pjsip_status_code.PJSIP_SC_OK) {
            info.setState(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED);
            onCallState(new OnCallStateParam());
            CallMediaInfo audio = new CallMediaInfo();
            audio.setType(pjmedia_type.PJMEDIA_TYPE_AUDIO);
            audio.setStatus(pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE);
            info.getMedia().add(audio);
            onCallMediaState(new OnCallMediaStateParam());
        } else {
            hangup(prm);
        }
    }

    public void hangup(CallOpParam prm) {
        // prm's status code is ignored here; pjsua2 sends it when ending an incoming call that was
        // not answered yet.
        info.setState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
        onCallState(new OnCallStateParam());
    }

    /**
     * pjsua2 sends these digits to the remote side; this stub drops them.
     */
    public void dialDtmf(String digits) {
    }

    public void delete() {
    }

    public void onCallState(OnCallStateParam prm) {
    }

    public void onCallMediaState(OnCallMediaStateParam prm) {
    }
}
