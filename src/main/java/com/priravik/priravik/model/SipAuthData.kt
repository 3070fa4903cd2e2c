/*
 * Holds SIP login credentials and server addresses, mapped by Gson, where registrar comes from the
 * JSON key Server.
 */
package com.priravik.priravik.model

import com.google.gson.annotations.SerializedName

data class SipAuthData(
    @SerializedName("Login")
    val login: String?,
    @SerializedName("Password")
    val password: String?,
    @SerializedName("Server")
    val registrar: String?,
    @SerializedName("StunServer")
    val stun: String?
)
