/*
 * Contract for trip data: fetching trips and trip details by id, route accessors, change
 * notifications to TripsUpdateListeners, and calls for ordering, pricing, cancelling, reviewing
 * and other trip actions. Trip operations are suspend functions, mostly returning a nullable
 * ApiResponse or result. Route accessors and observer registration are plain calls.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.CalculateResponse
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.MessageItem
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.ParamsProvider
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.TrackOrder
import com.priravik.priravik.model.ride.Status2

interface TripRepository {
    /**
     * forceRefresh defaults to false; the single Status2 result is nullable, unlike getTrips,
     * which returns a non-null list.
     */
    suspend fun getTrip(tripId: Long, forceRefresh: Boolean = false): Status2?
    suspend fun getTrips(forceRefresh: Boolean): List<Status2>
    fun removeTrip(tripId: Long)
    /**
     * The optional action takes and returns a nullable TrackOrder and defaults to null.
     */
    suspend fun getTripDetails(tripId: Long, action: ((TrackOrder?) -> TrackOrder?)? = null): TrackOrder?
    fun addTripsUpdatesObserver(listener: TripsUpdateListener, notify: Boolean = true)
    /**
     * Lets a caller check registration before adding, since addTripsUpdatesObserver notifies by
     * default.
     */
    fun isTripsObserverRegistered(listener: TripsUpdateListener): Boolean
    fun removeTripsUpdatesObserver(listener: TripsUpdateListener)

    // cancel
    suspend fun pay2DriverPaid(tripId: Long) : ApiResponse?
    suspend fun sendComingOut(tripId: Long): Boolean
    suspend fun deleteTrip(tripId: Long): Boolean
    suspend fun addWaitTime(tripId: Long) : ApiResponse?

    // feedbacks
    suspend fun reviewTrip(
        tripId: Long,
        isPositive: Boolean,
        reasons: Set<String>? = null,
        comment: String? = null) : ApiResponse?
    suspend fun setServices(tripId: Long, options: List<OptionItem>) : ApiResponse?

    suspend fun sendReceipt(tripId: Long, message: String): MessageItem?

    fun setTripComment(tripId: Long, comment: String)

    /**
     * saveOrder and calculateTrip take the same ParamsProvider input; one returns an ApiResponse,
     * the other a CalculateResponse.
     */
    suspend fun saveOrder(params: ParamsProvider): ApiResponse?
    suspend fun calculateTrip(param: ParamsProvider): CalculateResponse?

    fun hasPendingTrips(): Boolean
    fun getRoutes(): List<Status2>
    /**
     * notify has no default here, unlike on addTripsUpdatesObserver.
     */
    fun saveRoutes(routes: List<Status2>, notify: Boolean)
    fun getRouteById(id: Long?): TrackOrder?
    fun getRoute(tripId: Long): Status2?
    fun setTripState(tripId: Long?, state: TrackOrder?)
    /**
     * The route may be null, tariffs defaults to null and preserveOrder defaults to false.
     */
    fun prepareRoute(route: Status2?, tariffs: List<PriceInfo>? = null, preserveOrder: Boolean = false)
    /**
     * The count is nullable, while getTripIds always returns a mutable list.
     */
    fun getTripCount(): Int?
    fun getTripIds(): MutableList<Long>

    suspend fun callTo(tripId: Long, name: String, value: String): ApiResponse?
    suspend fun cancelTrip(tripId: Long, field: String?, newValue: KeyValue?): ApiResponse?
    suspend fun saveTripNote(tripId: Long, note: String)
}
