package com.priravik.priravik.feature.template

import android.content.Context
import com.priravik.priravik.model.DeliveryInfo
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.TariffGroup
import com.priravik.priravik.model.Template
import com.priravik.priravik.data.route.RoutePoint

/**
 * Presenter for one template. getTemplate returns the live object, and views edit it directly.
 */
interface TemplatePresenter {
    fun clearRoute()
    fun isNewTemplate(): Boolean
    fun hasRoute(): Boolean
    fun getTariffGroup(tariff: PriceInfo): TariffGroup
    fun getSelectedGroup(): TariffGroup?
    fun getRoutePoints(): List<RoutePoint>
    fun isRouteReady(): Boolean
    fun saveTemplate()
    fun updateLocation(allowed: Boolean, tariffIds: String, addressIds: String)
    fun removePoint(index: Int)
    fun setComment(comment: String?)
    fun deleteTemplate()
    fun getRouteTexts(needPlaceholders: Boolean): kotlin.Pair<String, String>
    fun prepareRoute(keepDate: Boolean = false)
    /**
     * Returns a user-facing error text, or null or blank when the template is valid.
     */
    fun validateAddress(context: Context): String?
    fun getTemplate(): Template
    fun getDeliveryInfo(): DeliveryInfo?
    fun findPaymentMethod(methodId: Int?, publicTerminalId: String): PaymentMethod
    fun refreshRoute()
    fun getTariffGroups(): List<TariffGroup>
    fun getTariffs(): MutableList<PriceInfo>?
    fun hasServices(): Boolean
    fun setPoints(points: MutableList<RoutePointResponse>)
    fun isCourierOnly(): Boolean
    /**
     * Replaces the point at index; a null routePoint may be passed.
     */
    fun setRoutePoint(index: Int, routePoint: RoutePointResponse?)
    fun setLoading(loading: Boolean)
    fun loadAddressNames(context: Context)
}
