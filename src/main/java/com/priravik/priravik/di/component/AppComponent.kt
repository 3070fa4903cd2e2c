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

/**
 * Root component. It creates the feature, main, data and config subcomponents and injects app-wide
 * classes directly.
 */
interface AppComponent {

    fun featureComponent(module: BaseServiceModule): FeatureComponent

    fun mainComponent(module: BaseViewModule): MainComponent

    fun dataComponent(baseFragmentModule: BaseFragmentModule): DataComponent

    /**
     * Built from MainModule and returns an AppSubcomponentFactory.
     */
    fun ridesComponent(ridesModule: MainModule): AppSubcomponentFactory

    /**
     * Field injection into the WebSocket service.
     */
    fun injectApiV4(v4: WebSocketService)

    fun injectRidesAdapter(ridesAdapter: RidesAdapter)

    fun injectSimpleRidesAdapter(ridesAdapter: SimpleRidesAdapter)

    /**
     * Called with the application instance so that its fields are injected.
     */
    fun injectApplication(application: PriravikApplication)

    fun injectDialog(dialog: BaseDialogFragment)

    fun injectLogoImageView(logoImageView: LogoImageVIew)

    fun injectMascotImageView(mascotImageView: MascotImageView)

    fun injectTicketDialog(adapter: TicketAdapter)

    fun injectPremiumDialog(adapter: PremiumAdapter)

    fun injectFavoritesAdapter(adapter: FavoritesAdapter)

    fun injectRoutePointAdapter(adapter: RoutePointAdapter)

    fun injectNotificationReceiver(receiver: NotificationBroadcastReceiver)

    fun injectScheduledReceiver(receiver: ScheduledNotificationReceiver)

    fun injectProgressBar(progressBar: PriravikProgressBar)

    fun injectCurrencyEditText(currencyEditText: CurrencyEditText)

    /* Debug section */
    fun injectDebugActivity(debugActivity: DebugActivity)

    /**
     * Field injection into the debug account dialog.
     */
    fun injectDebugDialog(debugAccountDialog: DebugAccountDialog)

    /**
     * Field injection into the map style storage.
     */
    fun injectPaymentView(paymentView: MapStyleStorage)
}
