/*
 * Wish screen callbacks implemented by WishAnalytics; trackPhone compares each text with the last
 * one it received.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.model.OptionItem

interface WishListener {
    fun trackPhone(phone: String)
    fun trackChangeOption(option: OptionItem?)
    fun trackWish()
    fun trackSelectContact()
    fun trackWishClose()
    fun trackWishScreen(screen: String)
}
