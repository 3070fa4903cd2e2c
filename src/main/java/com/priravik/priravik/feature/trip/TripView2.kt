package com.priravik.priravik.feature.trip

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.SpannableString
import com.priravik.priravik.analytics.OrderScreenEvents
import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.DeliveryInfo
import com.priravik.priravik.model.MessageItem
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.OrderPayment
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.SupportTicket
import com.priravik.priravik.model.TrackOrder
import com.priravik.priravik.model.ride.CallContactResponse
import com.priravik.priravik.model.ride.Pay2Driver
import com.priravik.priravik.model.ride.ServicesDialog

/**
 * View contract driven by the trip presenter; each call updates one part of the trip screen, and
 * implementations also supply the Android context through ContextHost.
 */
interface TripView2 : ContextHost {

    fun setProgressVisible(value: Boolean)
    fun setRefreshEnabled(value: Boolean)
    fun showTitle(title: String)
    fun showStatus(status: String)

    fun showOrderDetails(title: String, from: String, to: String, car: String, isNice: Boolean)
    fun showTariff(packageItem: MessageItem?, isPackageActive: Boolean)

    // region: Trip info
    fun showTripDetails()
    fun showExtraOptions(contacts: List<ServicesDialog>)
    fun showRetry()
    fun closeScreen()

    fun showDriverName(name: String)
    fun showDriverInfo(driverInfo: Pay2Driver)
    // endregion

    // region: Payment
    fun showPaymentInfo(supportTicket: SupportTicket?)
    fun showPaymentMethods(methods: List<OrderPayment>)
    // endregion

    // region: Buttons
    fun setControlsEnabled(buttons: Boolean, text: Boolean, editing: Boolean)
    fun setButtonsState(editing: Boolean, visible: Boolean)
    // endregion

    fun updateAddToFavoritesButton(isVisible: Boolean, isEnabled: Boolean = false)
    fun showPhone(phone: String)
    fun showMessage(title: String, message: String)
    fun showWarning(title: String, message: String)
    /**
     * Null means no track order is available; both the empty and the failed load paths pass null
     * here.
     */
    fun showTrackOrder(trackOrder: TrackOrder?)
    fun showLoader()
    fun hideLoader()
    fun refreshOffers()
    fun clearOffers()
    fun setRouteAvailable(show: Boolean, status: String?)
    fun setEditable(editable: Boolean)
    fun setSosButtonEnabled(enabled: Boolean)

    fun showOrderSummary(isFlatDestination: Boolean, currency: String, amount: String, options: List<OptionItem>, destination: DeliveryInfo)
    fun showOrderPreview(title: String, currency: String, amount: String, options: List<OptionItem>, destination: DeliveryInfo)
    fun showShareDialog(title: String, intentProvider: Pair<String, Intent>)
    fun refreshTrip()
    /**
     * With only toNewOrder given, every route, currency, tariff and delivery argument stays null.
     */
    fun recreateOrder(
        toNewOrder: Boolean,
        route: ArrayList<OptionItem>? = null,
        currency: String? = null,
        tariffId: String? = null,
        deliveryInfo: DeliveryInfo? = null
    )
    fun showFareDetails(currency: String, amount: String, costText: SpannableString, feeText: String)
    fun showSosDialog()

    fun showTripViewing()
    fun hideTripSummary()
    fun hideEmptyState()
    fun showEmptyState()

    fun showPhoto(bitmap: Bitmap)
    fun showCancelDialog()

    fun setSosContactsVisible(visible: Boolean)
    /**
     * addContact defaults to false, so the SOS contacts load passes only the list.
     */
    fun onContacts(contacts: List<CallContactResponse>, addContact: Boolean = false)
    fun showFavourites(contacts: List<CallContactResponse>, addContact: Boolean)
    fun showTariffs(list: List<RoutePointResponse>)

    fun hideBottomSheet()
    /**
     * Returns the analytics event source for the order screen rather than plain trip data.
     */
    fun getTripInfo(): OrderScreenEvents
    fun getContext(): Context

    fun showResponse(response: ApiResponse)
    fun showResponseMessage(response: ApiResponse)
    fun showResponseDialog(response: ApiResponse)

    fun onOrderChanged()
    fun onOrderCanceled()
    fun onTripFinished()
}
