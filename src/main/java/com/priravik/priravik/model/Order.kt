/*
 * Keeps a mutable order draft with tariffs, carrier, services, route points, payment, contact and
 * delivery data, plus a guid that every constructed instance gets. Through OrderStatus, toRequest
 * turns these fields into a RequestParams map, adds device details from DeviceInfo and leaves out
 * absent or blank optional values. clone makes a copy that shares most field objects but has its
 * own route list and cloned services. writeToParcel and the CREATOR companion share one field
 * order with presence flags, and the rebuilt order passes through the constructor, which keeps the
 * stored guid.
 */
package com.priravik.priravik.model

import android.os.Parcel
import android.os.Parcelable
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.utils.RequestParams
import com.priravik.priravik.utils.RouteSummarizer
import ru.priravik.tools.DeviceInfo
import java.util.UUID
import kotlinx.parcelize.parcelableCreator

class Order: Parcelable, Cloneable, OrderStatus {
    var orderId: Long? = null // orderid
    var tariffs: List<PriceInfo>? = null  // classid
    var carrier: ServiceCategory? = null // Перевозчик
    var services: List<OptionItem>? = null // Список выбранных услуг
    var routePoints: MutableList<RoutePointResponse?> = arrayListOf()
    var payment: PaymentMethod? = null // Способ оплаты
    var date: String? = null
    var comment: String? = null // Комментарий
    var guid: String? = null // Проверочный код
    var refOrgId: String? = null // Ссылочный id организации, к которой прилагается данный заказ
    var refOrderId: String? = null // Ссылочный id для заказа
    var phone: String? = null
    var deliveryInfo: DeliveryInfo? = null // Информация по доставке
    var paymentData: String? = null

    /**
     * A constructor call without a guid, including Order() in clone, ends with a new random guid.
     * A passed guid is kept.
     */
    constructor(
        orderId: Long? = null,
        tariffs: MutableList<PriceInfo>? = null,
        carrier: ServiceCategory? = null,
        services: MutableList<OptionItem>? = null,
        routePoints: MutableList<RoutePointResponse?> = arrayListOf(),
        payment: PaymentMethod? = null,
        date: String? = null,
        comment: String? = null,
        guid: String? = null,
        refOrgId: String? = null,
        refOrderId: String? = null,
        phone: String? = null,
        deliveryInfo: DeliveryInfo? = null,
        paymentData: String? = null) {
        this.orderId = orderId
        this.tariffs = tariffs
        this.carrier = carrier
        this.services = services
        this.routePoints = routePoints
        this.payment = payment
        this.date = date
        this.comment = comment
        this.guid = guid
        this.refOrgId = refOrgId
        this.refOrderId = refOrderId
        this.phone = phone
        this.deliveryInfo = deliveryInfo
        this.paymentData = paymentData
        // The guid is generated only when none was passed
        if (this.guid == null)
            generateGuid()
    }

    /**
     * Keeps only the services whose getVisibilityFor(this) returns VISIBLE, so the result depends
     * on the state of the whole order; null services give null.
     */
    private fun getVisibleServices(): List<OptionItem>? =
        services?.filter { it.getVisibilityFor(this) == VisibilityState.VISIBLE }?.toMutableList()

    /**
     * Maps each tariff to its classId in list order: classIds 3 and 7 give [3, 7], and null
     * tariffs give an empty list, never null.
     */
    fun getTariffIds(): ArrayList<Int> {
        return ArrayList((tariffs ?: emptyList()).map { priceInfo -> priceInfo.classId })
    }

    /**
     * True only when there are at least two points and the first two are non-null: [A, null, C]
     * gives false and [A, B] gives true.
     */
    fun hasFullRoute(): Boolean {
        return this.routePoints.size >= 2 && this.routePoints[0] != null && this.routePoints[1] != null
    }

    /**
     * A null point and a null or blank comment both count as empty; an index outside routePoints
     * throws.
     */
    fun isRoutePointEmpty(pointIndex: Int): Boolean =
        this.routePoints[pointIndex]?.comment.isNullOrBlank()

    fun hasGooglePayData(): Boolean =
            payment?.typeLabel == "GooglePay" && paymentData.isNullOrBlank()

    fun generateGuid() {
        this.guid = UUID.randomUUID().toString()
    }

    override fun setCommentText(commentText: String?) {
        this.comment = commentText
    }

    override fun getCommentText() = this.comment

    override fun getStartAddress(): String? {
        return this.routePoints.firstOrNull()?.addressTypeCode
    }

