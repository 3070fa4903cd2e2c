package com.priravik.priravik.analytics

import android.app.Activity
import com.priravik.priravik.model.City
import com.priravik.priravik.model.LinkItem
import com.priravik.priravik.model.User

/**
 * Ride-screen analytics callbacks; index may be null when no position applies.
 */
interface RideEvents {
    fun onRideStart()
    fun onRideCancel()
    fun onRideRate()
    fun onPromoApplied(link: LinkItem)
    fun onRideAddressChanged(user: User, index: Int?, total: Int)
    fun onRideShare()
    fun onRideMap()
    fun onRideCall(activity: Activity, user: User, committedAt: Long?)
    fun onRidePayment(user: User, city: City, active: Boolean)
    fun onRideOption(user: User, createdOn: Int?, viewedCount: Int)
    fun onRideDetails(user: User, createdOn: Int?, viewedCount: Int)
    fun onRideStatus(status: Int)
    fun onRideRetry(status: Int)
    fun onRideChange(user: User, createdOn: Int?, viewedCount: Int)
    fun onRideEnd()
    fun onRideMessage(message: String)
    fun onRideProgress(status: Int)
}
