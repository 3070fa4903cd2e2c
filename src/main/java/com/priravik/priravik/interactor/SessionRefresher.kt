/*
 * Contract that reports session activity and refreshes it for a user, section and time range.
 */
package com.priravik.priravik.interactor

import android.content.Context

interface SessionRefresher {
    fun isSessionActive(): Boolean
    suspend fun refreshSession(
        context: Context,
        userId: String,
        orderSection: Int,
        fromTime: Long,
        toTime: Long
    )
}
