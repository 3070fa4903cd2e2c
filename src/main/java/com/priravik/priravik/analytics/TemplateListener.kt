/*
 * Callbacks for template list and template editor actions. TemplateAnalytics turns each one into
 * an analytics event, except that trackHistory logs only for type 2 and trackPointAdd logs nothing
 * for some positions.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.Template

interface TemplateListener {
    fun trackTemplateType(type: Int)
    fun trackShiftMarks()
    fun trackPointAdd(points: List<RoutePointResponse>, pointPosition: Int)
    fun trackColour()
    fun trackBasketDelete()
    /**
     * All three arguments are nullable. TemplateAnalytics passes them to TripParams and sends any
     * value it reports as absent as null.
     */
    fun openEditTemplate(
        template: Template?,
        paymentMethod: PaymentMethod?,
        tariff: PriceInfo?
    )

    fun openNewTemplate()
    fun trackHistory(type: Int)
    fun trackAddTemplateRoute(isRoute: Boolean)
    fun trackTemplateReady()
    fun trackDeleteTemplates(tpValue: String)
    fun trackIconCreated()
    fun trackDelMark()
    fun trackAddTemplate()
    fun trackDeleteAllAddresses()
    fun trackDeleteAllAddressesClick()
}
