/*
 * Base for app services that gives each service a main-thread coroutine scope, an injected feature
 * component and an auth observer for its whole lifetime. onCreate applies the stored locale,
 * creates a SupervisorJob and builds the component that fills the @Inject fields. It then adds the
 * auth observer, which needs that injection first. onDestroy removes the observer, cancels the job
 * and clears the component, and coroutine failures not caught in the scope go through reportError
 * to onError.
 */
package com.priravik.priravik.feature.core

import android.app.Service
import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.annotation.CallSuper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.auth.presenter.AuthPresenterView
import com.priravik.priravik.auth.presenter.AuthView
import com.priravik.priravik.cache.PictureCache
import com.priravik.priravik.di.component.FeatureComponent
import com.priravik.priravik.di.factory.BaseServiceModule
import com.priravik.priravik.exceptions.WrappedException
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.model.City
import com.priravik.priravik.repository.RideStorage
import com.priravik.priravik.utils.HelperFunctions
import com.priravik.priravik.utils.LocaleSettings
import com.priravik.priravik.utils.NotificationCenter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

abstract class BaseService : Service(), AuthView {

    var component: FeatureComponent? = null
        /**
         * Only this class assigns it: it is set in onCreate and cleared in onDestroy.
         */
        private set

    @Inject
    lateinit var localDataSource: RideStorage

    @Inject
    lateinit var notificationCenter: NotificationCenter

    @Inject
    lateinit var networkManager: NetworkManager

    @Inject
    internal lateinit var webSocketService: WebSocketService

    @Inject
    lateinit var pictureCache: PictureCache

    @Inject
    lateinit var authPresenter: AuthPresenterView

    /**
     * Lets onDestroy skip cancelling when onCreate never assigned the lateinit job.
     */
    private var jobStarted = false
    private lateinit var job: Job

    /**
     * Routes exceptions that no coroutine in this scope caught into reportError.
     */
    private class BaseServiceExceptionHandler(private val service: BaseService) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) =
            service.reportError(context, exception)
    }

    /**
     * Cancellations are rethrown into the catch so they are only logged, never shown; anything
     * onError itself throws is wrapped, logged and sent to Crashlytics instead of escaping the
     * handler.
     */
    private fun reportError(context: CoroutineContext, e: Throwable) {
        try {
            if (e !is CancellationException) {
                onError(e as Exception)
            } else {
                throw e
            }
        } catch (th: Throwable) {
            val wrapped = WrappedException(javaClass.name, th)
            Log.e(null, "[${Thread.currentThread().name}]", wrapped)
            try {
                FirebaseCrashlytics.getInstance().recordException(wrapped)
            } catch (ignored: Throwable) {
            }
        }
    }

    /**
     * Reading it before onCreate assigns job throws; each read builds a new handler around the
     * same job.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main + BaseServiceExceptionHandler(this)

    @CallSuper
    override fun onCreate() {
        HelperFunctions.wrapContextWithLocale(
            this,
            LocaleSettings.LocaleHelperSettings.getInstance().getLocale()
        )

        super.onCreate()
        job = SupervisorJob()
        jobStarted = true

        // Injection must finish before the next line, since authPresenter is one of the injected
        // fields; a null component leaves the fields unset.
        component = PriravikApplication.applicationComponent
            .createServiceComponent(BaseServiceModule(this))
            .also { it?.injectFeatureDialog(this) }

        // Called without the refresh flag that activities pass, and removed again in onDestroy.
        authPresenter.addAuthObserver()
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        authPresenter.removeAuthObserver()

        if (jobStarted) {
            // Cancels every coroutine still running in this service's scope.
            job.cancel()
        }
        component = null
    }

    // region AuthView

    override fun showUpdateMessage(message: String, link: String) = false

    override val hostContext: Context
        get() = this

    override fun suggestCity(city: City, forceCitiesUpdate: Boolean) {
        // do nothing
    }

    /**
     * Constant, so a service reports itself active for its whole life, unlike an activity, which
     * checks whether it is finishing.
     */
    override val isActive: Boolean = true

    override fun deepLinkHandled(action: String?, deepLink: Uri?) = Unit

    // endregion

}
