/*
 * Keeps cloned delivery options and edits them in place. setOptions clones and shows them,
 * onOptionChanged writes values into those clones, and getOptions returns the same edited clones.
 */
package com.priravik.priravik.ui.deliveryoptions

import com.priravik.priravik.model.OptionItem

class DeliveryOptionsPresenterImpl(private val view: DeliveryOptionsView) : DeliveryOptionsPresenter {

    private var options: List<OptionItem>? = null

    /**
     * Works on copies, so edits made in the dialog do not reach the caller's options before they
     * are confirmed.
     */
    override fun setOptions(options: List<OptionItem>?) {
        val copies = options?.map { it.clone() }
        this.options = copies
        view.showOptions(copies ?: emptyList())
    }

    override fun onOptionChanged(option: OptionItem, value: String?) {
        // The option is a clone shown by showOptions, so its value changes in the list that
        // getOptions returns.
        option.value = value
    }

    override fun getOptions(): List<OptionItem>? = options
}
