/*
 * Gson model of menu counters: an overall count plus per-type item states.
 */
package com.priravik.priravik.model

import com.google.gson.annotations.SerializedName

data class MenuState(
    @SerializedName("countAll") val countAll: Int? = null,
    @SerializedName("itemsStates") val itemsStates: List<MenuItemState>? = null
) {

    /**
     * Returns the count of the first item whose type equals s, or null if none matches.
     * itemsStates must be set, or the !! throws.
     */
    fun getItemState(s: String?) = itemsStates!!.firstOrNull { it.type == s }?.count

    override fun toString(): String {
        return "MenuState(countAll=$countAll, itemsStates=$itemsStates)"
    }
}
