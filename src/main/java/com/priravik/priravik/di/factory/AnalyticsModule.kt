/*
 * Builds the analytics graph: one Analytics instance, a CompositeAnalytics that forwards to six
 * backend trackers and has four ParamProcessor handlers registered on it, plus many narrow
 * screen-level interfaces, each bound to a wrapper built around that shared Analytics. Every
 * provider here is @Singleton, so within one component each interface resolves to a single
 * instance and all wrappers share the same composite. The Context given to the module constructor
 * reaches only the backends that take one and FailedRequestReporter. The remote config manager is
 * also provided here, configured from the app's debug flag.
 */
package com.priravik.priravik.di.factory

import android.content.Context
import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.cache.PictureViewController
import com.priravik.priravik.feature.debug.DebugPreferencesProvider
import com.priravik.priravik.analytics.AddressListener
import com.priravik.priravik.analytics.AddressSearchAnalytics
import com.priravik.priravik.analytics.AddressTracker
import com.priravik.priravik.analytics.AppEvents
import com.priravik.priravik.analytics.AppSessionCallback
import com.priravik.priravik.analytics.AppSessionTracker
import com.priravik.priravik.analytics.AnalyticsMarker
import com.priravik.priravik.analytics.CallMenuTracker
import com.priravik.priravik.analytics.CallMenuTrackerImpl
import com.priravik.priravik.analytics.ChatTracker
import com.priravik.priravik.analytics.ChatTrackerImpl
import com.priravik.priravik.analytics.CitySearchCallback
import com.priravik.priravik.analytics.CitySearchTracker
import com.priravik.priravik.analytics.CommentListener
import com.priravik.priravik.analytics.CountryLoginListener
import com.priravik.priravik.analytics.CountryLoginTracker
import com.priravik.priravik.analytics.DialogHelper
import com.priravik.priravik.analytics.FailedRequestListener
import com.priravik.priravik.analytics.FailedRequestReporter
import com.priravik.priravik.analytics.GoOutCallback
import com.priravik.priravik.analytics.GoOutTracker
import com.priravik.priravik.analytics.LocaleAnalytics
import com.priravik.priravik.analytics.LoginTracker
import com.priravik.priravik.analytics.MainScreenAnalytics
import com.priravik.priravik.analytics.MainScreenListener
import com.priravik.priravik.analytics.MeetPointAnalytics
import com.priravik.priravik.analytics.MeetPointEvents
import com.priravik.priravik.analytics.MeetPointListener
import com.priravik.priravik.analytics.MeetPointTracker
import com.priravik.priravik.analytics.NoOpAnalytics
import com.priravik.priravik.analytics.NotificationAnalytics
import com.priravik.priravik.analytics.OrderDetailsTracker
import com.priravik.priravik.analytics.OrderDetailsTrackerImpl
import com.priravik.priravik.analytics.OrderEditAnalytics
import com.priravik.priravik.analytics.OrderEditListener
import com.priravik.priravik.analytics.OrderListView
import com.priravik.priravik.analytics.OrderMenuTrackerImpl
import com.priravik.priravik.analytics.OrderScreen
import com.priravik.priravik.analytics.OrderScreenCallback
import com.priravik.priravik.analytics.OrderScreenEvents
import com.priravik.priravik.analytics.OrderScreenTracker
import com.priravik.priravik.analytics.OrderScreenTrackerImpl
import com.priravik.priravik.analytics.OrderSelectionCallback
import com.priravik.priravik.analytics.PaymentAnalytics
import com.priravik.priravik.analytics.PhoneEvents
import com.priravik.priravik.analytics.PhoneTracker
import com.priravik.priravik.analytics.PromoAnalytics
import com.priravik.priravik.analytics.PromoListener
import com.priravik.priravik.analytics.RegistrationAnalytics
import com.priravik.priravik.analytics.RegistrationListener
import com.priravik.priravik.analytics.ReplenishTracker
import com.priravik.priravik.analytics.RideEvents
import com.priravik.priravik.analytics.ScreenEvents
import com.priravik.priravik.analytics.ScreenOpenListener
import com.priravik.priravik.analytics.ScreenTracker
import com.priravik.priravik.analytics.SettingsListener
import com.priravik.priravik.analytics.SplashTracker
import com.priravik.priravik.analytics.SupportTracker
import com.priravik.priravik.analytics.TariffEvents
import com.priravik.priravik.analytics.TariffTracker
import com.priravik.priravik.analytics.TemplateAnalytics
import com.priravik.priravik.analytics.TemplateListener
import com.priravik.priravik.analytics.WishAnalytics
import com.priravik.priravik.analytics.WishListener
import com.priravik.priravik.analytics2.AbTestingEventHandler
import com.priravik.priravik.analytics2.Analytics
import com.priravik.priravik.analytics2.AppsFlyerAnalytics
import com.priravik.priravik.analytics2.CompositeAnalytics
import com.priravik.priravik.analytics2.CrashlyticsAnalytics
import com.priravik.priravik.analytics2.FirebaseAnalyticsTracker
import com.priravik.priravik.analytics2.FlurryTracker
import com.priravik.priravik.analytics2.MetrixAnalytics
import com.priravik.priravik.analytics2.OrderIdTracker
import com.priravik.priravik.analytics2.ParamEnricher
import com.priravik.priravik.analytics2.ParamProcessor
import com.priravik.priravik.analytics2.RevenueFilterEventHandler
import com.priravik.priravik.analytics2.SerializingParamProcessor
import ru.priravik.tools.remoteconfig.RemoteConfigManager
import com.priravik.priravik.config.AppConfig
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * The Context is held for the module's lifetime and reused by every provider below that builds a
 * Context-taking object, so all of them receive the same Context.
 */
