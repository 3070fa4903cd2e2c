/*
 * Makes a tap anywhere on a review row toggle that row's checkbox.
 */
package com.priravik.priravik.feature.trip.review

import android.view.View

internal class CheckableClickListener(private val holder: ReviewAdapter.CheckableViewHolder) : View.OnClickListener {

    override fun onClick(v: View) {
        holder.checkBox.toggle()
    }

}
