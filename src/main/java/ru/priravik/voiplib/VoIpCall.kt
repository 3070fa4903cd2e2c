/*
 * A pjsua2 call whose native callbacks link active audio to the sound devices and report progress
 * to SipAccount's handler as messages, where the account changes its state. SipAccount creates one
 * for each incoming call it takes and deletes it on MSG_HANGUP.
 */
package ru.priravik.voiplib

import android.os.Handler
import android.os.Message
import ru.priravik.tools.Log
import org.pjsip.pjsua2.Account
import org.pjsip.pjsua2.Call
import org.pjsip.pjsua2.Endpoint
import org.pjsip.pjsua2.OnCallMediaStateParam
import org.pjsip.pjsua2.OnCallStateParam
import org.pjsip.pjsua2.pjmedia_type
import org.pjsip.pjsua2.pjsip_inv_state
import org.pjsip.pjsua2.pjsua_call_media_status

class VoIpCall(acc: Account, callId: Int, private val handler: Handler) : Call(acc, callId) {
    override fun onCallMediaState(prm: OnCallMediaStateParam?) {
        var errMsg: Throwable? = null
        try {
            val ci = info
            val medias = ci.media
            // Each active audio stream is wired both ways: capture device to the call, and the
            // call to the playback device.
            for (index in 0 until medias.size().toInt()) {
                val info = medias.get(index)
                if (info.type == pjmedia_type.PJMEDIA_TYPE_AUDIO && info.status == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE) {
                    val am = getAudioMedia(index)
                    val audDevManager = Endpoint.instance().audDevManager()
                    audDevManager.captureDevMedia.startTransmit(am)
                    am.startTransmit(audDevManager.playbackDevMedia)
                }
            }

            // Sent after the loop even when no audio stream is active.
            handler.sendEmptyMessage(SipAccount.MSG_CALL_MEDIA_STATE)
        } catch (err: Throwable) {
            errMsg = err
        }

        errMsg?.run {
            Message.obtain(handler, SipAccount.MSG_ERROR, errMsg).sendToTarget()
        }
    }

    override fun onCallState(prm: OnCallStateParam?) {
        // An unreadable state counts as NULL, which sends nothing.
        val s = runCatching {
            info.state
        }.getOrDefault(pjsip_inv_state.PJSIP_INV_STATE_NULL)

        if (s == pjsip_inv_state.PJSIP_INV_STATE_EARLY) {
            handler.sendEmptyMessage(SipAccount.MSG_CALL_START_REQUIRED)
        } else if (s == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            runCatching {
                Log.it("VoIP", dump(true, "") ?: "(dump NULL)")
                handler.sendEmptyMessage(SipAccount.MSG_HANGUP)
            }
        }
    }
}