@Module
class AnalyticsModule(private val context: Context) {

    /**
     * Dagger matches providers by return type, so the method name has no effect on what a consumer
     * gets: injecting OrderSelectionCallback yields OrderMenuTrackerImpl here. The same holds for
     * each one-argument wrapper provider that follows, so renaming a method changes nothing for
     * consumers, while changing a return type moves the binding.
     */
    @Singleton
    @Provides
    fun provideAttributionAnalytics(analytics: Analytics): OrderSelectionCallback {
        return OrderMenuTrackerImpl(analytics)
    }

    @Singleton
    @Provides
    fun provideProfileAnalytics(analytics: Analytics): PromoListener {
        return PromoAnalytics(analytics)
    }

    @Singleton
    @Provides
    fun provideSearchAnalytics(analytics: Analytics): AppEvents {
        // AppEvents is backed by the NotificationAnalytics imported from the analytics package,
        // not the analytics2 class of the same simple name that is built inside the composite
        // below.
        return NotificationAnalytics(analytics)
    }

    @Singleton
    @Provides
    fun provideSplashAnalytics(analytics: Analytics): OrderScreen {
        return LoginTracker(analytics)
    }

    @Singleton
    @Provides
    fun provideMetricsAnalytics(analytics: Analytics): ScreenEvents {
        return ScreenTracker(analytics)
    }

    @Singleton
    @Provides
    fun provideRouteAnalytics(analytics: Analytics): RegistrationListener {
        return RegistrationAnalytics(analytics)
    }

    /**
     * Scoped so one OrderIdTracker exists per component; the two order screen providers below both
     * take it, so OrderScreenTracker and OrderScreenTrackerImpl receive the same object.
     */
    @Singleton
    @Provides
    fun provideEventFilter(): OrderIdTracker {
        return OrderIdTracker()
    }

    @Singleton
    @Provides
    fun provideFilteredAnalytics(analytics: Analytics, filter: OrderIdTracker): OrderScreenCallback {
        return OrderScreenTracker(analytics, filter)
    }

    @Singleton
    @Provides
    fun provideFilteredEventAnalytics(analytics: Analytics, filter: OrderIdTracker): OrderScreenEvents {
        return OrderScreenTrackerImpl(analytics, filter)
    }

    @Singleton
    @Provides
    fun provideVoiceAnalytics(analytics: Analytics): MeetPointListener {
        return MeetPointTracker(analytics)
    }

    @Singleton
    @Provides
    fun provideOrderAnalytics(analytics: Analytics): SettingsListener {
        return LocaleAnalytics(analytics)
    }

    @Singleton
    @Provides
    fun provideAddressAnalytics(analytics: Analytics): DialogHelper {
        return SplashTracker(analytics)
    }

    @Singleton
    @Provides
    fun provideScreenAnalytics(analytics: Analytics): OrderListView {
        return PaymentAnalytics(analytics)
    }

    @Singleton
    @Provides
    fun provideCouponAnalytics(analytics: Analytics): OrderEditListener {
        return OrderEditAnalytics(analytics)
    }

    @Singleton
    @Provides
    fun provideRateAnalytics(analytics: Analytics): CountryLoginListener {
        return CountryLoginTracker(analytics)
    }

    @Singleton
    @Provides
    fun provideUserAnalytics(analytics: Analytics): GoOutCallback {
        return GoOutTracker(analytics)
    }

    @Singleton
    @Provides
    fun provideSupportAnalytics(analytics: Analytics): OrderDetailsTracker {
        return OrderDetailsTrackerImpl(analytics)
    }

    @Singleton
    @Provides
    fun provideBrandAnalytics(analytics: Analytics): MainScreenListener {
        return AddressSearchAnalytics(analytics)
    }

    @Singleton
    @Provides
    fun provideCityAnalytics(analytics: Analytics): CallMenuTracker {
        return CallMenuTrackerImpl(analytics)
    }

    @Singleton
    @Provides
    fun provideTripAnalytics(analytics: Analytics): ScreenOpenListener {
        return ReplenishTracker(analytics)
    }

    @Singleton
    @Provides
    fun provideBalanceAnalytics(analytics: Analytics): ChatTracker {
        return ChatTrackerImpl(analytics)
    }

    @Singleton
    @Provides
    fun provideDriverAnalytics(analytics: Analytics): WishListener {
        return WishAnalytics(analytics)
    }

