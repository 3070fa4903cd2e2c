/*
 * Describes one tariff offered by the server, with its service code, texts, options, carriers and
 * route metadata, filled by Gson and passed between screens as a Parcelable. The code-based
 * getters sort a tariff into courier, purchase or cleaning kinds. clone copies every field and
 * gives the option and carrier lists new lists of cloned elements. equals and hashCode cover all
 * fields, including extraComment and the body property isRouteEditable. writeToParcel and the
 * private Parcel constructor must keep the same field order.
 */
package com.priravik.priravik.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.data.route.PointMeta
import com.priravik.priravik.data.route.RouteMeta

class PriceInfo constructor(
        @SerializedName("ClassID") var classId: Int = 0,
        @SerializedName("Code") var code: ServiceType? = null,
        @SerializedName("Name") var name: String = "",
        @SerializedName("PricePrefix") var pricePrefix: String? = null,
        @SerializedName("MinPriceString") var minPriceString: String? = null,
        @SerializedName("Description") var description: String? = null,
        @SerializedName("SelectedDescription") var selectedDescription: String? = null,
        @SerializedName("IsDefault") var isDefault: Int = 0,
        @SerializedName("Taximeter") var taximeter: Int = 0,
        @SerializedName("Services") var services: MutableList<OptionItem>? = null,
        @SerializedName("Carriers") var carriers: MutableList<ServiceCategory>? = null,
        @SerializedName("ClientHint") var clientHint: String? = null,
        @SerializedName("RouteMeta") var routeMeta: RouteMeta? = null,
        @SerializedName("NeedShowingCommentInAdditionals") var needShowingCommentInAdditionals: Boolean = true,

        var extraComment: String? = null
) : EmptyItem(), Parcelable, Cloneable {

    /**
     * Whether a trip on this tariff may have its route changed; true when the server sends no
     * flag.
     */
    @SerializedName("RouteEditable")
    var isRouteEditable: Boolean = true

    val isCourier: Boolean
        get() = code == ServiceType.COURIER

    /**
     * True for COURIER and BRING_A_PURCHASE codes; a null code gives false.
     */
    val isCourierOrPurchase: Boolean
        get() = isCourier || isBringAPurchase()

    /**
     * Unlike isCourierOrPurchase, a BRING_A_PURCHASE tariff gives false here.
     */
    val isCourierOnly: Boolean
        get() = isCourier

    /**
     * Scans the carriers by id and returns false when the list is null or empty, or when no id
     * matches.
     */
    fun hasCarrier(carrierId: Int): Boolean {
        if (carriers != null)
            for (carrier in carriers!!) {
                if (carrier.id == carrierId) return true
            }
        return false
    }

    /**
     * Starts from the default constructor and assigns each field in turn. A field added to the
     * class must also be copied here, or the clone keeps that field's default.
     */
    public override fun clone(): PriceInfo {
        val t = PriceInfo()
        t.classId = classId
        t.code = code
        t.name = name
        t.pricePrefix = pricePrefix
        t.minPriceString = minPriceString
        t.description = description
        t.selectedDescription = selectedDescription
        t.extraComment = extraComment
        t.isDefault = isDefault
        t.taximeter = taximeter
        // A new ArrayList of cloned items means adding or removing items in the clone's list
        // leaves the original's list unchanged. A null list stays null.
        if (services != null) {
            t.services = ArrayList()
            for (g in services!!) {
                t.services!!.add(g.clone())
            }
        }
        if (carriers != null) {
            t.carriers = ArrayList()
            for (carrier in carriers!!) {
                t.carriers!!.add(carrier.clone())
            }
        }
        t.clientHint = clientHint
        t.routeMeta = routeMeta?.clone()
        t.needShowingCommentInAdditionals = needShowingCommentInAdditionals
        t.isRouteEditable = isRouteEditable
        return t
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Requires the exact same runtime class, so an instance of a subclass never equals a
        // PriceInfo.
        if (PriceInfo::class.java != other?.javaClass) return false

        other as PriceInfo

        if (classId != other.classId) return false
        if (code != other.code) return false
        if (name != other.name) return false
        if (pricePrefix != other.pricePrefix) return false
        if (minPriceString != other.minPriceString) return false
        if (description != other.description) return false
        if (selectedDescription != other.selectedDescription) return false
        if (isDefault != other.isDefault) return false
        if (taximeter != other.taximeter) return false
        if (services != other.services) return false
        if (carriers != other.carriers) return false
        if (clientHint != other.clientHint) return false
        if (routeMeta != other.routeMeta) return false
        if (needShowingCommentInAdditionals != other.needShowingCommentInAdditionals) return false
        if (extraComment != other.extraComment) return false
        if (isRouteEditable != other.isRouteEditable) return false

        return true
    }

    /**
     * Mixes the same sixteen fields that equals compares, so equal objects give equal hashes. A
     * field added to equals must be added here too.
     */
    override fun hashCode(): Int {
        var result = classId
        result = 31 * result + (code?.hashCode() ?: 0)
        result = 31 * result + name.hashCode()
        result = 31 * result + (pricePrefix?.hashCode() ?: 0)
        result = 31 * result + (minPriceString?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (selectedDescription?.hashCode() ?: 0)
        result = 31 * result + isDefault
        result = 31 * result + taximeter
        result = 31 * result + (services?.hashCode() ?: 0)
        result = 31 * result + (carriers?.hashCode() ?: 0)
        result = 31 * result + (clientHint?.hashCode() ?: 0)
        result = 31 * result + (routeMeta?.hashCode() ?: 0)
        result = 31 * result + (needShowingCommentInAdditionals.hashCode())
        result = 31 * result + (extraComment?.hashCode() ?: 0)
        result = 31 * result + isRouteEditable.hashCode()
        return result
    }

    /**
     * Returns null when there is no route metadata, no point list, or the index falls outside that
     * list, including a negative index.
     */
    fun getRouteItem(index: Int): PointMeta? = routeMeta?.points?.getOrNull(index)

    override fun toString(): String {
        // For example, classId 5 and name Eco give "5 Eco".
        return String.format("%d %s", classId, name)
    }

    fun isBringAPurchase(): Boolean = code == ServiceType.BRING_A_PURCHASE

    /**
     * True for these four cleaning codes; any other code, or a null code, gives false.
     */
    val isCleaning: Boolean
        get() = code == ServiceType.APARTMENT_CLEANING || code == ServiceType.HOUSE_CLEANING ||
                code == ServiceType.OFFICE_CLEANING || code == ServiceType.DRYCLEANING

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The enum is written as its name after a presence flag. Each list is written as a flag, then
     * its size, then its items, so an empty list (flag 1, size 0) comes back empty rather than
     * null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(classId)
        if (code != null) {
            parcel.writeInt(1)
            parcel.writeString(code!!.name)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(name)
        parcel.writeString(pricePrefix)
        parcel.writeString(minPriceString)
        parcel.writeString(description)
        parcel.writeString(selectedDescription)
        parcel.writeInt(isDefault)
        parcel.writeInt(taximeter)
        if (services != null) {
            parcel.writeInt(1)
            parcel.writeInt(services!!.size)
            // Options are written with their own writeToParcel and no class header, so the reader
            // must build them with OptionItem.CREATOR. Carriers go through writeParcelable, which
            // adds the class name that readParcelable later needs.
            for (t in services!!) {
                t.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (carriers != null) {
            parcel.writeInt(1)
            parcel.writeInt(carriers!!.size)
            for (t in carriers!!) {
                parcel.writeParcelable(t, flags)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(clientHint)
        if (routeMeta != null) {
            parcel.writeInt(1)
            routeMeta!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (needShowingCommentInAdditionals) 1 else 0)
        parcel.writeString(extraComment)
        parcel.writeInt(if (isRouteEditable) 1 else 0)
    }

    /**
     * this() first fills every property with its default, and each read below then overwrites it
     * in write order. One read out of step would shift every later read.
     */
    private constructor(parcel: Parcel) : this() {
        classId = parcel.readInt()
        code = if (parcel.readInt() == 0) null else ServiceType.valueOf(parcel.readString()!!)
        name = parcel.readString()!!
        pricePrefix = parcel.readString()
        minPriceString = parcel.readString()
        description = parcel.readString()
        selectedDescription = parcel.readString()
        isDefault = parcel.readInt()
        taximeter = parcel.readInt()
        if (parcel.readInt() != 0) {
            var size = parcel.readInt()
            services = ArrayList(size)
            // The post-decrement loop runs exactly size times: with size 2 it checks 2, then 1,
            // then stops at 0.
            while (size-- != 0) {
                services!!.add(OptionItem.CREATOR.createFromParcel(parcel))
            }
        }
        if (parcel.readInt() != 0) {
            var size = parcel.readInt()
            carriers = ArrayList(size)
            while (size-- != 0) {
                // The PriceInfo class loader is passed so that readParcelable can resolve the
                // ServiceCategory class named in the parcel.
                carriers!!.add(parcel.readParcelable<ServiceCategory>(PriceInfo::class.java.classLoader)!!)
            }
        }
        clientHint = parcel.readString()
        if (parcel.readInt() != 0) {
            routeMeta = RouteMeta.CREATOR.createFromParcel(parcel)
        }
        needShowingCommentInAdditionals = parcel.readInt() != 0
        extraComment = parcel.readString()
        isRouteEditable = parcel.readInt() != 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that the Parcelable
     * mechanism looks up.
     */
    companion object CREATOR : Parcelable.Creator<PriceInfo> {
        override fun createFromParcel(parcel: Parcel): PriceInfo {
            return PriceInfo(parcel)
        }

        override fun newArray(size: Int): Array<PriceInfo?> {
            return arrayOfNulls(size)
        }

        /**
         * Сравнивает два списка тарифов, переданных отсюда откуда инициировали тендер с тарфами
         * принятыми для тендера, имена классов
         *
         * Если классы присутствуют в обоих списках или их нет в обоих, то считаем списки одинаковыми.
         * Ищем расхождение классов в двух списках, если оно есть, то списки изменились
         */
        fun haveSameClassIds(initialPriceInfos: List<PriceInfo>?, tenderPriceInfos: List<PriceInfo>?): Boolean =
                if (initialPriceInfos == null && tenderPriceInfos == null) true
                else if (initialPriceInfos != null && tenderPriceInfos == null || initialPriceInfos == null && tenderPriceInfos != null) false
                else if (initialPriceInfos?.size != tenderPriceInfos?.size) false
                else {
                    // Once the sizes match, the union of the two id lists is a set. The result is
                    // true when the number of distinct ids across both lists equals the size of
                    // the initial list. For example, [1, 2] and [2, 1] give {1, 2}, of size 2, so
                    // the result is true. [1, 2] and [1, 3] give {1, 2, 3}, of size 3, so the
                    // result is false.
                    val initialPriceInfoIds = initialPriceInfos?.map { it.classId }
                    val tenderPriceIfosIds = tenderPriceInfos?.map { it.classId }
                    (((initialPriceInfoIds?.union(tenderPriceIfosIds ?: arrayListOf()))?.size ?: 0) ==
                            initialPriceInfos?.size)
                }
    }
}
