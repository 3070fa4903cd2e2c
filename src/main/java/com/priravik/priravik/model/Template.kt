/*
 * Models a saved order template: a route of points, an account, a payment type, services, tariffs,
 * a comment and delivery details, read from JSON by Gson through the annotated keys. It implements
 * OrderStatus, reporting its comment, services and tariffs but no date or contact phone, and
 * toRequest turns it into request parameters with the route summarized by RouteSummarizer.
 * matchesTrip checks a trip against it, and updateRouteName derives its display name from the
 * route. It crosses Android components as a Parcel, so writeToParcel and CREATOR must keep exactly
 * the same field order and presence flags.
 */
package com.priravik.priravik.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.utils.RequestParams
import com.priravik.priravik.utils.RouteSummarizer
import kotlinx.parcelize.parcelableCreator

class Template(

    @JvmField
    @SerializedName("ID")
    var id: Int? = null,

    @JvmField
    @SerializedName("Position")
    var position: Int = 0,

    @JvmField
    @SerializedName("Name")
    var name: String? = null,

    @JvmField
    @SerializedName("Route")
    var route: ArrayList<RoutePointResponse?> = ArrayList(),

    @SerializedName("AccountId")
    private var accountId: Int? = null,

    @SerializedName("PaymentType")
    private var paymentType: String? = null,

    @JvmField
    @SerializedName("MarkerColor")
    var markerColor: String? = null,

    @SerializedName("Services")
    private var servicesString: String? = null,

    @SerializedName("ServicesEx")
    private var services: List<OptionItem>? = null,

    @SerializedName("Tariffs")
    private var tariffs: ArrayList<Int>? = null,

    @JvmField
    @SerializedName("Type")
    var type: Int = 0,

    @SerializedName("Rem")
    private var rem: String? = null,

    @SerializedName("DeliveryInfo")
    private var deliveryInfo: DeliveryInfo? = null

) : Parcelable, Cloneable, OrderStatus {

    /**
     * A missing account reads as 0. setAccountId likewise stores 0 for null, but the field can
     * still be null when built by the constructor, by Gson or by the parcel reader.
     */
    fun getAccountId(): Int = accountId ?: 0
    fun setAccountId(accountId: Int?){
        this.accountId = accountId ?: 0
    }

    fun getDeliveryInfo() = deliveryInfo
    fun setDeliveryInfo(deliveryInfo: DeliveryInfo?){
        this.deliveryInfo = deliveryInfo
    }

    fun getServices() = services
    fun getTariffs() =tariffs

    fun setPaymentType(paymentType: String?) {
        this.paymentType = paymentType
    }
    fun getPaymentType(): String? = paymentType

    fun setRem(rem: String?) {
        this.rem = rem
    }
    fun getRem(): String? = rem

    /**
     * With orderedParameters the given list replaces the current one as is, null included;
     * otherwise the current and given lists are combined by AppUtils.replaceOrders.
     */
    fun mergeServices(services: List<OptionItem>?, orderedParameters: Boolean = false) {
        this.services = if(orderedParameters) services else AppUtils.replaceOrders(this.services, services, true)
    }

    fun setServicesString(servicesString: String?) {
        this.servicesString = servicesString
    }

    fun setTariffs(tariffs: ArrayList<Int>?) {
        this.tariffs = tariffs
    }

    /**
     * Only the route, the account id and the tariff ids decide a match; name, services, payment
     * type, comment and delivery info are not compared. Account ids go through getAccountId, so a
     * null on either side counts the same as 0.
     */
    fun matchesTrip(trip: Status2): Boolean {
        val other = trip.toOrderDraft()

        if(!AppUtils.areListsEqual(route, other.route)) {
            return false
        }
        if(getAccountId() != other.getAccountId()) {
            return false
        }
        if(!AppUtils.areListsEqual(tariffs, other.tariffs)) {
            return false
        }

        return true
    }

    /**
     * Null points are dropped first. One point gives its own title, and two or more give the first
     * and last titles joined by a non-breaking space and an arrow, so titles A, B and C yield "A →
     * C" and B is left out. An empty route sets the name to an empty string.
     */
    fun updateRouteName() {
        val route = this.route.filterNotNull()
        var name: String? = ""
        if(route.isNotEmpty()){
            name = route[0].formatTitle(null)
            if(route.size > 1) {
                name += "\u00A0→ ${route[route.size-1].formatTitle(null)}"
            }
        }
        this.name = name
    }

    /**
     * True both when no account is set and when it is explicitly 0.
     */
    override fun isAccountZero() = getAccountId() == 0

    fun setPlaceholder(placeholder: String?) {}

    override fun setCommentText(commentText: String?) {
        rem = commentText
    }

    override fun getCommentText(): String? = rem
    override fun getContactPhone(): String? = null

    /**
     * Null when the route is empty or its first entry is null.
     */
    override fun getStartAddress(): String? = route.firstOrNull()?.addressTypeCode

    override fun hasDate() = false

    override fun listServices(): List<OptionItem>? = getServices()

    override fun listTariffIds(): List<Int>? = tariffs

    override fun describeContents(): Int  = 0

    /**
     * Requires the exact same runtime class, then checks every stored field, with the three lists
     * going through AppUtils.areListsEqual. accountId is compared raw here, so null and 0 differ,
     * while hashCode folds both to 0.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other::class.java != Template::class.java) return false

        other as Template

        if (position != other.position) return false
        if (type != other.type) return false
        if (id != other.id) return false
        if (name != other.name) return false
        if (!AppUtils.areListsEqual(route, other.route)) return false
        if (accountId != other.accountId) return false
        if (paymentType != other.paymentType) return false
        if (markerColor != other.markerColor) return false
        if (servicesString != other.servicesString) return false
        if (!AppUtils.areListsEqual(services, other.services)) return false
        if (!AppUtils.areListsEqual(tariffs, other.tariffs)) return false
        if (rem != other.rem) return false
        if (deliveryInfo != other.deliveryInfo) return false

        return true
    }

    /**
     * Combines the same fields as equals with multiplier 31, counting nulls as 0.
     */
    override fun hashCode(): Int {
        var result = id ?: 0
        result = 31 * result + position
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + route.hashCode()
        result = 31 * result + getAccountId()
        result = 31 * result + (paymentType?.hashCode() ?: 0)
        result = 31 * result + (markerColor?.hashCode() ?: 0)
        result = 31 * result + (servicesString?.hashCode() ?: 0)
        result = 31 * result + (services?.hashCode() ?: 0)
        result = 31 * result + (tariffs?.hashCode() ?: 0)
        result = 31 * result + type
        result = 31 * result + (rem?.hashCode() ?: 0)
        result = 31 * result + (deliveryInfo?.hashCode() ?: 0)
        return result
    }

    /**
     * Always puts name, markerColor, account and paymentType, even when null. The id goes out as a
     * string under both "id" and "templateId", and rem is added only when it has visible text.
     * Service items are cloned before they go into the map.
     */
    override fun toRequest(): ParamsProvider {
        val map = androidx.collection.ArrayMap<String, Any?>()

        id?.let {
            map["id"] = it.toString()
            map["templateId"] = it.toString()
        }

        map["name"] = name

        if (!rem.isNullOrBlank()) {
            map["rem"] = rem
        }

        map["markerColor"] = markerColor

        tariffs?.let {map["tariffs"] = it}

        map["account"] = getAccountId().toString()
        map["paymentType"] = paymentType

        getServices()?.let{ services->
            map["servicesex"] = services.map { it.clone() }
        }

        // putAll replaces any key already in the map with the route summary's value, and the
        // delivery info added after it wins in turn.
        map.putAll(RouteSummarizer.createRouteSummary(route).toMap())

        deliveryInfo?.let{map["deliveryInfo"] = it}

        return RequestParams(map)
    }
    /**
     * Route points and service items are cloned one by one, with null points kept as null. tariffs
     * and deliveryInfo are the same objects as in the source, so changing that list or those
     * details in one copy shows in the other.
     */
    public override fun clone(): Template {
        val instance = Template().also {
            it.id = id
            it.position = position
            it.name = name
            it.route = ArrayList()
            it.route.addAll(route.map{it?.clone()})
            it.accountId = accountId
            it.paymentType = paymentType
            it.markerColor = markerColor
            it.servicesString = servicesString
            it.services = services?.map{it.clone()}?.toMutableList()
            it.tariffs = tariffs
            it.type = type
            it.rem = rem
            it.deliveryInfo = deliveryInfo
        }
        return instance
    }


    /**
     * Each nullable non-string value is preceded by an int flag, 1 when present and 0 when absent,
     * and nothing follows an absent value; strings rely on writeString's own null handling. For id
     * 5 and position 2 the parcel starts 1, 5, 2, while a null id gives 0, 2.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            id?.let {
                writeInt(1)
                writeInt(it)
            } ?: run {
                writeInt(0)
            }

            writeInt(position)
            writeString(name)
            // The route size comes first and each point carries its own presence flag, because the
            // list may hold nulls; service items are written without per-item flags.
            writeInt(route.size)
            route.forEach {
                it?.let {
                    writeInt(1)
                    it.writeToParcel(dest, 0)
                }?: run {
                    writeInt(0)
                }
            }
            accountId?.let {
                writeInt(1)
                writeInt(it)
            } ?: run {
                writeInt(0)
            }
            writeString(paymentType)
            writeString(markerColor)
            writeString(servicesString)
            services?.let{
                writeInt(1)
                writeInt(it.size)
                it.forEach{ option ->
                    option.writeToParcel(dest, 0)
                }
            } ?: run {
                writeInt(0)
            }

            tariffs?.let{
                writeInt(1)
                writeInt(it.size)
                it.forEach{ tariffId ->
                    writeInt(tariffId)
                }
            } ?: run {
                writeInt(0)
            }

            writeInt(type)
            writeString(rem)
            deliveryInfo?.let{
                writeInt(1)
                it.writeToParcel(dest, 0)
            } ?: run {
                writeInt(0)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<Template> {
        /**
         * Reads in exactly the order writeToParcel writes. A zero flag leaves the field at its
         * default, which is null for id, accountId, services, tariffs and deliveryInfo.
         */
        override fun createFromParcel(parcel: Parcel): Template {
            return Template().also {
                if(parcel.readInt() != 0) {
                    it.id = parcel.readInt()
                }
                it.position = parcel.readInt()
                it.name = parcel.readString()
                val routeSize = parcel.readInt()
                it.route = ArrayList<RoutePointResponse?>(routeSize).apply {
                    for(i in 0 until routeSize){
                        if(parcel.readInt() != 0) {
                            add(RoutePointResponse.CREATOR.createFromParcel(parcel))
                        } else {
                            add(null)
                        }
                    }
                }
                if(parcel.readInt() != 0) {
                    it.accountId = parcel.readInt()
                }
                it.paymentType = parcel.readString()
                it.markerColor = parcel.readString()
                it.servicesString = parcel.readString()
                if(parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    it.services = ArrayList<OptionItem>(size).apply {
                        for(i in 0 until size){
                            add(OptionItem.CREATOR.createFromParcel(parcel))
                        }
                    }
                }

                if(parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    it.tariffs = ArrayList<Int>(size).apply {
                        for(i in 0 until size){
                            add(parcel.readInt())
                        }
                    }
                }

                it.type = parcel.readInt()
                it.rem = parcel.readString()
                if(parcel.readInt() != 0) {
                    // Built through the creator that kotlinx.parcelize generates for DeliveryInfo.
                    it.deliveryInfo = parcelableCreator<DeliveryInfo>().createFromParcel(parcel)
                }
            }
        }
        override fun newArray(size: Int): Array<Template?> = arrayOfNulls(size)
    }

    override fun toString(): String {
        return "Template(id=$id, position=$position, name=$name, route=$route, account=$accountId, paymentType=$paymentType, markerColor=$markerColor, servicesString=$servicesString, services=$services, tariffs=$tariffs, type=$type, rem=$rem, deliveryInfo=$deliveryInfo)"
    }

}
