package com.priravik.priravik.exceptions

/**
 * Exception used to indicate a ping redirect
 */
open class PingRedirectException(val redirectCode: Int, val location: String?) : Exception("")
