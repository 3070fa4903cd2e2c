/*
 * Answers the wrapped call with 200 OK when run; SipAccount.acceptCall posts it to the account's
 * handler.
 */
package ru.priravik.voiplib

import org.pjsip.pjsua2.CallOpParam
import org.pjsip.pjsua2.pjsip_status_code

internal class AnswerTask(private val call: VoIpCall): Runnable {
    override fun run() {
        val param = CallOpParam()
        param.statusCode = pjsip_status_code.PJSIP_SC_OK
        call.answer(param)
    }
}
