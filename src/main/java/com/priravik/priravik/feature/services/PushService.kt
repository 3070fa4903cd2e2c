/*
 * Moves each Firebase Cloud Messaging callback into a coroutine on GlobalScope, so the work is not
 * tied to this service instance. The lateinit fields are filled by the application component in
 * onCreate. onCreate runs before the message and token callbacks that read them.
 */
package com.priravik.priravik.feature.services

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.priravik.priravik.AppExceptionHandler
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.cache.PictureViewController
import com.priravik.priravik.di.component.PushServiceInjector as PushServiceComponent
import com.priravik.priravik.interactor.AppSettingsInteractor
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.model.OrderMessage
import com.priravik.priravik.utils.NotificationCenter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The server's pushes: each message's data is an order message for the notification centre, and
 * a new token is sent to the server at once.
 */
class PushService : FirebaseMessagingService() {

    lateinit var pushClient: AuthInteractor

    lateinit var pushStorage: NotificationCenter

    lateinit var pushConfig: AppSettingsInteractor

    lateinit var pushPreferences: PictureViewController

    override fun onCreate() {
        super.onCreate()
        (PriravikApplication.applicationComponent as PushServiceComponent).injectPushService(this)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // The data map is converted before the coroutine starts, so the coroutine never touches
        // the RemoteMessage itself.
        val pushMessage = OrderMessage(message.data)
        // Handed to the notification centre on the main dispatcher.
        GlobalScope.launch(Dispatchers.Main + AppExceptionHandler(CoroutineExceptionHandler.Key)) {
            pushStorage.processNewPushMessage(pushMessage)
        }
    }

    override fun onNewToken(token: String) {
        // Sending the token is server work, so it runs on the IO dispatcher.
        GlobalScope.launch(Dispatchers.IO + AppExceptionHandler(CoroutineExceptionHandler.Key)) {
            pushConfig.sendPushToken(token, true)
        }
    }
}
