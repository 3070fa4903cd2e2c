/*
 * Child contract returned by AppComponent.createViewComponent from a BaseViewModule. Most of its
 * methods take one feature module and return that screen's injector. An activity is therefore
 * injected in steps: obtain this component, call the factory for its module, then call inject on
 * the result. Three methods instead inject BaseActivity2, PreferencesActivity and BaseActivity
 * directly, with no module.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.di.factory.AboutModule
import com.priravik.priravik.di.factory.AddressEditModule
import com.priravik.priravik.di.factory.AddressSearchModule
import com.priravik.priravik.di.factory.AdditionalOptionsModule
import com.priravik.priravik.di.factory.ChatModule
import com.priravik.priravik.di.factory.CitiesModule
import com.priravik.priravik.di.factory.ConfirmDriverModule
import com.priravik.priravik.di.factory.EditTripModule
import com.priravik.priravik.di.factory.FavoriteModule
import com.priravik.priravik.di.factory.FeedBackModule
import com.priravik.priravik.di.factory.LoginModule
import com.priravik.priravik.di.factory.MainModule2
import com.priravik.priravik.di.factory.PaymentAccountModule
import com.priravik.priravik.di.factory.ProfileModule
import com.priravik.priravik.di.factory.ReviewTripModule
import com.priravik.priravik.di.factory.SplashModule
import com.priravik.priravik.di.factory.TariffDescriptionModule
import com.priravik.priravik.di.factory.TariffsModule
import com.priravik.priravik.di.factory.TicketModule
import com.priravik.priravik.di.factory.TripModule
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.feature.core.BaseActivity2
import com.priravik.priravik.feature.preferences.PreferencesActivity

interface MainComponent {

    fun splashComponent(module: SplashModule): SplashInjector

    fun orderComponent(module: LoginModule): LoginActivityInjector

    fun templateComponent(module: FavoriteModule): TemplateInjector

    /**
     * The returned TariffsInjector has one method for PriravikTariffsActivity and another for
     * BaseTariffsActivity.
     */
    fun tariffsComponent(module: TariffsModule): TariffsInjector

    /**
     * The three plus overloads (MainModule2, EditTripModule, CitiesModule) differ only by
     * parameter type, so any new plus needs a module type none of them take.
     */
    fun plus(module: MainModule2): MainActivityInjector

    fun plus(module: EditTripModule): EditTripInjector

    fun addressSearchComponent(module: AddressSearchModule): AddressSearchInjector

    fun feedBackComponent(module: FeedBackModule): FeedBackInjector

    fun reviewTripComponent(module: ReviewTripModule): ReviewTripInjector

    fun ticketComponent(module: TicketModule): TicketInjector

    fun tripComponent(module: TripModule): TripActivityInjector

    fun profileComponent(module: ProfileModule): ProfileInjector

    fun aboutComponent(module: AboutModule): AboutInjector

    fun confirmDriverComponent(module: ConfirmDriverModule): ConfirmDriverInjector

    fun addressEditComponent(module: AddressEditModule): AddressEditInjector

    fun plus(module: CitiesModule): CitiesInjector

    fun tariffDescriptionComponent(module: TariffDescriptionModule): TariffDescriptionInjector

    fun chatComponent(module: ChatModule) : ChatInjector

    fun paymentAccountComponent(module: PaymentAccountModule): PaymentAccountInjector

    fun additionalOptionsComponent(module: AdditionalOptionsModule): AdditionalOptionsInjector

    fun injectCitiesView(activity: BaseActivity2)

    fun inject(preferences: PreferencesActivity)

    /**
     * This method takes BaseActivity while injectCitiesView takes BaseActivity2; their distinct
     * names keep the calls separate whatever the relation between those types.
     */
    fun injectInfoDialog(infoDialog: BaseActivity)

}
