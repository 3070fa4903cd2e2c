/*
 * Reports actions in the template list and the template editor as analytics events. Editor events
 * that need a screen parameter always send the fixed value in screenName. Opening the editor uses
 * one event name for both cases: tp "1" marks an existing template and tp "2" a new one. Only the
 * existing case adds parameters that TripParams derives from the template, payment method and
 * tariff.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.Analytics
import com.priravik.priravik.analytics2.EventParams
import com.priravik.priravik.analytics2.TripParams
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.Template

class TemplateAnalytics(private val analytics: Analytics) : TemplateListener {

    /**
     * Used as the screen parameter by trackShiftMarks, trackPointAdd and trackDelMark. These share
     * event names with OrderEditAnalytics but always carry this fixed screen value.
     */
    private val screenName = "AddOrEditTemplateActivity"

    override fun trackTemplateType(type: Int) {
        // Type 2 logs bTemplateHistory, and every other value, including 0 and negatives, logs
        // cTemplate.
        analytics.logEvent(if (2 == type) "bTemplateHistory" else "cTemplate")
    }

    override fun trackShiftMarks() {
        analytics.logEventParam("sShiftMarks", "screen", screenName)
    }

    /**
     * Follows the same point rule as OrderEditAnalytics.trackPoint. With more than two points the
     * last index logs bAddAddress; otherwise index 0 logs bWhence, index 1 logs bWhere, and any
     * other index logs nothing.
     */
    override fun trackPointAdd(points: List<RoutePointResponse>, pointPosition: Int) {
        if (points.size > 2 && pointPosition == points.size - 1) {
            analytics.logEventParam("bAddAddress", "screen", screenName)
        } else {
            if (pointPosition == 0) {
                analytics.logEventParam("bWhence", "screen", screenName)
            } else if (pointPosition == 1) {
                analytics.logEventParam("bWhere", "screen", screenName)
            }
        }
    }

    override fun trackColour() {
        analytics.logEvent("cColour")
    }

    override fun trackBasketDelete() {
        analytics.logEvent("bBasketDelTemplates")
    }

    override fun openEditTemplate(template: Template?, paymentMethod: PaymentMethod?, tariff: PriceInfo?) {
        // -1 means the value is absent and is sent as null
        val params = EventParams.withParams(mutableMapOf(),
            "tp" to "1",
            "m" to TripParams.getMarkerId(template).takeIf { it != -1 }?.toString(),
            "p" to TripParams.getPaymentCode(paymentMethod).takeIf { it != -1 }?.toString(),
            "op" to TripParams.getTariffOption(template, tariff).takeIf { it != -1 }?.toString(),
            "t" to TripParams.getTariffType(template, tariff).takeIf { it != -1 }?.toString(),
            "com" to TripParams.getCommentType(template).takeIf { it != -1 }?.toString()
        )
        analytics.logEventParams("tEditTemplateOpen", params)
    }

    override fun openNewTemplate() {
        analytics.logEventParams("tEditTemplateOpen", EventParams.withParams(mutableMapOf(), "tp" to "2"))
    }

    override fun trackHistory(type: Int) {
        // Only type 2 logs here, unlike trackTemplateType, which logs for every type.
        if (type == 2) {
            analytics.logEvent("bAddTemplateHistory")
        }
    }

    override fun trackAddTemplateRoute(isRoute: Boolean) {
        analytics.logEvent(if (isRoute) "bAddTemplateRout" else "bAddTemplateAddress")
    }

    override fun trackTemplateReady() {
        analytics.logEvent("sAddTemplateReady")
    }

    override fun trackDeleteTemplates(tpValue: String) {
        analytics.logEventParam("sDeleteTemplates", "tp", tpValue)
    }

    override fun trackIconCreated() {
        analytics.logEvent("sCreatedIconsTemplate")
    }

    override fun trackDelMark() {
        analytics.logEventParam("sDelMark", "screen", screenName)
    }

    override fun trackAddTemplate() {
        analytics.logEvent("bAddTemplate")
    }

    override fun trackDeleteAllAddresses() {
        analytics.logEvent("sDelAllTAddress")
    }

    override fun trackDeleteAllAddressesClick() {
        analytics.logEvent("bDelAllTAddress")
    }
}
