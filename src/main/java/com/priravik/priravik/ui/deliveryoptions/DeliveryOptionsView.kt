/*
 * Contract a delivery options screen implements to display the given option items.
 */
package com.priravik.priravik.ui.deliveryoptions

import com.priravik.priravik.model.OptionItem

/**
 * A screen that edits the delivery options of a route point.
 */
interface DeliveryOptionsView {

    fun showOptions(options: List<OptionItem>)
}
