/*
 * Declares one factory method per screen module. Each takes a module instance that holds a screen
 * and returns an injector interface for that screen, such as TripsFragmentInjector or
 * WebViewFragmentInjector, whose single inject method then fills the screen. A caller therefore
 * builds the module, calls the matching method here, and only then injects. Four methods share the
 * name plus and are told apart solely by the type of module passed in.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.di.factory.BindTripModule
import com.priravik.priravik.di.factory.EmergencyPhonesModule
import com.priravik.priravik.di.factory.FavoritesModule
import com.priravik.priravik.di.factory.LoginCodeModule
import com.priravik.priravik.di.factory.LoginPhoneModule
import com.priravik.priravik.di.factory.MenuModule
import com.priravik.priravik.di.factory.OrderModule
import com.priravik.priravik.di.factory.PaymentDetailsModule
import com.priravik.priravik.di.factory.PaymentHistoryModule
import com.priravik.priravik.di.factory.PremiumModule
import com.priravik.priravik.di.factory.ProfileModule2
import com.priravik.priravik.di.factory.ReplenishAccountModule
import com.priravik.priravik.di.factory.RequiredProfileModule
import com.priravik.priravik.di.factory.TripsModule
import com.priravik.priravik.di.factory.WebViewModule
import com.priravik.priravik.feature.core.BaseViewFragment

interface AppSubcomponentFactory {

    fun createFavoritesSubcomponent(module: FavoritesModule): FavoritesInjector

    fun createAboutSubcomponent(module: LoginPhoneModule): LoginViewInjector
    fun createRequiredProfileSubcomponent(module: RequiredProfileModule): RequiredProfileInjector

    /**
     * Overload resolution picks among the plus methods by the static type of module, so passing a
     * module of another type selects a different injector.
     */
    fun plus(module: ReplenishAccountModule): PaymentDialogInjector

    fun plus(module: PaymentDetailsModule): PaymentDetailsInjector

    fun createEmergencyPhonesSubcomponent(module: EmergencyPhonesModule): HistoryInjector

    fun createTripsSubcomponent(module: TripsModule): TripsFragmentInjector

    fun createPaymentAccountFragmentInjector(module: PaymentHistoryModule): PaymentAccountFragmentInjector

    fun plusLoginCode(module: LoginCodeModule): LoginScreenInjector

    fun createBindTripInjector(module: BindTripModule): BindTripInjector

    fun createMenuInjector(module: MenuModule): TripInjectorContract

    /**
     * Unlike the create methods, this and injectBaseDialog return nothing and act directly on the
     * object given.
     */
    fun injectBaseActivity(module: BaseViewFragment)

    fun createPremiumProgramInjector(module: PremiumModule): PremiumProgramInjector

    fun plus(module: WebViewModule): WebViewFragmentInjector

    fun injectBaseDialog(module: BaseFragment)

    fun createSplashSubcomponent(module: ProfileModule2): ProfileFragmentInjector

    fun plus(module: OrderModule): OrderFragmentInjector


}
