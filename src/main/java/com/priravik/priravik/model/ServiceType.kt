/*
 * Lists the service kinds, each bound by Gson to a fixed JSON string.
 */
package com.priravik.priravik.model

import com.google.gson.annotations.SerializedName

/**
 * COURIER and BRING_A_PURCHASE are read from COURIER_NEW and BRING_A_PURCHASE_NEW, so their
 * constant names do not match the JSON. With Gson, a string that matches no listed name
 * deserializes to null.
 */
enum class ServiceType {
    /**
     * Курьер
     */
    @SerializedName("COURIER_NEW")
    COURIER,
    /**
     * Принести покупку
     */
    @SerializedName("BRING_A_PURCHASE_NEW")
    BRING_A_PURCHASE,
    /**
     * Массаж
     */
    @SerializedName("Massage")
    Massage,
    /**
     * Уборка квартир
     */
    @SerializedName("APARTMENT_CLEANING")
    APARTMENT_CLEANING,
    /**
     * Уборка дома
     */
    @SerializedName("HOUSE_CLEANING")
    HOUSE_CLEANING,
    /**
     * Уборка офиса
     */
    @SerializedName("OFFICE_CLEANING")
    OFFICE_CLEANING,
    /**
     * Химчистка
     */
    @SerializedName("DRYCLEANING")
    DRYCLEANING
}
