/*
 * Base for app screens that ties each activity to the dependency graph, a main-thread coroutine
 * scope and the auth and socket-message lifecycles. attachBaseContext applies the stored locale
 * before any view exists. onCreate then creates a SupervisorJob and builds the view component that
 * fills the @Inject fields; once per process, it also asks the application to initialise its
 * dependencies. onStart and onStop register and unregister the auth observer and the socket
 * listener, so both are attached only while the screen is started, and onDestroy cancels the job
 * and drops the component. Uncaught coroutine failures pass through reportError to onError, which
 * restarts the app on RestartAppException and otherwise ignores them.
 */
package com.priravik.priravik.feature.core

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.priravik.base.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.api.ParamsProvider
import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.api.hosts.HostManager
import com.priravik.priravik.auth.presenter.AuthPresenterView
import com.priravik.priravik.auth.presenter.AuthView
import com.priravik.priravik.cache.PictureCache
import com.priravik.priravik.cache.PictureViewController
import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.di.component.MainComponent
import com.priravik.priravik.di.factory.BaseViewModule
import com.priravik.priravik.exceptions.RestartAppException
import com.priravik.priravik.exceptions.WrappedException
import com.priravik.priravik.feature.debug.DebugPreferencesProvider
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.interactor.AppSettingsInteractor
import com.priravik.priravik.locationcenter.LocationCenterApi
import com.priravik.priravik.map.style.MapStyleLoader
import com.priravik.priravik.model.City
import com.priravik.priravik.repository.LocalDataSource
import com.priravik.priravik.repository.MessageFilter
import com.priravik.priravik.repository.RideStorage
import com.priravik.priravik.repository.SocketMessageSource
import com.priravik.priravik.utils.AppRuntime
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.utils.HelperFunctions
import com.priravik.priravik.utils.LocaleSettings
import com.priravik.priravik.utils.NotificationCenter
import com.priravik.priravik.prefs.Prefs
import com.priravik.priravik.view.ViewUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

abstract class BaseActivity2 : AppCompatActivity(), AuthView, MessageFilter {

    @Inject
    lateinit var mapStyleManager: MapStyleLoader

    var activityComponent: MainComponent? = null

    @Inject
    lateinit var imageLoader: PictureViewController

    @Inject
    lateinit var mNotificationCenter: NotificationCenter

    @Inject
    lateinit var mLocalDataSource: RideStorage

    @Inject
    lateinit var mNewLocalDataSource: LocalDataSource

    @Inject
    lateinit var mNetworkManager: NetworkManager

    @Inject
    internal lateinit var mWebSocketService: WebSocketService

    @Inject
    internal lateinit var socketMessagesInteractor: SocketMessageSource

    @Inject
    lateinit var pictureCache: PictureCache

    @Inject
    lateinit var memoryCache: DebugStore

    @Inject
    lateinit var apiService: ParamsProvider

    @Inject
    lateinit var hostManager: HostManager

    @Inject
    lateinit var preferencesStore: Prefs

    @Inject
    lateinit var authPresenter: AuthPresenterView

    @Inject
    lateinit var settingsInteractor: AppSettingsInteractor

    @Inject
    lateinit var locationCenter: LocationCenterApi

    @Inject
    lateinit var debugManagerWrapper: DebugPreferencesProvider

    /**
     * Read by applyNavBarStyle: true gives a divider colour on API 28+ or a bottom shadow view on
     * API 27, while false makes the divider transparent or hides the shadow.
     */
    open val shouldShowNavBarShadow: Boolean
        get() = true

    /**
     * Passed to addAuthObserver in onStart; onCreate resets it to true, so a subclass that changes
     * it must do so after super.onCreate.
     */
    open var refreshAuth = true
    open var resumed = false

    /**
     * Guards onDestroy, because the lateinit job is assigned only in onCreate and reading it
     * unassigned would throw UninitializedPropertyAccessException.
     */
    private var jobStarted = false
    /**
     * Parent of every coroutine launched through coroutineContext; as a SupervisorJob, one failed
     * child does not cancel its siblings.
     */
    private lateinit var job: Job

