/*
 * Root contract of the injection graph. Three factory methods each take a module and return a
 * narrower interface: FeatureComponent, MainComponent or DataComponent. Those interfaces then hand
 * out the per-screen injectors. The remaining methods inject application-wide objects directly,
 * such as the application, adapters, widgets, receivers and debug screens. A caller reaches any
 * feature injector by going through one of these factories first.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.di.factory.BaseFragmentModule
import com.priravik.priravik.di.factory.BaseServiceModule
import com.priravik.priravik.di.factory.BaseViewModule
import com.priravik.priravik.di.factory.MainModule
import com.priravik.priravik.feature.debug.DebugActivity
import com.priravik.priravik.feature.debug.DebugAccountDialog
import com.priravik.priravik.feature.feedback.bindtrip.SimpleRidesAdapter
import com.priravik.priravik.feature.receivers.NotificationBroadcastReceiver
import com.priravik.priravik.feature.receivers.ScheduledNotificationReceiver
import com.priravik.priravik.feature.premium.PremiumAdapter
import com.priravik.priravik.feature.ticket.TicketAdapter
import com.priravik.priravik.dialogs.BaseDialogFragment
import com.priravik.priravik.map.style.MapStyleStorage
import com.priravik.priravik.ui.adapters.FavoritesAdapter
import com.priravik.priravik.ui.adapters.RidesAdapter
import com.priravik.priravik.ui.adapters.RoutePointAdapter
import com.priravik.priravik.ui.widgets.CurrencyEditText
import com.priravik.priravik.ui.widgets.LogoImageVIew
import com.priravik.priravik.ui.widgets.MascotImageView
import com.priravik.priravik.ui.widgets.PriravikProgressBar

interface AppComponent {

    /**
     * The returned FeatureComponent yields TrackingServiceInjector and injects BaseService.
     */
    fun createServiceComponent(module: BaseServiceModule): FeatureComponent

    fun createViewComponent(module: BaseViewModule): MainComponent

    /**
     * This method and the plus below share a name and are told apart only by module type, so each
     * plus overload must keep a distinct parameter type.
     */
    fun plus(baseFragmentModule: BaseFragmentModule): DataComponent

    /**
     * Built from MainModule and returns an AppSubcomponentFactory.
     */
    fun plus(ridesModule: MainModule): AppSubcomponentFactory

    /**
     * The compiler picks each inject overload by its argument's static type, choosing the most
     * specific declared match; injectApplication uses its own name instead.
     */
    fun inject(v4: WebSocketService)

    fun inject(ridesAdapter: RidesAdapter)

    fun inject(ridesAdapter: SimpleRidesAdapter)

    fun injectApplication(application: PriravikApplication)

    fun inject(dialog: BaseDialogFragment)

    fun inject(logoImageView: LogoImageVIew)

    fun inject(mascotImageView: MascotImageView)

    fun inject(adapter: TicketAdapter)

    fun inject(adapter: PremiumAdapter)

    fun inject(adapter: FavoritesAdapter)

    fun inject(adapter: RoutePointAdapter)

    fun inject(receiver: NotificationBroadcastReceiver)

    fun inject(receiver: ScheduledNotificationReceiver)

    fun inject(progressBar: PriravikProgressBar)

    fun inject(currencyEditText: CurrencyEditText)

    /* Debug section */
    fun inject(debugActivity: DebugActivity)

    fun inject(debugAccountDialog: DebugAccountDialog)

    fun inject(paymentView: MapStyleStorage)
}
