/*
 * Compares two template lists, which may contain nulls, for RecyclerView's DiffUtil. Two nulls
 * count as the same item with the same content, and a null never matches a non-null. Otherwise
 * items match by id and contents by equals, so a template that keeps its id but changes is
 * reported as changed rather than as removed and added.
 */
package com.priravik.priravik.feature.main.favorites

import androidx.recyclerview.widget.DiffUtil
import com.priravik.priravik.model.Template

class FavoritesDiffCallback(
        private val mOldItems: List<Template?>,
        private val mNewItems: List<Template?>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return mOldItems.size
    }

    override fun getNewListSize(): Int {
        return mNewItems.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val s1: Template? = mOldItems[oldItemPosition]
        val s2: Template? = mNewItems[newItemPosition]
        return when {
            s1 == null && s2 == null -> true
            s1 != null && s2 != null -> {
                return s1 == s2
            }
            else ->
                return false
        }
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val s1: Template? = mOldItems[oldItemPosition]
        val s2: Template? = mNewItems[newItemPosition]
        return when {
            s1 == null && s2 == null -> true
            s1 != null && s2 != null -> {
                return s1.id == s2.id
            }
            else -> false
        }
    }
}
