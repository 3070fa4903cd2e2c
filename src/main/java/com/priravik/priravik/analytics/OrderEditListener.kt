/*
 * Callbacks fired while an order is edited. OrderEditAnalytics turns most of them into analytics
 * events and keeps per-edit state, which reset clears.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.model.RoutePointResponse

interface OrderEditListener {
    fun openEditScreen()
    fun trackPoint(points: List<RoutePointResponse>, position: Int, screenName: String)
    fun trackCommentOnce(comment: String, screenName: String)
    fun confirmEdit()
    fun trackDeleteMark(screenName: String)
    fun trackPriceUpdate(price: String)
    fun trackEditError()
    fun trackShiftMarks(screenName: String)
    fun reset()
}
