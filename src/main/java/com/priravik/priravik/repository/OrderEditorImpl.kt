/*
 * Holds one mutable Order that each editor call changes in place; getOrder returns that same
 * instance, so callers see later edits. Options are replaced, merged by optionId or filtered.
 * Route changes other than resetRoutePoints and setRoutePointAddress end in trimRoutePoints, which
 * reads the first tariff's routeMeta to cap the route and keep one empty slot for the next
 * address; with no tariff set it leaves the route untouched.
 */
package com.priravik.priravik.repository

import com.priravik.priravik.model.DeliveryInfo
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.Order
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.ServiceCategory
import com.priravik.priravik.model.PriceInfo

/**
 * Класс для редактирования заказа, реализующий интерфейс OrderEditor.
 *
 * Отвечает за настройку параметров заказа, таких как маршрут, сервис,
 * метод оплаты, класс автомобиля и многое другое.
 */

internal class OrderEditorImpl : OrderEditor {

    private val order: Order = Order()

    override var orderStatus: Int = 0

    override var orderId: String? = null

    override fun getOrder(): Order = order

    override fun setItems(items: List<OptionItem>?) {
        order.services = items?.toMutableList()
    }

    /**
     * Matching compares every pair by optionId; with mergeFront false, an option whose incoming
     * copy has useNoRepeat of 1 or more keeps its current value.
     */
    override fun mergeItems(items: List<OptionItem>?, mergeFront: Boolean) {
        if (order.services == null) {
            order.services = items?.toMutableList()
        }

        order.services?.forEach { option ->
            items?.forEach { newOption ->
                if (option.optionId == newOption.optionId) {
                    when {
                        mergeFront || newOption.useNoRepeat < 1 -> option.value = newOption.value
                    }
                }
            }
        }
    }

    /**
     * These three filters keep the order of services and return an empty list when services is
     * null.
     */
    override fun getActiveItems(): List<OptionItem> {
        val activeItemsList = ArrayList<OptionItem>()
        order.services?.forEach { service ->
            if (!service.isValueValid()) {
                activeItemsList.add(service)
            }
        }
        return activeItemsList
    }

    override fun getEditableItems(): List<OptionItem> {
        val activeItemsList = ArrayList<OptionItem>()
        order.services?.forEach { service ->
            if (service.isRequiredAndEmpty) {
                activeItemsList.add(service)
            }
        }
        return activeItemsList
    }

    override fun getValidItems(): List<OptionItem> {
        val validItemsList = ArrayList<OptionItem>()
        order.services?.forEach { service ->
            val isValidItem = service.isSuggestBeforeCreate && service.value.isNullOrBlank() && service.isVisible
            when {
                isValidItem -> validItemsList.add(service)
            }
        }
        return validItemsList
    }

    override fun setComment(comment: String?) {
        order.comment = comment
    }

    override fun setContact(contact: DeliveryInfo?) {
        order.deliveryInfo = contact
    }

    override fun clearRoute() {
        order.deliveryInfo = null
    }

    /**
     * Copies into a new ArrayList, so later resizing never touches the caller's list; the point
     * objects themselves are shared.
     */
    override fun setRoute(route: List<RoutePointResponse?>) {
        val routePoints = ArrayList<RoutePointResponse?>()
        routePoints.addAll(route)
        order.routePoints = routePoints
        trimRoutePoints()
    }

    /**
     * Creating DeliveryInfo on demand lets sender, recipient and phone be set in any order without
     * losing earlier fields.
     */
    override fun setContactName(name: String?, number: String?){
        if (order.deliveryInfo == null) {
            order.deliveryInfo = DeliveryInfo()
        }
        order.deliveryInfo?.apply {
            senderName = name
            senderPhone = number
        }
    }

    override fun setContactInfo(name: String?, phone: String?) {
        if (order.deliveryInfo == null) {
            order.deliveryInfo = DeliveryInfo()
        }
        order.deliveryInfo?.apply {
            recipientName = name
            recipientPhone = phone
        }
    }

    override fun setContactPhone(phone: String?){
        if (order.deliveryInfo == null) {
            order.deliveryInfo = DeliveryInfo()
        }
        order.deliveryInfo?.info = phone
    }

    override fun setCustomerInfo(id: String?, phone: String?) {
        order.apply {
            refOrgId = id
            refOrderId = phone
        }
    }


