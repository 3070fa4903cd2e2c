/*
 * Child contract returned by AppComponent.plus(BaseFragmentModule). Each factory takes one module
 * and returns an injector for a specific dialog, panel or fragment. injectHistoryDialog instead
 * injects a BottomSheetFragment directly. A caller must hold a DataComponent before reaching, for
 * example, TariffDetailInjector for TariffsListDialog.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.di.factory.CancelReasonsModule
import com.priravik.priravik.di.factory.CallMethodsModule
import com.priravik.priravik.di.factory.MeetPointModule
import com.priravik.priravik.di.factory.PaymentsModule
import com.priravik.priravik.di.factory.TariffsModule2
import com.priravik.priravik.di.factory.TicketTypesModule
import com.priravik.priravik.di.factory.DeliveryOptionsModule
import com.priravik.priravik.dialogs.BottomSheetFragment

interface DataComponent {

    fun tariffDetailComponent(tariffsModule: TariffsModule2): TariffDetailInjector

    fun bankDataComponent(payments: PaymentsModule): BankDataInjector

    fun dataDialogComponent(module: DeliveryOptionsModule): DataDialogInjector

    /**
     * The returned PushSettingsInjector injects TicketTypesFragment.
     */
    fun plus(module: TicketTypesModule): PushSettingsInjector

    fun tripDetailComponent(callMethodsModule: CallMethodsModule): TripDetailInjector

    fun tripRatingComponent(module: CancelReasonsModule): TripRatingInjector

    fun rideDetailComponent(module: MeetPointModule): RideInfoInjector

    fun injectHistoryDialog(fragment: BottomSheetFragment)
}
