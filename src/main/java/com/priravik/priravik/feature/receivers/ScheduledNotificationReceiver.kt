/*
 * Handles a scheduled broadcast carrying an order message, and acts only on the "LOGIN" type. When
 * no auth is cached and the login screen is not on top, it replaces the message text with a login
 * reminder localized to the app's chosen language. It then posts the message through
 * NotificationCenter in a main-thread coroutine. Injection runs first inside the try, so any
 * failure, including a missing context, ends the broadcast silently.
 */
package com.priravik.priravik.feature.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.model.OrderMessage
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.utils.HelperFunctions
import com.priravik.priravik.utils.LocaleSettings
import com.priravik.priravik.utils.NotificationCenter
import javax.inject.Inject
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Locale

class ScheduledNotificationReceiver : BroadcastReceiver() {
    @Inject
    lateinit var authInteractor: AuthInteractor

    @Inject
    lateinit var notificationCenter: NotificationCenter

    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            PriravikApplication.applicationComponent.inject(this)
            // This key has the same value as NotificationBroadcastReceiver's EXTRA_PUSH_MESSAGE,
            // so the same message parcel is read.
            val message = intent?.getParcelableExtra<OrderMessage?>("extraPushMessage")
                ?: return

            if (message.messageType != "LOGIN") {
                return
            }

            // A null context makes the !! throw, which the outer catch swallows. Both conditions
            // must hold for a reminder to be shown.
            if (!authInteractor.hasCachedAuth() && !AppUtils.isTopActivity(context!!, LoginActivity::class.java)) {
                message.setMessageText(notificationCenter.getLoginReminderText(
                    HelperFunctions.wrapContextWithLocale(context, Locale(LocaleSettings.getInstance().getLanguage())),
                    "LOGIN"
                ))

                // The Main dispatcher moves the post onto the main thread; exceptions inside the
                // coroutine escape the surrounding try and are only printed.
                GlobalScope.launch(Dispatchers.Main + CoroutineExceptionLogger) {
                    notificationCenter.processNewPushMessage(message)
                }
            }
        }
        catch (e: Throwable) {
            // Every exception before the launch ends here, with no logging.
            return
        }
    }

    private object CoroutineExceptionLogger : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }
}
