/*
 * Base for VoIP callback listeners: every callback of the stub gets an empty body, so subclasses
 * override only the events they need.
 */
package ru.priravik.voiplib.connection

import ru.priravik.voiplib.VoIpCallback

abstract class AbstractVoipListener : VoIpCallback.VoIpCallbackStub() {
    override fun onMessageReceived(message: String?) {}
    override fun onErrorReceived(error: String?) {}
    override fun onCallFailed() {}
    override fun onCallStarted() {}
    override fun onCallEnded() {}
    override fun onStatusChanged(statusMessage: String?) {}
    override fun onCallConnected() {}
}