    /**
     * Only this path trims with restorePoints, so only a tariff change can shorten a route that
     * exceeds the new maxPoints.
     */
    override fun setRoutePoints(rates: List<PriceInfo>?) {
        order.tariffs = rates
        trimRoutePoints(true)
    }

    /**
     * Refills with one null per fixed point of the first tariff, or two nulls without that data;
     * no trim follows, so no extra empty slot is appended.
     */
    override fun resetRoutePoints() {
        order.routePoints.clear()
        val points = order.tariffs?.firstOrNull()?.routeMeta?.points
        if (points != null) {
            repeat(points.size) {
                order.routePoints.add(null)
            }
        } else {
            addEmptyRoutePoints()
        }
    }

    override fun setPayment(method: PaymentMethod?) {
        order.payment = method
    }

    override fun setOptions(service: ServiceCategory?) {
        order.carrier = service
    }

    override fun setCarClass(buttonName: String?) {
        order.paymentData = buttonName
    }

    override fun setPromoCode(code: String?) {
        order.date = code
    }

    override fun setServiceName(brand: String?) {
        order.phone = brand
    }

    /**
     * An index out of range or an empty slot is silently ignored.
     */
    override fun setRoutePointAddress(index: Int, address: String?) {
        order.routePoints.getOrNull(index)?.let {
            it.comment = address
        }
    }

    /**
     * Indices other than 0 must exist, otherwise removeAt throws IndexOutOfBoundsException; index
     * 0 also requires a non-empty route.
     */
    override fun removeRoutePoint(index: Int) {
        // Точку отправления не удаляем, а обнуляем.
        if (index == 0) {
            order.routePoints[0] = null
        } else {
            order.routePoints.removeAt(index)
        }
        trimRoutePoints()
    }

    /**
     * Only replaces an existing slot, since set throws for an index equal to size, so adding a
     * point at the end relies on the empty slot that trimRoutePoints keeps.
     */
    override fun setRoutePoint(index: Int, point: RoutePointResponse?) {
        order.routePoints[index] = point
        trimRoutePoints()
    }

    private fun addEmptyRoutePoints() {
        order.routePoints.add(null)
        order.routePoints.add(null)
    }

    // Перевалидируем редактируемый маршрут, так как при изменении тарифа
    // количество редактируемых адресов может измениться.
    private fun trimRoutePoints(restorePoints: Boolean = false) {
        val template = order.tariffs?.firstOrNull()
        // Without a tariff or maxPoints there is no upper bound.
        val maxPoints = template?.routeMeta?.maxPoints ?: Int.MAX_VALUE

        // Without routeMeta points, the first two slots count as fixed.
        val fixedPoints = template?.routeMeta?.points?.size ?: 2

        // При смене тарифа обрезаем маршрут: фиксированные точки сохраняем,
        // а промежуточные добавляем обратно в обратном порядке.
        if (restorePoints && order.routePoints.size > maxPoints) {
            // Example: fixedPoints 2, maxPoints 3, route [A,B,C,D,null]; the fixed part is [A,B],
            // subList(2, 4) gives [C,D], reversed [D,C], so the route becomes [A,B,D,C].
            val fixedSublist = order.routePoints.subList(0, fixedPoints).toMutableList()
            if (maxPoints > fixedPoints) {
                fixedSublist.addAll(
                    order.routePoints.subList(fixedPoints, order.routePoints.lastIndex).reversed().toMutableList()
                )
            }
            order.routePoints = fixedSublist as ArrayList<RoutePointResponse?>
        }

        if (template != null) {
            if (template.routeMeta?.points != null) {
                val points = template.routeMeta?.points!!

                // Pads with nulls so every fixed point has a slot, e.g. size 1 with 3 fixed points
                // becomes 3.
                if (order.routePoints.size < points.size) {
                    for (i in order.routePoints.size until points.size) {
                        order.routePoints.add(null)
                    }
                }
                if (points.size < maxPoints && order.routePoints.size < maxPoints) {
                    // Appends an empty slot only when fewer than two entries exist or none is
                    // empty: [A,B] becomes [A,B,null], while [A,null] stays as is.
                    if (order.routePoints.size < 2 || !order.routePoints.contains(null)) {
                        order.routePoints.add(null)
                    }
                }
            } else {
                if (order.routePoints.size < maxPoints) {
                    if (order.routePoints.size < 2 || !order.routePoints.contains(null)) {
                        order.routePoints.add(null)
                    }
                }
            }
        }
    }

}