    /**
     * Installed in coroutineContext so that exceptions not caught by coroutines in this scope go
     * to reportError.
     */
    private class BaseActivityExceptionHandler(
        private val activity: BaseActivity2
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) =
            activity.reportError(context, exception)
    }

    companion object {

        /**
         * Held in the companion, so it is shared by all instances and subclasses in the process;
         * only the first onCreate after process start triggers initDependencies.
         */
        private var firstRun = true
    }

    private fun reportError(context: CoroutineContext, e: Throwable) {
        try {
            e.printStackTrace()

            // Only non-cancellation exceptions reach onError; a cancellation is rethrown so the
            // catch logs it without user-visible handling.
            if (e !is CancellationException) {
                onError(e as Exception)
                return
            }
            throw e
        } catch (th: Throwable) {
            // Reached for a rethrown cancellation or for anything onError throws. The wrapper
            // carries the concrete class name, the log message includes the thread name, and a
            // failing Crashlytics call is swallowed so nothing escapes the handler.
            val wrapped = WrappedException(javaClass.name, th)
            Log.e(null, "[${Thread.currentThread().name}]", wrapped)
            try {
                FirebaseCrashlytics.getInstance().recordException(wrapped)
            } catch (ignored: Throwable) {
            }
        }
    }

    /**
     * The base handling covers only RestartAppException; subclasses override it to handle other
     * errors.
     */
    override fun onError(e: Exception?) {
        if (e is RestartAppException) {
            // simply restart if not in wrong os state
            if (!TrackingService.isRunning(applicationContext)) {
                // When there is no launch intent nothing happens; otherwise every activity in this
                // task's affinity is finished and the launch activity is started in a new task.
                packageManager.getLaunchIntentForPackage(packageName)?.let {
                    androidx.core.app.ActivityCompat.finishAffinity(this)
                    it.addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                                or Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                    startActivity(it)
                }
            }
        } else {
            // do not handle
        }
    }

    /**
     * Wraps the base context before the activity uses it, so resources resolve in the stored
     * locale; SplitCompat then lets this activity load code and resources from installed split
     * modules.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(
            HelperFunctions.wrapContextWithLocale(
                newBase,
                LocaleSettings.LocaleHelperSettings.getInstance().getLocale()
            )
        )
        com.google.android.play.core.splitcompat.SplitCompat.installActivity(this)
    }

    /**
     * Built anew on each read from the one job, the main dispatcher and a fresh handler; reading
     * it before onCreate assigns job throws.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main + BaseActivityExceptionHandler(this)

    /**
     * Returns false when inflating the layout throws, and by then the activity is finishing, so
     * the caller should stop setting up views.
     */
    open fun setContentViewSafe(layoutResId: Int): Boolean {
        var result = true
        try {
            setContentView(layoutResId)
        } catch (e: Throwable) {
            e.printStackTrace()
            // If the application flag is already set, only this screen closes; otherwise the flag
            // is set, the whole task is finished and the app is restarted.
            if (PriravikApplication.isActive) {
                finish()
            } else {
                PriravikApplication.isActive = true
                androidx.core.app.ActivityCompat.finishAffinity(this)
                AppRuntime.restartApplication()
            }
            result = false
        }
        // Styling runs only after a successful inflation, because the API 27 path looks for views
        // inside the content frame and adds views to it.
        if (result) {
            applyNavBarStyle()
        }
        return result
    }

    /**
     * createViewComponent may return null, in which case activityComponent stays null and no
     * fields are injected.
     */
    open fun initActivityComponent() {
        activityComponent = PriravikApplication.applicationComponent
            .createViewComponent(BaseViewModule(this))
            .also {
                // Fills the @Inject fields, which must be set before onStart uses authPresenter
                // and socketMessagesInteractor.
                it?.injectCitiesView(this)
            }
    }

    /**
     * Any exception here is swallowed by runCatching. Nothing is done for a finishing or destroyed
     * activity, below API 27, or in multi-window mode.
     */
    protected fun applyNavBarStyle() {
        runCatching {
            if (isActive && Build.VERSION.SDK_INT >= 27 && !isInMultiWindowMode) {
                if (Build.VERSION.SDK_INT >= 28) {
                    window?.navigationBarDividerColor =
                            if (shouldShowNavBarShadow) {
                                androidx.core.content.ContextCompat.getColor(this, R.color.BlackDivider)
                            } else {
                                Color.TRANSPARENT
                            }
                } else if (Build.VERSION.SDK_INT >= 27) {
                    // On API 27 a shadow view is added at the bottom of the content frame, and an
                    // existing one is found by its id and reused, so repeated calls do not stack
                    // views.
                    val contentView = findViewById<View>(android.R.id.content)
                    var navBarShadow =
                        contentView?.findViewById<View>(R.id.vNavBarShadow)
                    if (shouldShowNavBarShadow) {
                        if (navBarShadow == null) {
                            navBarShadow = LayoutInflater.from(this).inflate(
                                R.layout.view_nav_bar_shadow,
                                contentView as? ViewGroup,
                                false
                            )
                            (contentView as? ViewGroup)?.addView(navBarShadow)
                            (navBarShadow?.layoutParams as? FrameLayout.LayoutParams)?.run {
                                gravity = Gravity.BOTTOM
                            }
                            navBarShadow?.requestLayout()
                        }
                        if (Build.VERSION.SDK_INT < 30) {
                            val isLayoutNoLimits =
                                (window.attributes.flags and WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0
                            // With FLAG_LAYOUT_NO_LIMITS the content extends behind the navigation
                            // bar, so the shadow is raised by the bar's height to sit on top of
                            // it; otherwise it rests at the frame bottom.
                            if (isLayoutNoLimits) {
                                ViewUtils.setMarginBottom(
                                    navBarShadow,
                                    AppUtils.getNavigationBarHeight(this)
                                )
                            } else {
                                ViewUtils.setMarginBottom(navBarShadow, 0)
                            }
                        } else {
                            ViewUtils.setMarginBottom(navBarShadow, 0)
                        }
                        ViewUtils.show(navBarShadow)
                    } else {
                        ViewUtils.hide(navBarShadow)
                    }
                }
            }
        }
    }

    /**
     * isDestroyed exists only from API 17, so older versions check isFinishing alone.
     */
    override val isActive: Boolean
        get() = !isFinishing && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed)

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {

        HelperFunctions.wrapContextWithLocale(
            this,
            LocaleSettings.LocaleHelperSettings.getInstance().getLocale()
        )

        super.onCreate(savedInstanceState)
        // Created before anything can launch in this scope; jobStarted records that it now exists.
        job = SupervisorJob()
        jobStarted = true


        refreshAuth = true
        resumed = true
        // Injection runs inside this onCreate, so a subclass cannot use its @Inject fields until
        // super.onCreate returns.
        initActivityComponent()


        // The safe cast skips initialisation when the application context is not a
        // PriravikApplication, but firstRun is cleared either way.
        if (firstRun) {
            firstRun = false
            (applicationContext as? PriravikApplication)?.initDependencies()
        }
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        if (jobStarted) {
            // Cancelling the parent job cancels every coroutine still running in this scope.
            job.cancel()
        }
        activityComponent = null
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        // Paired with removeAuthObserver in onStop, so the observer is attached only while the
        // activity is started.
        authPresenter.addAuthObserver(refreshAuth)
        socketMessagesInteractor.addListener(this)
    }

    @CallSuper
    override fun onStop() {
        super.onStop()
        authPresenter.removeAuthObserver()
        socketMessagesInteractor.removeListener(this)
    }

    // region AuthView

    override fun showUpdateMessage(message: String, link: String) = false

    override val hostContext: Context
        get() = this

    override fun suggestCity(city: City, forceCitiesUpdate: Boolean) {
        // do nothing
    }

    override fun deepLinkHandled(action: String?, deepLink: Uri?) = Unit

    // endregion

    // region MessageFilter

    override fun onAuth() {

    }

    /**
     * Returns false for every message; subclasses override it to receive socket messages.
     */
    override fun accepts(message: Any): Boolean = false

    // endregion
}
