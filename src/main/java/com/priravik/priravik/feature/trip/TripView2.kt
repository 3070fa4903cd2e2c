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
    /**
     * Shows a short message; null shows nothing.
     */
    fun showTitle(title: String?)
    fun showStatus(status: String)

    /**
     * Order number, pickup title, contact phone and delivery note; isNice marks a courier tariff.
     */
    fun showOrderDetails(title: String?, from: String?, to: String?, car: String?, isNice: Boolean)
    /**
     * The answer to a receipt request; isPackageActive tells the profile had no e-mail.
     */
    fun showTariff(packageItem: MessageItem?, isPackageActive: Boolean)

    // region: Trip info
    /**
     * The trip is loaded: the content replaces the loader.
     */
    fun showTripDetails()
    /**
     * Buttons for the services the trip offers, such as a higher price.
     */
    fun showExtraOptions(contacts: List<ServicesDialog>)
    /**
     * No trip could be found for the id; offers to try again.
     */
    fun showRetry()
    fun closeScreen()

    /**
     * The driver and car line under the status.
     */
    fun showDriverName(name: String)
    /**
     * The pay-to-driver button, hidden when null.
     */
    fun showDriverInfo(driverInfo: Pay2Driver?)
    // endregion

    // region: Payment
    /**
     * Opens the support ticket about this trip; null starts a new one.
     */
    fun showPaymentInfo(supportTicket: SupportTicket?)
    fun showPaymentMethods(methods: List<OrderPayment>)
    // endregion

    // region: Buttons
    /**
     * buttons keeps the refresh running; text tells the trip has just closed; editing tells it is
     * closed.
     */
    fun setControlsEnabled(buttons: Boolean, text: Boolean, editing: Boolean)
    /**
     * Buttons for a closed trip; cancelled tells a cancelled one from a finished one.
     */
    fun setButtonsState(closed: Boolean, cancelled: Boolean)
    fun setRepeatAvailable(available: Boolean)
    // endregion

    /**
     * addToFavorites tells the trip is in the favourites.
     */
    fun updateAddToFavoritesButton(addToFavorites: Boolean, animate: Boolean = false)
    /**
     * The other passenger's phone, also returned with a recreated order.
     */
    fun showPhone(phone: String)
    /**
     * Opens the photo at the URL title, captioned with message.
     */
    fun showMessage(title: String, message: String?)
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
    /**
     * The receipt button; status is the e-mail the receipt goes to by default.
     */
    fun setRouteAvailable(show: Boolean, status: String?)
    /**
     * The edit button, offered while a driver is being searched for.
     */
    fun setEditable(editable: Boolean)
    fun setSosButtonEnabled(enabled: Boolean)

    /**
     * Asks whether to order this trip again with its name, comment, options and delivery details.
     */
    fun showOrderSummary(toNewOrder: Boolean, name: String?, comment: String?, options: List<OptionItem>?, destination: DeliveryInfo?)
    /**
     * Asks for the favourite's name before saving the trip as a favourite.
     */
    fun showOrderPreview(title: String?, name: String?, comment: String?, options: List<OptionItem>?, destination: DeliveryInfo?)
    /**
     * A message with an optional action: the action's title and the intent it starts.
     */
    fun showShareDialog(title: String, intentProvider: Pair<String, Intent>?)
    fun refreshTrip()
    /**
     * Hands the trip back to the main screen to order it again. With only toNewOrder given, the
     * services, comment, other phone and delivery arguments stay null.
     */
    fun recreateOrder(
        toNewOrder: Boolean,
        services: ArrayList<OptionItem>? = null,
        comment: String? = null,
        otherPhone: String? = null,
        deliveryInfo: DeliveryInfo? = null
    )
    /**
     * The trip status: its code and name, the text to show and the same text without pictures.
     */
    fun showFareDetails(statusCode: String?, statusName: String?, status: SpannableString, statusText: String)
    fun showSosDialog()

    /**
     * Asks for the meet point of the pickup.
     */
    fun showTripViewing()
    /**
     * Closes the dialog opened by showOrderSummary.
     */
    fun hideTripSummary()
    fun hideEmptyState()
    /**
     * Opens the trip editor.
     */
    fun showEmptyState()

    fun showPhoto(bitmap: Bitmap?)
    fun showCancelDialog()
    fun showExtendWaitTimeDialog()
    fun hideExtendWaitTimeDialog()
    fun showReviewPanel()
    fun showReviewedPanel()
    fun showDestAddressPanel()
    fun hideDestAddressPanel()
    fun openTickets()

    fun setSosContactsVisible(visible: Boolean)
    /**
     * addContact defaults to false, so the SOS contacts load passes only the list.
     */
    fun onContacts(contacts: List<CallContactResponse>, addContact: Boolean = false)
    /**
     * The ways to call about the trip; addContact adds the chat and feedback rows.
     */
    fun showFavourites(contacts: List<CallContactResponse>, addContact: Boolean)
    /**
     * The route points of the trip.
     */
    fun showTariffs(list: List<RoutePointResponse>)

    /**
     * Hides the message shown by showShareDialog.
     */
    fun hideBottomSheet()
    /**
     * Returns the analytics event source for the order screen rather than plain trip data.
     */
    val tripInfo: OrderScreenEvents
    val context: Context

    fun showResponse(response: ApiResponse?)
    fun showResponseMessage(response: ApiResponse?)
    fun showResponseDialog(response: ApiResponse?)

    fun onOrderChanged()
    fun onOrderCanceled()
    fun onTripFinished()
}
