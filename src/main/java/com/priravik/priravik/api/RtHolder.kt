/*
 * Hands out a freshly created request timestamp on each call, with nothing cached.
 */
package com.priravik.priravik.api

/**
 * Gives the request timestamp sent as "rt"; a new one is taken for every request.
 */
object RtHolder {

    @JvmStatic
    fun get(): RequestTimestamp = RequestTimestamp.create()
}