    @Singleton
    @Provides
    fun provideCrashAnalytics(analytics: Analytics): CitySearchCallback {
        return CitySearchTracker(analytics)
    }

    @Singleton
    @Provides
    fun provideCallAnalytics(analytics: Analytics): CommentListener {
        return SupportTracker(analytics)
    }

    @Singleton
    @Provides
    fun provideCardAnalytics(analytics: Analytics): TemplateListener {
        return TemplateAnalytics(analytics)
    }

    @Singleton
    @Provides
    fun provideTariffAnalytics(analytics: Analytics): TariffEvents {
        return TariffTracker(analytics)
    }

    /**
     * AnalyticsMarker is bound to NoOpAnalytics, which is still handed the shared Analytics like
     * the other wrappers.
     */
    @Singleton
    @Provides
    fun provideApacheLogAnalytics(analytics: Analytics): AnalyticsMarker {
        return NoOpAnalytics(analytics)
    }

    @Singleton
    @Provides
    fun provideSessionAnalytics(analytics: Analytics): AppSessionCallback {
        return AppSessionTracker(analytics)
    }

    @Singleton
    @Provides
    fun provideEventTracking(analytics: Analytics): AddressListener {
        return AddressTracker(analytics)
    }

    @Singleton
    @Provides
    fun provideNotificationAnalytics(analytics: Analytics): FailedRequestListener {
        // The only wrapper provider that passes the module's Context as well as the Analytics.
        return FailedRequestReporter(context, analytics)
    }

    @Singleton
    @Provides
    fun provideOnboardingAnalytics(analytics: Analytics): PhoneEvents {
        return PhoneTracker(analytics)
    }

    @Singleton
    @Provides
    fun provideWalletAnalytics(analytics: Analytics): RideEvents {
        return MainScreenAnalytics(analytics)
    }

    @Singleton
    @Provides
    fun provideLocationAnalytics(analytics: Analytics): MeetPointEvents {
        return MeetPointAnalytics(analytics)
    }

    /**
     * These four providers each build a ParamProcessor for the composite's handler chain; none of
     * them takes Analytics, so they can be created before the hub that uses them.
     */
    @Singleton
    @Provides
    fun provideGlobalEventHandler(): ParamProcessor {
        return RevenueFilterEventHandler()
    }

    @Singleton
    @Provides
    fun provideDefaultEventHandler(): ParamProcessor {
        return AbTestingEventHandler()
    }

    @Singleton
    @Provides
    fun provideUserAttrHandler(memoryCache: DebugStore, userPreferencesCache: PictureViewController): ParamProcessor {
        // The only processor with dependencies: it is built from the injected DebugStore and
        // PictureViewController, so both must be available in this component or one it depends on.
        return ParamEnricher(memoryCache, userPreferencesCache)
    }

    @Singleton
    @Provides
    fun provideJsonParamsHandler(): ParamProcessor {
        // Configured with exactly two key names, REVENUE and CURRENCY, in that order; what is done
        // with them is decided inside SerializingParamProcessor.
        return SerializingParamProcessor(listOf("REVENUE", "CURRENCY"))
    }

    @Singleton
    @Provides
    fun provideAnalyticsHub(debugPreferencesProvider: DebugPreferencesProvider,
                            globalEventHandler: ParamProcessor,
                            currencyAttrHandler: ParamProcessor,
                            abTestingEventHandler: ParamProcessor,
                            jsonParamsAttrHandler: ParamProcessor) : Analytics {

        // Backends go into the composite in this list order: Firebase, Flurry, AppsFlyer, Metrix,
        // Crashlytics, then the analytics2 NotificationAnalytics, which is written fully qualified
        // because the simple name NotificationAnalytics is already imported from the analytics
        // package.
        return CompositeAnalytics(listOf(
            FirebaseAnalyticsTracker(context),
            FlurryTracker(context),
            AppsFlyerAnalytics(context),
            MetrixAnalytics(context),
            CrashlyticsAnalytics(),
            com.priravik.priravik.analytics2.NotificationAnalytics(context, {
                // Passed as a lambda, so the debug preference is read each time
                // NotificationAnalytics invokes it rather than once here; missing preferences or a
                // null status both fall back to false through the elvis operator.
                debugPreferencesProvider.getDebugPreferences()?.isLoggingAnalyticsStatus() ?: false
            })
        )).apply {
            // apply returns the composite itself, so every consumer of Analytics gets it with the
            // handlers already attached, in the order globalEventHandler, currencyAttrHandler,
            // abTestingEventHandler, jsonParamsAttrHandler.
            addEventHandler(globalEventHandler)
            addEventHandler(currencyAttrHandler)
            addEventHandler(abTestingEventHandler)
            addEventHandler(jsonParamsAttrHandler)
        }
    }

    @Singleton
    @Provides
    fun provideRemoteConfigManager() : RemoteConfigManager {
        // The debug flag is read from AppConfig once, when this singleton is first requested;
        // since a Boolean value is passed, later changes to that flag do not reach the built
        // manager.
        return RemoteConfigManager(AppConfig.getInstance().isDebug)
    }
}