    /**
     * With no payment the comparison is null == 0, so the result is false.
     */
    override fun isAccountZero(): Boolean {
        return this.payment?.id == 0
    }

    override fun listServices(): List<OptionItem>? {
        return this.services
    }

    override fun getContactPhone(): String? {
        return this.phone
    }

    /**
     * Builds the request map in one pass. date, tariffs, rem and guid are always put, with date
     * and guid possibly null and tariffs empty when none are set. Every other key appears only
     * when its value exists, and for the string checks only when it is not blank.
     */
    override fun toRequest(): ParamsProvider {
        val params: MutableMap<String, Any?> = androidx.collection.ArrayMap()
        params["date"] = date
        params["tariffs"] = getTariffIds()
        if (carrier != null)
            params["carrier"] = carrier!!.id
        // Route summary entries are merged after date, tariffs and carrier, so a summary key with
        // one of those names would replace the earlier value.
        params.putAll(RouteSummarizer.createRouteSummary(this.routePoints).toMap())
        params["rem"] = AppUtils.toStringOrEmpty(comment)
        // account and paymentType come from the payment together; bindingId is added only when
        // that payment has an active card.
        payment?.let { payment ->
            params["account"] = payment.id
            params["paymentType"] = payment.typeLabel
            payment.activeCard?.let {
                params["bindingId"] = it.bindingId
            }
        }
        // The filtered list is put even when it is empty, provided services itself is not null.
        getVisibleServices()?.let {
            params["servicesex"] = it
        }
        params["guid"] = guid
        // Device data is read from the application instance on every call, so one order can yield
        // different imei, ssid and bssid values over time.
        DeviceInfo.getImei(PriravikApplication.getInstance())?.let {
            params["imei"] = it
        }
        if (!refOrgId.isNullOrBlank()) {
            params["refOrgId"] = refOrgId
        }
        if (!refOrderId.isNullOrBlank()) {
            params["refOrderId"] = refOrderId
        }
        if (!phone.isNullOrBlank()) {
            params["phone2"] = phone
        }
        deliveryInfo?.let {
            params["deliveryInfo"] = it
        }
        paymentData?.let {
            params["paymentData"] = it
        }
        DeviceInfo.getWifiSSID(PriravikApplication.getInstance())?.let {
            if (it.isNotBlank())
                params["ssid"] = it
        }
        DeviceInfo.getWifiBSSID(PriravikApplication.getInstance())?.let {
            if (it.isNotBlank())
                params["bssid"] = it
        }
        return RequestParams(params)
    }

    override fun hasDate(): Boolean = !date.isNullOrBlank()

    override fun listTariffIds(): List<Int>? {
        return tariffs?.map { it.classId }?.toMutableList()
    }

    /**
     * True if a first point exists and some tariff has taximeter 1, or if the route holds two or
     * more entries, counting null ones.
     */
    fun hasSelectedTariff(): Boolean {
        val selectedTariff = tariffs?.firstOrNull { it.taximeter == 1 }
        return (this.routePoints.size >= 1 && this.routePoints.firstOrNull() != null && selectedTariff != null) ||
                this.routePoints.size >= 2 && this.routePoints.drop(1).isNotEmpty()
    }

    /**
     * Order() generates a guid that the next line overwrites, so the copy keeps this order's guid.
     * tariffs, carrier, payment and deliveryInfo are shared references. services are cloned item
     * by item, and routePoints goes into a new list holding the same point objects, so adding or
     * removing points on the copy leaves the original list unchanged.
     */
    public override fun clone(): Order {
        val order = Order()
        order.orderId = orderId
        order.guid = guid
        order.tariffs = tariffs
        order.carrier = carrier
        order.services = services?.map { it.clone() }?.toMutableList()
        order.comment = comment
        order.payment = payment
        order.date = date
        order.routePoints = ArrayList(this.routePoints)
        order.refOrgId = refOrgId
        order.refOrderId = refOrderId
        order.phone = phone
        order.deliveryInfo = deliveryInfo
        order.paymentData = paymentData
        return order
    }

    override fun describeContents(): Int = 0

