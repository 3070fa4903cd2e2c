/*
 * Contract the delivery dialog uses to hand over options, report edits to a row and read back the
 * edited list on confirm.
 */
package com.priravik.priravik.ui.deliveryoptions

import com.priravik.priravik.model.OptionItem

/**
 * Holds the delivery options while they are edited, so the order keeps its own values until the
 * edit is confirmed.
 */
interface DeliveryOptionsPresenter {

    fun setOptions(options: List<OptionItem>?)

    fun onOptionChanged(option: OptionItem, value: String?)

    /**
     * Null when setOptions was given null.
     */
    fun getOptions(): List<OptionItem>?
}
