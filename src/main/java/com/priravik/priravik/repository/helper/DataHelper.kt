/*
 * Stateless list helpers over Status2 that filter by the status flags and sort with one shared
 * comparator. Every entry point accepts a null list and returns an empty list for it, except
 * getOrderById and toTripList, which return null.
 */
package com.priravik.priravik.repository.helper

import com.priravik.priravik.model.ride.Status2

/**
 * Selects and orders trips. A trip is open until its status is closed; it is active when it is
 * open and is not a pre-order still waiting for its time.
 */
object DataHelper {

    /**
     * Open trips first, then the closed ones; inside each part the newest first.
     */
    private val tripOrder: Comparator<Status2> =
        compareBy<Status2> { it.isClosed }.thenByDescending { it.dateCreateTimeStamp }

    /**
     * An ENTERED ride with a dateEx is not active. The same ride is active once it reaches
     * DRIVER_SET, or when it has no date.
     */
    private fun isActive(trip: Status2): Boolean =
        !trip.isClosed && !(trip.isEntered && trip.isScheduled)

    @JvmStatic
    fun getActiveRides(trips: List<Status2>?): List<Status2> =
        trips?.filter { isActive(it) } ?: emptyList()

    /**
     * Unlike getActiveRides, this keeps scheduled ENTERED rides.
     */
    @JvmStatic
    fun getNonClosedRides(trips: List<Status2>?): List<Status2> =
        trips?.filter { !it.isClosed } ?: emptyList()

    /**
     * Active trips of the city cityId; with allCities the city is not checked.
     */
    @JvmStatic
    fun getActiveTrips(trips: List<Status2>?, cityId: Int, allCities: Boolean): List<Status2> =
        getActiveRides(trips).filter { allCities || it.cityId == cityId }

    /**
     * Counts active rides only, so scheduled searches are not counted.
     */
    @JvmStatic
    fun getCount(trips: List<Status2>?): Int = getActiveRides(trips).size

    /**
     * The first match wins if an id appears twice. Null when nothing matches or the list is null.
     */
    @JvmStatic
    fun getOrderById(trips: List<Status2>?, orderId: Long): Status2? =
        trips?.firstOrNull { it.id == orderId }

    /**
     * Trips whose status code is one of statuses, or with exclude the trips whose code is none of
     * them.
     */
    @JvmStatic
    fun filterByStatus(trips: List<Status2>?, statuses: Array<String>, exclude: Boolean): List<Status2> =
        trips?.filter { statuses.contains(it.statusCode) != exclude } ?: emptyList()

    /**
     * Sorts the list in place and returns it.
     */
    @JvmStatic
    fun prepareRides(trips: MutableList<Status2>): MutableList<Status2> {
        // Changes the caller's list. The sort is stable, so trips with the same flag and timestamp
        // keep their order.
        trips.sortWith(tripOrder)
        return trips
    }

    /**
     * The active trips, newest first.
     */
    @JvmStatic
    fun sortTrips(trips: List<Status2>?): List<Status2> =
        getActiveRides(trips).sortedWith(tripOrder)

    /**
     * The trips of a list read back from an untyped cache; null when there is no list.
     */
    @JvmStatic
    fun toTripList(items: List<*>?): List<Status2>? = items?.filterIsInstance<Status2>()
}
