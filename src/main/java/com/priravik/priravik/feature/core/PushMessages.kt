/*
 * Two BaseActivity extensions share the activity's currentPushMessage and pushMessageRemoval
 * fields. showPushMessages records the message it displays, and removeCurrentPushMessageForOwner
 * deletes that message in a coroutine whose job the next show waits on. Both launch in the
 * activity's own scope.
 */
package com.priravik.priravik.feature.core

import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import kotlinx.coroutines.launch
import ru.priravik.tools.SnackBarExtension

/**
 * Shows the first active stored push message as an indefinite snackbar over the content view. Its
 * first option is the snackbar action; a message without options that belongs to an order gets an
 * action opening that trip. A message NotificationCenter finds expired is not shown.
 */
fun BaseActivity.showPushMessages() {
    launch {
        // A removal still running would otherwise let the removed message be shown again.
        pushMessageRemoval?.join()
        val message = mNewLocalDataSource.getPushMessages()
            .firstOrNull { it.isActive && !it.messageText.isNullOrEmpty() } ?: return@launch
        // Checked after the suspending reads, so a scope cancelled meanwhile shows nothing.
        if (!mNotificationCenter.processExistingPushMessage(message) || !isActive) {
            return@launch
        }
        // Recorded before showing, so removeCurrentPushMessageForOwner knows which message to
        // delete.
        currentPushMessage = message
        val bar = Snackbar.make(contentView, message.messageText, Snackbar.LENGTH_INDEFINITE)
        // Null entries in the buttons list are passed over, and only the first non-null one
        // becomes an action.
        val option = message.params?.buttons?.firstOrNull { it != null }
        if (option != null) {
            bar.setAction(option.value, ActionClickListener(option, this@showPushMessages))
        } else if (!message.orderId.isNullOrEmpty()) {
            bar.setAction(R.string.open_update_link, OpenTripClickListener(this@showPushMessages, this@showPushMessages, message))
        }
        SnackBarExtension.show(bar, null)
    }
}

/**
 * Deletes the shown push message from storage, so it is not shown again.
 */
fun BaseActivity.removeCurrentPushMessageForOwner() {
    // Without a shown message there is nothing to delete.
    val message = currentPushMessage ?: return
    // Kept so the next showPushMessages joins it before reading storage.
    pushMessageRemoval = launch {
        processPushMessage(message)
    }
}
