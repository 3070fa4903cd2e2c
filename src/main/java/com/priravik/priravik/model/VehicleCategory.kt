/*
 * Lists vehicle categories. Gson maps each SerializedName string to its constant, so "TRUCK"
 * becomes CATEGORY_CARGO and "CAR" becomes CATEGORY_PASSENGER_CARS.
 */
package com.priravik.priravik.model

import com.google.gson.annotations.SerializedName

enum class VehicleCategory {
    @SerializedName("MOTORCYCLE")
    CATEGORY_MOTORCYCLE,
    @SerializedName("CAR")
    CATEGORY_PASSENGER_CARS,
    @SerializedName("BUS")
    CATEGORY_BUS,
    @SerializedName("TRUCK")
    CATEGORY_CARGO,
    @SerializedName("SPECIAL")
    CATEGORY_EQUIPMENT,
    @SerializedName("SERVICE")
    CATEGORY_SERVICES,
    @SerializedName("DELIVERY")
    CATEGORY_DELIVERY,
    @SerializedName("DAILY_ESSENTIAL")
    DAILY_ESSENTIAL

}
