/*
 * Reports order-editing steps as analytics events, and most of them carry the screen name the
 * caller passes. Two pieces of state decide what is logged. A flag lets the comment event fire
 * once until confirmEdit, trackEditError or reset re-arms it. The last price seen is kept so that
 * later prices can be compared with it.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.Analytics
import com.priravik.priravik.model.RoutePointResponse

class OrderEditAnalytics(private val analytics: Analytics) : OrderEditListener {

    private var isFirstCommentChange = true
    private var lastPrice: String? = null

    override fun openEditScreen() {
        analytics.logEvent("pEditOrderScreenOpen")
    }

    /**
     * The last point counts as an added address only when there are more than two points. With 3
     * points, position 2 logs bAddAddress and position 1 logs bWhere; with 2 points, position 1
     * logs bWhere; with 4 points, position 2 logs nothing.
     */
    override fun trackPoint(points: List<RoutePointResponse>, pointPosition: Int, screenName: String) {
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

    override fun trackCommentOnce(comment: String, screenName: String) {
        if (isFirstCommentChange) {
            isFirstCommentChange = false
            analytics.logEventParam("cPoint", "screen", screenName)
        }
    }

    override fun confirmEdit() {
        isFirstCommentChange = true
        analytics.logEvent("bOrderEditOk")
    }

    override fun trackDeleteMark(screenName: String) {
        analytics.logEventParam("sDelMark", "screen", screenName)
    }

    /**
     * Neither reset nor confirmEdit clears lastPrice, so the sequence "100", "100", "120" logs one
     * update, on "120".
     */
    override fun trackPriceUpdate(price: String) {
        // The first price only initializes the stored value
        if (lastPrice != null && price != lastPrice) {
            lastPrice = price
            analytics.logEvent("sUpdatedPriceEditOrder")
        } else {
            lastPrice = price
        }
    }

    override fun trackEditError() {
        isFirstCommentChange = true
        analytics.logEvent("bOrderEditError")
    }

    override fun trackShiftMarks(screenName: String) {
        analytics.logEventParam("sShiftMarks", "screen", screenName)
    }

    override fun reset() {
        isFirstCommentChange = true
    }
}
