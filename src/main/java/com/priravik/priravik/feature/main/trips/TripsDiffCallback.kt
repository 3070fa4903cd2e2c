/*
 * Tells DiffUtil how old and new ride lists line up: rows match by id, and contents count as
 * unchanged only under extra conditions.
 */
package com.priravik.priravik.feature.main.trips

import androidx.recyclerview.widget.DiffUtil
import com.priravik.priravik.model.ride.Status2

class TripsDiffCallback(
    private val mOldItems: List<Status2>,
    private val mNewItems: List<Status2>,
    private val oldListType: Int,
    private val newListType: Int
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        mOldItems[oldItemPosition].id == mNewItems[newItemPosition].id

    /**
     * Returns false for an equal ride whose new statusCode is "DRIVER_SET", or when the list type
     * changed (say 0 to 1), so those rows rebind anyway.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        mOldItems[oldItemPosition] == mNewItems[newItemPosition]
                && !"DRIVER_SET".equals(mNewItems[newItemPosition].statusCode)
                && oldListType == newListType

    override fun getOldListSize(): Int = mOldItems.size

    override fun getNewListSize(): Int = mNewItems.size

}
