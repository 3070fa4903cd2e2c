/*
 * Wraps the pjsua2 endpoint, which must be driven in a fixed order. initialize creates and
 * initializes the library. start opens the transport, starts the library and stores the VoIP
 * service. placeCall then builds the account, which account() hands out. The endpoint holds at
 * most one SipAccount, and each placeCall replaces it.
 */
package ru.priravik.voiplib

import org.pjsip.pjsua2.Endpoint
import org.pjsip.pjsua2.EpConfig
import org.pjsip.pjsua2.TransportConfig
import org.pjsip.pjsua2.pjsip_transport_type_e

/**
 * The pjsua2 endpoint of the VoIP service and its one SIP account.
 */
class SipCore : Endpoint() {

    private val epConfig = EpConfig()

    private var service: VoIpService? = null

    private var account: SipAccount? = null

    /**
     * Creates and initializes the library, which is then in the INIT state.
     */
    fun initialize(userAgent: String?) {
        libCreate()
        // A null user agent keeps the library's default.
        if (userAgent != null) {
            epConfig.uaConfig.userAgent = userAgent
        }
        libInit(epConfig)
    }

    /**
     * Opens the UDP transport on any free port, starts the library and sets up the account. The
     * registration itself starts later, through setRegistration.
     */
    fun start(login: String, password: String, registrar: String, stunServer: String, service: VoIpService) {
        // The transport has to exist before libStart. The service is stored before placeCall
        // because placeCall returns early without one.
        transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP, TransportConfig())
        libStart()
        this.service = service
        placeCall(login, password, registrar)
    }

    /**
     * The account; the calling thread is registered with the library first, since binder calls
     * arrive on threads pjsua2 does not know.
     */
    fun account(): SipAccount? {
        // Registration is per thread and checked first, so each thread is registered only once.
        if (!libIsThreadRegistered()) {
            libRegisterThread(Thread.currentThread().name)
        }
        return account
    }

    /**
     * Sets the account up for the given credentials and registrar. Only calls coming from the
     * registrar's host are taken.
     */
    fun placeCall(login: String, password: String, registrar: String) {
        // Before start has run there is no service, and nothing is set up.
        val service = service ?: return
        // The 30-second interval goes into the account configuration together with the registrar
        // and the credentials.
        val config = SipAccountConfig(RETRY_INTERVAL_SEC).apply {
            setRegistrar(registrar)
            setCredentials(login, password)
        }
        // The old account is deleted before its replacement is created, so the endpoint never
        // holds two.
        account?.delete()
        account = SipAccount(service).apply {
            // The filter gets the registrar's host: "pbx:5060" gives "pbx", and a registrar
            // without a colon is used whole.
            setCallerFilter(registrar.substringBefore(':'))
            create(config)
        }
    }

    companion object {
        private const val RETRY_INTERVAL_SEC = 30L
    }
}
