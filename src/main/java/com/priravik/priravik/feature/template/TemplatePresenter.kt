/*
 * Declares what a template screen asks of its presenter: access to the shared template and its
 * route points, validation, marker colours, and the save and delete operations. The address screen
 * calls init, then reads and writes template directly, and uses a small part of this contract.
 */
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
 * Presenter for one template. template is the live object, and views edit it directly.
 */
interface TemplatePresenter {
    var template: Template
    /**
     * The address screen uses this to choose titles, labels and whether delete is shown.
     */
    fun isNewTemplate(): Boolean
    fun isPrepaymentRequired(): Boolean
    fun isOrderEditable(): Boolean
    fun pickRandomColor(): String?
    fun pickAndPromoteRandomColor(): String?
    fun moveColorToFront(color: String)
    fun allTariffs(): List<TariffGroup>?
    fun selectedTariffSettings(): TariffGroup?
    fun hasPrimaryTariffFlag(): Boolean
    fun getPassengerContact(isForSender: Boolean): Pair<String?, String?>?
    fun setPassengerContact(isForSender: Boolean, name: String?, phone: String?)
    fun setComment(text: String?)
    val contactInfo: DeliveryInfo?
    val orderTariffs: List<PriceInfo>?
    fun getTariffSettings(tariff: PriceInfo?): TariffGroup?
    val isSimpleMode: Boolean
    fun setLoading(isSimpleMode: Boolean)
    /**
     * The address screen treats a null or blank result as valid and shows any other text to the
     * user.
     */
    fun validateAddress(context: Context): String?
    fun getPaymentMethod(paymentType: Int?, paymentSubtype: String?): PaymentMethod?
    fun isNewOrderDesign(): Boolean
    fun prepareRoute(isNewPoint: Boolean = false)
    /**
     * Callers copy this list rather than keeping it.
     */
    val routePoints: List<RoutePoint>
    fun loadMarkerColors()
    /**
     * The address screen always passes position 0.
     */
    fun setRoutePoint(position: Int, routePointResponse: RoutePointResponse?)
    fun setPoints(points: List<RoutePointResponse?>)
    fun removePoint(position: Int)
    fun deleteTemplate()
    /**
     * The address screen shows a loader before calling this and expects the outcome in
     * onSaveResult.
     */
    fun saveTemplate()
    fun setMarkerColors(colors: MutableList<String>?)
    fun saveState(context: Context)
    fun restoreCachedOrder()
}
