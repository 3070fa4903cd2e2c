/*
 * Declares everything the trip screen can ask for, with no implementation here. That covers the
 * trip and route state and starting, stopping or reloading the view of a trip. It also covers
 * lookups of trip, car, payment and contact details, and map updates for the driver and route
 * points. Then come actions on the trip such as edit, cancel, repeat or favorite, followed by
 * auction offers, calls and contacts, and support tickets and messages. Every member is a plain
 * synchronous call except findTicketType, which suspends.
 */
package com.priravik.priravik.feature.trip

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import com.priravik.priravik.model.DeliveryInfo
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.TrackOrder
import com.priravik.priravik.model.ride.ServicesDialog
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.user.auction.AuctionOffer

/**
 * What the trip screen asks of its presenter; the screen itself is [TripView2].
 */
interface TripView {
    val trip: Status2?
    val routeEx: Int

    fun startViewingTrip(withTrackOrder: Boolean)
    fun stopViewingTrip()
    fun reloadTrip(force: Boolean)
    fun hideTrip()
    /**
     * Returns Int?, so a caller must handle null as a case of its own, apart from zero trips.
     */
    fun getActiveTripsCount(): Int?
    fun getTripInfo(): ServicesDialog?
    fun getCarInfo(): PriceInfo?
    fun getPaymentMethod(trip: Status2?): PaymentMethod?
    fun getDeliveryContact(receiver: Boolean): String?
    fun hasRoute(): Boolean
    fun getExtras(): Bundle?
    fun removeExtras()
    fun getAddDestinationIntent(context: Context): Intent?

    fun loadTrackOrder()
    fun getTrackOrder(): TrackOrder?
    fun updateDriverLocation(driverLocation: Location)
    fun updateRoutePoint(point: RoutePointResponse?)
    fun setMeetPoint(index: Int, meetPoint: String)
    fun setServices(services: List<OptionItem>)

    fun editTrip()
    fun cancelTrip(reason: KeyValue?)
    fun extendWaitTime(extend: Boolean)
    fun confirmArrival()
    fun backToCity()
    fun repeatOrder()
    fun prepareRecreateOrder(openRequestDialog: Boolean)
    fun prepareFavorite()
    fun createFavorite(name: String?, services: ArrayList<OptionItem>?, deliveryInfo: DeliveryInfo?)

    fun getOptions(): List<AuctionOffer>
    fun acceptOffer(offerId: String)
    fun declineOffer(offerId: String)
    fun expireOffer(offerId: String)

    /**
     * isCallAvailable and call take the same context and nullable trip id, so a caller can check
     * availability and then call with the same pair.
     */
    fun isCallAvailable(context: Context, tripId: Long?): Boolean
    fun call(context: Context, tripId: Long?)
    fun callTo(typeContact: String, typeMethod: String)
    fun checkPermission(permissionGranted: Boolean): Boolean
    fun loadCallContacts(value: Boolean)
    fun loadSosContacts()

    fun createTicketOrOpenExists(orderId: Long)
    /**
     * The only suspending member, so it can be called only from a coroutine or another suspend
     * function, and its null result must be handled.
     */
    suspend fun findTicketType(type: String?): KeyValue?
    fun sendReceipt(email: String)
    fun pay2DriverPaid()
    fun openDriverPhoto()
    fun showMessage(tag: String)
    fun showPopupMessages()
    fun onUniversalDialog()
}
