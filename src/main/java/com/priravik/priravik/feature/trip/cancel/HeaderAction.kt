/*
 * The action attached to the cancel-screen header.
 */
package com.priravik.priravik.feature.trip.cancel

enum class HeaderAction {
    AddDestinationPoint,
    IncreasePrice
}
