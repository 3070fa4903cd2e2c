package com.priravik.priravik.repository

import com.priravik.priravik.model.DeliveryInfo
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.Order
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.ServiceCategory
import com.priravik.priravik.model.PriceInfo

/**
 * Интерфейс для редактирования заказа, содержащий методы для управления данными заказа.
 *
 * Обеспечивает изменение информации о заказе, такой как маршрут, опции, контактная информация и другие детали.
 */

interface OrderEditor {

    /**
     * Устанавливает список опций заказа.
     *
     * @param items Список опций заказа.
     */
    fun setItems(items: List<OptionItem>?)


    /**
     * Переносит значения из нового списка в совпадающие опции; если опций ещё нет, берёт новый список.
     *
     * @param items Список опций для объединения.
     * @param mergeFront Если true, значения переносятся для всех совпавших опций, иначе только для опций с useNoRepeat < 1.
     */
    fun mergeItems(items: List<OptionItem>?, mergeFront: Boolean)


    /**
     * Получает список опций с невалидным значением.
     *
     * @return Список опций заказа с невалидным значением.
     */
    fun getActiveItems(): List<OptionItem>


    /**
     * Получает список обязательных незаполненных опций.
     *
     * @return Список обязательных незаполненных опций.
     */
    fun getEditableItems(): List<OptionItem>


    /**
     * Получает список опций, которые нужно предложить перед созданием заказа.
     *
     * @return Список видимых незаполненных опций, которые нужно предложить перед созданием заказа.
     */
    fun getValidItems(): List<OptionItem>


    /**
     * Устанавливает комментарий для заказа.
     *
     * @param comment Комментарий к заказу.
     */
    fun setComment(comment: String?)


    /**
     * Устанавливает информацию о доставке.
     *
     * @param contact Информация о доставке, включая имя, телефон и другие данные.
     */
    fun setContact(contact: DeliveryInfo?)


    /**
     * Сбрасывает информацию о доставке.
     */
    fun clearRoute()

    /**
     * Устанавливает маршрут для заказа.
     *
     * @param route Список точек маршрута.
     */
    fun setRoute(route: List<RoutePointResponse?>)


    /**
     * Устанавливает тарифы и пересчитывает точки маршрута.
     *
     * @param rates Список тарифов.
     */
    fun setRoutePoints(rates: List<PriceInfo>?)


    /**
     * Сбрасывает точки маршрута.
     */
    fun resetRoutePoints()

    /**
     * Устанавливает адрес для точки маршрута по индексу.
     *
     * @param index Индекс точки маршрута.
     * @param address Новый адрес точки маршрута.
     */
    fun setRoutePointAddress(index: Int, address: String?)


    /**
     * Удаляет точку маршрута по индексу.
     *
     * @param index Индекс точки маршрута для удаления.
     */
    fun removeRoutePoint(index: Int)


    /**
     * Устанавливает новую точку маршрута по индексу.
     *
     * @param index Индекс точки маршрута.
     * @param point Новая точка маршрута.
     */
    fun setRoutePoint(index: Int, point: RoutePointResponse?)


    /**
     * Устанавливает метод оплаты для заказа.
     *
     * @param method Метод оплаты.
     */
    fun setPayment(method: PaymentMethod?)


    /**
     * Устанавливает сервис.
     *
     * @param options Сервис.
     */
    fun setOptions(options: ServiceCategory?)



    /**
     * Устанавливает класс автомобиля для заказа.
     *
     * @param buttonName Класс автомобиля.
     */
    fun setCarClass(buttonName: String?)


    /**
     * Устанавливает промокод для заказа.
     *
     * @param code Промокод.
     */
    fun setPromoCode(code: String?)


    /**
     * Устанавливает имя сервиса заказа.
     *
     * @param brand Имя сервиса.
     */
    fun setServiceName(brand: String?)


    /**
     * Устанавливает имя и телефон отправителя.
     *
     * @param name Имя контакта.
     * @param number Телефон контакта.
     */
    fun setContactName(name: String?, number: String?)


    /**
     * Устанавливает контактную информацию: имя и телефон получателя.
     *
     * @param name Имя получателя.
     * @param phone Телефон получателя.
     */
    fun setContactInfo(name: String?, phone: String?)


    /**
     * Устанавливает только телефон получателя для доставки.
     *
     * @param phone Телефон получателя.
     */
    fun setContactPhone(phone: String?)


    /**
     * Устанавливает данные организации-заказчика.
     *
     * @param id Id организации
     * @param phone Номер заказа.
     */
    fun setCustomerInfo(id: String?, phone: String?)


    /**
     * Получает объект заказа.
     *
     * @return Текущий объект заказа.
     */
    fun getOrder(): Order


    /**
     * Статус заказа.
     */
    var orderStatus: Int


    /**
     * Id заказа.
     */
    var orderId: String?
}
