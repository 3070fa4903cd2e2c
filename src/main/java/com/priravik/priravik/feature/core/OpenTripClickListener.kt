/*
 * Opens TripActivity for a push message's order unless the given activity already is a
 * TripActivity. The order id is sent as a Long under "ride_id", the start goes through
 * baseActivity, and any exception while building or starting the intent is swallowed by
 * runCatching.
 */
package com.priravik.priravik.feature.core

import android.app.Activity
import android.content.Intent
import android.view.View
import com.priravik.priravik.feature.trip.TripActivity
import com.priravik.priravik.model.OrderMessage

internal class OpenTripClickListener internal constructor(
    private val baseActivity: BaseActivity,
    private val activity: Activity,
    private val pushMessage: OrderMessage
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (activity !is TripActivity) {
            runCatching {
                val intent = Intent(activity, TripActivity::class.java)
                intent.putExtra("ride_id", pushMessage.orderId.toLong())
                baseActivity.startActivity(intent)
            }
        }
    }
}
