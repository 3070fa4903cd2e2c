/*
 * Groups the tariffs of one vehicle category under a name and a subtitle, as Gson reads them from
 * JSON. It exposes the first tariff, a category icon number and the multi-tariff flag.
 */
package com.priravik.priravik.model

import com.google.gson.annotations.SerializedName

class TariffGroup(@SerializedName(value = "Id") private val id: Long? = null,
                  @SerializedName(value = "Name") val name: String = "",
                  @SerializedName(value = "SubTitle") val subtitle: String = "",
                  @SerializedName(value = "Code") val code: VehicleCategory? = null,
                  @SerializedName(value = "Tariffs") var tariffs: MutableList<PriceInfo> = mutableListOf(),
                  @SerializedName(value = "MultiTariffsEnabled") private val multiTariffsEnabled: Boolean = false) : EmptyItem() {

    /**
     * Null when tariffs is empty.
     */
    val firstTariff: PriceInfo?
        get() = tariffs.firstOrNull()

    /**
     * getCategoryIcon is called even when code is null, so it must accept a null receiver.
     */
    val codeNumber: Int
        get() = code.getCategoryIcon()

    val isMultiTariffsEnabled: Boolean
        get() = multiTariffsEnabled
}
