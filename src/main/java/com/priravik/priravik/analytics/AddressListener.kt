/*
 * Callbacks for the address screen: opening its info and edits to the point and house number
 * fields.
 */
package com.priravik.priravik.analytics

interface AddressListener {
    fun onAddressInfoOpened()
    fun onPointChanged(text: String)
    fun onHouseNumberChanged(text: String)
}
