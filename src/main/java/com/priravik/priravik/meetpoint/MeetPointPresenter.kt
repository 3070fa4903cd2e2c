/*
 * Declares what a meet-point screen can ask for: login state, the passenger's name and phone, a
 * phone formatter, and the route point's meet points.
 */
package com.priravik.priravik.meetpoint

import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.model.RoutePointResponse

interface MeetPointPresenter {
    fun isAuthorized(): Boolean
    fun getPassengerInfo(): Pair<String, String>

    fun getPhonesScreen(): PhoneFormatter?

    fun updateMeetPoints(routePoint: RoutePointResponse?)

    fun getMeetPoints(routePoint: RoutePointResponse?): List<String>
}
