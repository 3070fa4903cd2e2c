/*
 * Declares what the chat screen asks of its presenter: the current ride, view attachment, polling
 * and sending messages, requesting calls and reloading ride data.
 */
package com.priravik.priravik.feature.chat

import com.priravik.priravik.interactor.TripsUpdateListener
import com.priravik.priravik.model.ride.Status2

interface ChatPresenter {

    fun getRide(): Status2?
    fun detachView(listener: TripsUpdateListener)
    fun attachView(listener: TripsUpdateListener)
    fun refreshMessages()
    fun requestCall(rideId: Long, contactType: String, phoneType: String)
    fun sendMessage(rideId: Long, message: String)
    fun loadChat(activityId: Long)
    fun reloadRide()

}