    /**
     * Field order is orderId, tariffs, carrier, services, routePoints, payment, six strings,
     * deliveryInfo, paymentData. Nullable values get a 1 or 0 flag, and lists add a count after
     * it. List items are written with writeToParcel and carry no class name, so they are read back
     * through each type's CREATOR.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {

        if (orderId != null) {
            dest.writeInt(1)
            dest.writeLong(orderId!!)
        } else
            dest.writeInt(0)

        if (tariffs != null) {
            dest.writeInt(1)
            dest.writeInt(tariffs!!.size)
            for (tariff in tariffs!!)
                tariff.writeToParcel(dest, 0)
        } else
            dest.writeInt(0)

        // writeParcelable stores the class name and handles null on its own, so carrier needs no
        // flag here.
        dest.writeParcelable(carrier, flags)

        if (services != null) {
            dest.writeInt(1)
            dest.writeInt(services!!.size)
            for (service in services!!)
                service.writeToParcel(dest, 0)
        } else
            dest.writeInt(0)

        // routePoints has no list flag because it is never null, but each entry has one: [A, null]
        // writes 2, then 1 and A, then 0.
        dest.writeInt(this.routePoints.size)
        for (routePoint in this.routePoints) {
            if (routePoint != null) {
                dest.writeInt(1)
                routePoint.writeToParcel(dest, 0)
            } else
                dest.writeInt(0)
        }

        if (payment != null) {
            dest.writeInt(1)
            payment!!.writeToParcel(dest, 0)
        } else
            dest.writeInt(0)

        dest.writeString(date)
        dest.writeString(comment)
        dest.writeString(guid)
        dest.writeString(refOrgId)
        dest.writeString(refOrderId)
        dest.writeString(phone)

        if (deliveryInfo != null) {
            dest.writeInt(1)
            deliveryInfo!!.writeToParcel(dest, 0)
        } else
            dest.writeInt(0)

        dest.writeString(paymentData)

    }

    /**
     * Named CREATOR so the Android framework finds it as the class's static CREATOR field;
     * createFromParcel must read exactly what writeToParcel writes, in the same order.
     */
    companion object CREATOR : Parcelable.Creator<Order> {
        override fun createFromParcel(parcel: Parcel): Order {
            var orderId: Long? = null
            var tariffs: MutableList<PriceInfo>? = null
            var carrier: ServiceCategory?
            var services: MutableList<OptionItem>? = null
            var routePoints: MutableList<RoutePointResponse?> = arrayListOf()
            var payment: PaymentMethod? = null
            var date: String?
            var comment: String?
            var guid: String?
            var refOrgId: String?
            var refOrderId: String?
            var phone: String?
            var deliveryInfo: DeliveryInfo?
            var paymentData: String?

            if (parcel.readInt() != 0)
                orderId = parcel.readLong()

            // The count follows the flag, and each PriceInfo is read with no item flag, as it was
            // written.
            if (parcel.readInt() != 0) {
                var n = parcel.readInt()
                tariffs = arrayListOf()
                while (n != 0) {
                    tariffs.add(PriceInfo.CREATOR.createFromParcel(parcel))
                    n--
                }
            }

            // The class loader lets readParcelable load whichever ServiceCategory class was stored
            // by name.
            carrier = parcel.readParcelable(Order::class.java.classLoader)

            if (parcel.readInt() != 0) {
                var n = parcel.readInt()
                services = arrayListOf()
                while (n != 0) {
                    services.add(OptionItem.CREATOR.createFromParcel(parcel))
                    n--
                }
            }

            var m = parcel.readInt()
            routePoints = arrayListOf()
            while (m != 0) {
                routePoints.add(
                    if (parcel.readInt() != 0) RoutePointResponse.CREATOR.createFromParcel(parcel)
                    else null
                )
                m--
            }

            if (parcel.readInt() != 0)
                payment = PaymentMethod.CREATOR.createFromParcel(parcel)

            // Read date
            date = parcel.readString()

            comment = parcel.readString()
            guid = parcel.readString()
            refOrgId = parcel.readString()
            refOrderId = parcel.readString()
            phone = parcel.readString()
            // parcelableCreator finds DeliveryInfo's CREATOR to read the bytes its writeToParcel
            // produced.
            deliveryInfo = if (parcel.readInt() != 0)
                parcelableCreator<DeliveryInfo>().createFromParcel(parcel)
            else
                null
            paymentData = parcel.readString()

            // The constructor keeps the guid that was just read, generating one only if it is null.
            return Order(
                    orderId = orderId,
                    tariffs = tariffs,
                    carrier = carrier,
                    services = services,
                    routePoints = routePoints,
                    payment = payment,
                    date = date,
                    comment = comment,
                    guid = guid,
                    refOrgId = refOrgId,
                    refOrderId = refOrderId,
                    phone = phone,
                    deliveryInfo = deliveryInfo,
                    paymentData = paymentData)
        }

        override fun newArray(size: Int): Array<Order?> = arrayOfNulls(size)
    }

}
