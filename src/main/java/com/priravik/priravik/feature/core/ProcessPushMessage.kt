/*
 * While the activity is active, clears its current push message and, when the message has a uuid,
 * deletes local rides with that id.
 */
package com.priravik.priravik.feature.core

import com.priravik.priravik.model.OrderMessage

suspend fun BaseActivity.processPushMessage(pushMessage: OrderMessage) {
    if (this.isActive) {
        val pushId = pushMessage.uuid
        currentPushMessage = null
        if (pushId != null) {
            mNewLocalDataSource.deleteRidesByIds(listOf(pushId))
        }
    }
}
