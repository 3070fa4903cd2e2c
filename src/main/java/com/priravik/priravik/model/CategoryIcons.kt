/*
 * Picks drawable resources for a nullable VehicleCategory: a list icon, a map marker and a
 * direction icon, plus a vehicle-or-not check. Each function is an extension on the nullable type,
 * so null and any unlisted value take the else branch. CATEGORY_SERVICES, CATEGORY_DELIVERY and
 * DAILY_ESSENTIAL share the person map marker and person direction icon, and they are the only
 * categories isVehicleCategory reports as false.
 */
package com.priravik.priravik.model

import androidx.annotation.DrawableRes
import com.priravik.base.R

/**
 * Null or any category not listed returns ic_car, the same drawable as CATEGORY_PASSENGER_CARS.
 */
@DrawableRes
fun VehicleCategory?.getCategoryIcon(): Int {
    return when (this) {
        VehicleCategory.CATEGORY_PASSENGER_CARS -> R.drawable.ic_car
        VehicleCategory.CATEGORY_BUS -> R.drawable.ic_bus
        VehicleCategory.CATEGORY_MOTORCYCLE -> R.drawable.ic_motorcycle
        VehicleCategory.CATEGORY_CARGO -> R.drawable.ic_cargo
        VehicleCategory.CATEGORY_EQUIPMENT -> R.drawable.ic_equipment
        VehicleCategory.CATEGORY_SERVICES -> R.drawable.ic_services
        VehicleCategory.CATEGORY_DELIVERY -> R.drawable.ic_delivery
        VehicleCategory.DAILY_ESSENTIAL -> R.drawable.ic_essentials
        else -> R.drawable.ic_car
    }
}

/**
 * Null or unlisted values fall back to ic_near_car, the passenger car marker.
 */
@DrawableRes
fun VehicleCategory?.getMapIcon(): Int {
    return when (this) {
        VehicleCategory.CATEGORY_PASSENGER_CARS -> R.drawable.ic_near_car
        VehicleCategory.CATEGORY_BUS -> R.drawable.ic_bus_on_map
        VehicleCategory.CATEGORY_MOTORCYCLE -> R.drawable.ic_motorcycle_on_map
        VehicleCategory.CATEGORY_CARGO -> R.drawable.ic_truck_on_map
        VehicleCategory.CATEGORY_EQUIPMENT -> R.drawable.ic_special_on_map
        VehicleCategory.CATEGORY_SERVICES, VehicleCategory.CATEGORY_DELIVERY, VehicleCategory.DAILY_ESSENTIAL -> R.drawable.ic_person_on_map
        else -> R.drawable.ic_near_car
    }
}

@DrawableRes
fun VehicleCategory?.getDirectionIcon(): Int {
    return when (this) {
        VehicleCategory.CATEGORY_SERVICES, VehicleCategory.DAILY_ESSENTIAL, VehicleCategory.CATEGORY_DELIVERY ->
            R.drawable.ic_directions_person_grey600_24dp
        else -> R.drawable.ic_directions_car_grey600_24dp
    }
}

/**
 * Null counts as a vehicle here, because it falls to the else branch.
 */
fun VehicleCategory?.isVehicleCategory(): Boolean {
    return when (this) {
        VehicleCategory.CATEGORY_SERVICES, VehicleCategory.DAILY_ESSENTIAL, VehicleCategory.CATEGORY_DELIVERY -> false
        else -> true
    }
}
