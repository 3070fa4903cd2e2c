/*
 * Sends a 180 Ringing answer for the wrapped call when run; SipAccount.startRinging posts it to
 * the handler.
 */
package ru.priravik.voiplib

import org.pjsip.pjsua2.CallOpParam
import org.pjsip.pjsua2.pjsip_status_code

internal class RingingTask(private val call: VoIpCall): Runnable {
    override fun run() {
        val param = CallOpParam()
        param.statusCode = pjsip_status_code.PJSIP_SC_RINGING
        call.answer(param)
    }
}
