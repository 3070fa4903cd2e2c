/*
 * Declares what a ticket list screen lets its caller do: show a title, a named item, an order and
 * its details, lists of messages and contact methods. It also lets the caller toggle loading and
 * refresh indicators.
 */
package com.priravik.priravik.feature.ticket

import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.model.NamedItem
import com.priravik.priravik.model.RouteOrder
import com.priravik.priravik.model.ride.CallContactResponse
import com.priravik.priravik.model.ride.Status2

interface TicketListView : ContextHost {
    fun showNamedItem(sortItem: NamedItem)
    fun showTitle(title: String?)
    fun showOrder(order: Status2)
    fun showMessages(messages: MutableList<RouteOrder>)
    fun showLoading()
    fun hideLoading()
    fun setRefreshing(refreshing: Boolean)
    fun showContactMethods(methods: List<CallContactResponse>?)
    fun showOrderDetails(order: Status2?)
}
