/*
 * Fixes the digest credential, registration timing, NAT and media settings of an account
 * configuration at construction. The registrar and login can then be set in either order, because
 * each setter rebuilds the identity URI from both.
 */
package ru.priravik.voiplib

import org.pjsip.pjsua2.AccountConfig
import org.pjsip.pjsua2.AuthCredInfo
import org.pjsip.pjsua2.pjsua_stun_use

class SipAccountConfig(private val retryIntervalSec: Long) : AccountConfig() {
    private val credentials: AuthCredInfo
    private var registrar: String = ""

    init {
        credentials = AuthCredInfo().apply {
            scheme = "Digest"
            realm = "*"
            dataType = 0
        }

        regConfig.run {
            // Registration starts only when setRegistration is called, not when the account is
            // created.
            registerOnAdd = false
            timeoutSec = 300
            retryIntervalSec = this@SipAccountConfig.retryIntervalSec
            firstRetryIntervalSec = 30
            unregWaitMsec = 5000
            dropCallsOnFail = true
        }

        natConfig.run {
            udpKaIntervalSec = 30
            iceEnabled = true
            iceAggressiveNomination =false
            turnEnabled = false
            sipStunUse = pjsua_stun_use.PJSUA_STUN_USE_DEFAULT
            mediaStunUse = pjsua_stun_use.PJSUA_STUN_USE_DEFAULT
            contactRewriteUse = 1
            contactRewriteMethod = 1
        }

        ipChangeConfig.run {
            hangupCalls = true
        }

        mediaConfig.run {
            // Port 0 lets the system pick the media port.
            transportConfig.port = 0
            streamKaEnabled = true
        }
    }

    fun setCredentials(login: String, password: String) {
        sipConfig.authCreds.run {
            // Clearing first keeps a single credential even when this is called repeatedly; the
            // same AuthCredInfo object is refilled.
            clear()
            credentials.username = login
            credentials.data = password
            add(credentials)
        }

        // Before setRegistrar runs, the host part is empty; setRegistrar rebuilds the URI.
        idUri = "\"$login\" <sip:${login}@$registrar>"
    }

    fun setRegistrar(registrar: String) {
        this.registrar = registrar
        regConfig.registrarUri = "sip:$registrar"
        val u = credentials.username ?: ""
        idUri = "\"$u\" <sip:${u}@${registrar}>"
    }
}
