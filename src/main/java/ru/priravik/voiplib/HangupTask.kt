/*
 * Hangs up the wrapped call with the given status when run; SipAccount.hangup posts it after
 * clearing the handler's queue.
 */
package ru.priravik.voiplib

import org.pjsip.pjsua2.CallOpParam
import org.pjsip.pjsua2.pjsip_status_code

internal class HangupTask(private val call: VoIpCall, private val what: pjsip_status_code): Runnable {
    override fun run() {
        val param = CallOpParam()
        param.statusCode = what
        call.hangup(param)
    }
}
