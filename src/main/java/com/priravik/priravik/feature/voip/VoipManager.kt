/*
 * Contract to connect with credentials, disconnect, check connection state and shut down.
 */
package com.priravik.priravik.feature.voip

interface VoipManager {
    fun connect(uid: String, token: String, sip: String, password: String)
    fun disconnect()
    fun isConnected(): Boolean
    fun shutdown()
}
