/*
 * Three filters split a list by showingPlace. The first two each pick one placement and the third
 * takes the rest, so every option lands in exactly one list.
 */
package com.priravik.priravik.feature.options

import com.priravik.priravik.model.OptionItem

/**
 * Options shown on the order screen itself; null when no options are given.
 */
fun getMainOptions(options: List<OptionItem>?): List<OptionItem>? =
    options?.filter { it.showingPlace == OptionItem.ShowingPlace.MAIN_SCREEN }

/**
 * Options edited in the delivery dialog; null when no options are given.
 */
fun getDeliveryOptions(options: List<OptionItem>?): List<OptionItem>? =
    options?.filter { it.showingPlace == OptionItem.ShowingPlace.DELIVERY_SCREEN }

/**
 * Options for the additional options screen, which also takes options with no placement; null
 * when no options are given.
 */
fun getAdditionalOptions(options: List<OptionItem>?): List<OptionItem>? =
    options?.filter {
        // Written as the negation of the two filters above, so any further placement also falls
        // here.
        it.showingPlace != OptionItem.ShowingPlace.MAIN_SCREEN &&
            it.showingPlace != OptionItem.ShowingPlace.DELIVERY_SCREEN
    }
