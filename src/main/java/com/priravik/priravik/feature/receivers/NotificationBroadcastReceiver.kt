/*
 * Handles broadcasts fired from the app's notifications: a button tap on a push message, or a
 * notification being dismissed. onReceive hands the work to a GlobalScope coroutine, and receive
 * performs dependency injection first, so both injected fields are only touched after injection
 * succeeds. A button tap stores the message with the button key, may open the button's link, and
 * then deletes the message. A dismissal either refreshes or clears the active notification, or
 * marks the listed messages inactive and deletes them. The companion's extra keys are the names
 * senders must use when building these intents.
 */
package com.priravik.priravik.feature.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.interactor.SavedItemDao
import com.priravik.priravik.model.OrderMessage
import com.priravik.priravik.model.ParamOption
import com.priravik.priravik.utils.NotificationCenter
import com.priravik.priravik.view.browseLink
import javax.inject.Inject
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NotificationBroadcastReceiver : BroadcastReceiver() {

    @Inject
    internal lateinit var pushMessagesInteractor: SavedItemDao

    @Inject
    internal lateinit var notificationCenter: NotificationCenter

    override fun onReceive(context: Context?, intent: Intent?) {
        // Running in GlobalScope lets the storage calls suspend without blocking onReceive; any
        // exception thrown is only printed by CoroutineExceptionLogger.
        GlobalScope.launch(CoroutineExceptionLogger) {
            receive(context, intent)
        }
    }

    private suspend fun receive(context: Context?, intent: Intent?) {
        try {
            // If injection throws, the broadcast is dropped silently, because the lateinit fields
            // would still be unset.
            PriravikApplication.applicationComponent.inject(this)
        } catch (e: Throwable) {
            return
        }

        intent ?: return

        val action = intent.action ?: return
        val packageName = context?.packageName ?: ""
        // Actions are prefixed with the package name
        val actionName = action.replace(packageName, "")

        // The stripped action picks the branch, e.g.
        // "com.priravik.priravik.NOTIFICATION_PUSH_ACTION" with package "com.priravik.priravik"
        // gives ".NOTIFICATION_PUSH_ACTION". Unknown actions do nothing.
        when (actionName) {
            ".NOTIFICATION_PUSH_ACTION" -> {
                // Without a message extra there is nothing to record or delete, so the broadcast
                // is ignored.
                val extraPushMessage = intent.getParcelableExtra<OrderMessage?>(getExtraPushMessage()) ?: return
                val extraPushMessageButton = intent.getParcelableExtra<ParamOption?>(getExtraPushMessageButton())
                // With no button extra, the message is still deleted below.
                extraPushMessageButton?.let { button ->
                    pushMessagesInteractor.saveItem(extraPushMessage, null, button.key)
                    // A null or empty link only skips opening the browser; the save above has
                    // already happened.
                    button.unit?.takeIf { it.isNotEmpty() }?.let { url ->
                        context?.let { it.browseLink(url, false) }
                    }
                }
                pushMessagesInteractor.deleteItem(extraPushMessage.uuid)
            }
            ".NOTIFICATION_CANCELLED" -> {
                // Both flags default to false, so a missing extra falls through to the UUID-list
                // handling.
                val extraActiveMessage = intent.getBooleanExtra(getExtraActiveMessage(), false)
                if (extraActiveMessage) {
                    val extraRestoreActiveMessage = intent.getBooleanExtra(getExtraRestoreActiveMessage(), false)
                    if (extraRestoreActiveMessage) {
                        notificationCenter.refreshActiveNotification(5000)
                    }
                    else {
                        notificationCenter.clearActiveNotification()
                    }
                    // Active-notification dismissals never touch the stored message list.
                    return
                }

                // A null list matches nothing, so both lists end up empty and the save and delete
                // below get empty input.
                val extraUuidList = intent.getStringArrayListExtra(getExtraUuidList())
                val messages = pushMessagesInteractor.getAllItems()
                val savedMessages = messages.mapNotNull { message ->
                    if (extraUuidList?.contains(message.uuid) == true) {
                        message.isActive = false
                        message
                    }
                    else {
                        null
                    }
                }

                // This selects the same messages as savedMessages, but keeps only their UUIDs.
                val deletedMessages = messages.mapNotNull { message ->
                    if (extraUuidList?.contains(message.uuid) == true) {
                        message.uuid
                    }
                    else {
                        null
                    }
                }

                // The save runs before the delete on the same messages, so the inactive flag is
                // written before they are removed.
                pushMessagesInteractor.saveItems(savedMessages)
                pushMessagesInteractor.deleteItems(deletedMessages)
            }
        }

    }

    /**
     * Acts as both the context key and the handler, so one object can be added directly to launch.
     */
    private object CoroutineExceptionLogger : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    companion object {
        private const val EXTRA_UUID_LIST = "extraUuidList"
        private const val EXTRA_ACTIVE_MESSAGE = "extraActiveMessage"
        private const val EXTRA_RESTORE_ACTIVE_MESSAGE = "extraRestoreActiveMessage"
        private const val EXTRA_PUSH_MESSAGE = "extraPushMessage"
        private const val EXTRA_PUSH_MESSAGE_BUTTON = "extraPushMessageButton"

        fun getExtraUuidList() = EXTRA_UUID_LIST

        fun getExtraActiveMessage() = EXTRA_ACTIVE_MESSAGE

        fun getExtraRestoreActiveMessage() = EXTRA_RESTORE_ACTIVE_MESSAGE

        fun getExtraPushMessage() = EXTRA_PUSH_MESSAGE

        fun getExtraPushMessageButton() = EXTRA_PUSH_MESSAGE_BUTTON
    }
}
