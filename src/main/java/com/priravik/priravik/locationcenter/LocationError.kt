/*
 * Error result carrying the cause and optional extra data, such as a resolvable ApiException.
 */
package com.priravik.priravik.locationcenter

data class LocationError(
        val exception: Throwable? = null,
        val data: Any? = null
)
