/*
 * Process-wide application class that sets up shared static state, configuration, dependency
 * injection and third-party SDKs when the process starts. onCreate stores the instance, records
 * first launch, registers the config from createAppConfig, builds the Dagger component,
 * initializes Crashlytics, analytics, locale, theme and fonts, then watches the process lifecycle.
 * Injection of analytics, notification center and remote config happens later in initDependencies,
 * which callers must invoke after onCreate. Until then the lifecycle callbacks skip analytics.
 * Subclasses customize startup by overriding createAppConfig, initApplicationComponent and
 * buildFlavor.
 */
package com.priravik.priravik

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration.UI_MODE_NIGHT_MASK
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import android.location.Location
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.play.core.splitcompat.SplitCompat
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.priravik.priravik.analytics.AppSessionCallback
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.di.component.AppComponent
import com.priravik.priravik.di.component.DaggerMainApplicationComponent
import com.priravik.priravik.di.factory.AnalyticsModule
import com.priravik.priravik.di.factory.ApplicationModule
import com.priravik.priravik.di.factory.AppModule
import com.priravik.priravik.di.factory.ApiModule
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.utils.AppRuntime
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.utils.LocaleSettings
import com.priravik.priravik.utils.NotificationCenter
import com.priravik.priravik.utils.NotificationHelper
import com.priravik.priravik.utils.ThemeHandler
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ru.priravik.tools.DeviceInfo
import ru.priravik.tools.remoteconfig.RemoteConfigManager
import java.util.UUID

@SuppressLint("Registered")
open class PriravikApplication : android.app.Application() {

    companion object {

        /**
         * Assigned at the start of onCreate; reading it or calling getInstance earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var context: PriravikApplication

        var lastLocation: Location? = null

        /**
         * Written by the process lifecycle observer: true after ON_START, false after ON_STOP.
         */
        var isForeground: Boolean = false

        var isActive: Boolean = false

        /**
         * Computed once in onCreate from the night bits of uiMode, so a later configuration change
         * does not update it here.
         */
        var isDarkTheme: Boolean = false
            private set

        /**
         * Captured in onCreate before AppRuntime's stored flag is set to false, so it keeps the
         * value read at this start.
         */
        var isFirstLaunch: Boolean = false
            private set

        /**
         * Built in initApplicationComponent; initDependencies uses it to inject this instance.
         */
        lateinit var applicationComponent: AppComponent

        @JvmStatic
        fun getInstance(): PriravikApplication = context
    }

    private val logTag = "PriravikApplication"

    /**
     * Empty by default; subclasses override it to report their flavor.
     */
    open val buildFlavor: String
        get() = ""

    lateinit var notificationCenter: NotificationCenter

    lateinit var commonAnalytics: AppSessionCallback

    lateinit var remoteConfigManager: RemoteConfigManager

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Lets Play Core split modules installed on demand expose their code and resources to this
        // context.
        SplitCompat.install(this)
    }

    open fun initApplicationComponent() {

        // Every module receives the companion context, so onCreate must assign context before
        // calling this.
        applicationComponent = DaggerMainApplicationComponent.builder()
                .setCoreModule(AppModule(context))
                .setAppModule(ApplicationModule(context))
                .setNetworkModule(ApiModule())
                .setDependencies(AnalyticsModule(context))
                .build()

    }

    override fun onCreate() {
        super.onCreate()
        // Must run first, since initApplicationComponent and getInstance read context.
        context = this
        isFirstLaunch = AppRuntime.isFirstOpen()
        AppRuntime.setFirstOpen(false)
        // Registers the config before initCrashlytics reads AppConfig.getInstance().isDebug; when
        // createAppConfig returns null, nothing is registered here.
        createAppConfig()?.let { AppConfig.setConfiguration(it) }
        initApplicationComponent()
        isDarkTheme = (resources.configuration.uiMode and UI_MODE_NIGHT_MASK) == UI_MODE_NIGHT_YES
        // Notification channels exist only from API 26, so older versions skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.createChannels(this)
        }
        initCrashlytics()
        initFirebaseAnalytics()
        LocaleSettings.getInstance().setup(this)
        ThemeHandler.getInstance().loadTheme(this)
        FontManager.loadFonts(this)

        // ON_START fires when the first activity of the process starts, and ON_STOP fires after
        // the last one stops.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onEnterForeground() {
                isForeground = true
                // commonAnalytics is injected only in initDependencies, so session events before
                // that call are not reported.
                if (::commonAnalytics.isInitialized) {
                    commonAnalytics.onSessionResumed()
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onEnterBackground() {
                isForeground = false
                if (::commonAnalytics.isInitialized) {
                    commonAnalytics.onSessionFolded()
                }
            }
        })
    }

    open fun initDependencies() {
        // The isInitialized check makes injection and the remote-config fetch run once per
        // process, while the reminder check below runs on every call.
        if (!::commonAnalytics.isInitialized) {
            applicationComponent.injectApplication(this)
            commonAnalytics.logDeviceInfo(this)
            if (AppUtils.isGooglePlayAvailable(this)) {
                // Runs the remote config update and A/B logging in a global coroutine; a failure
                // only prints a stack trace through AppExceptionHandler.
                GlobalScope.launch(AppExceptionHandler(CoroutineExceptionHandler.Key)) {
                    remoteConfigManager.updateRemoteConfig()
                    commonAnalytics.logAbTests(this@PriravikApplication, remoteConfigManager)
                }
            }
        }
        // Schedules the reminder only on first launch, for the brand checked by AppUtils, and only
        // once injection has set notificationCenter.
        if (::notificationCenter.isInitialized && AppUtils.isMaximBrand() && isFirstLaunch) {
            notificationCenter.scheduleLoginReminder(this)
        }
    }

    protected fun initFirebaseAnalytics() {
        val crashlytics = FirebaseAnalytics.getInstance(applicationContext)
        val deviceId = DeviceInfo.getDeviceId(this)
        // A null or empty device id produces a new random UUID on each start, so the analytics
        // user id then changes between launches.
        val userId = if (deviceId.isNullOrEmpty()) UUID.randomUUID().toString() else deviceId
        crashlytics.setUserId(userId)
    }

    protected fun initCrashlytics() {
        FirebaseApp.initializeApp(this)
        // Crash collection is disabled when the registered config reports debug.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(!AppConfig.getInstance().isDebug)
    }

    /**
     * Returns null by default, which leaves AppConfig unset in onCreate.
     */
    open fun createAppConfig(): AppConfig? {
        return null
    }
}
