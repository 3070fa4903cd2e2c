/*
 * Models one configurable order option. Gson fills it from API JSON through the SerializedName
 * keys, and it is passed between Android components as a Parcelable. Helpers derive UI and
 * validation state from the raw fields: visibility for an OrderStatus from visibleParams, required
 * and min/max checks, a check delegated to OptionValidator, and a price label. writeToParcel and
 * CREATOR.createFromParcel rely purely on position, so they must list the fields in the same
 * order. Nullable enums, the list and nested params each get a 1/0 presence flag. clone, equals
 * and hashCode each handle all twenty constructor fields, so a new field must be added to all of
 * them and to both parcel methods.
 */
package com.priravik.priravik.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.priravik.base.R
import com.priravik.priravik.utils.OptionValidator
import com.priravik.priravik.view.formatDecimal

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, which clone calls
 * before it copies the fields over; defaults are BOOLEAN type, visible, and ADDITIONAL_SCREEN
 * placement.
 */
class OptionItem(
        @JvmField @SerializedName("ID") var optionId: Int = 0,
        @SerializedName("Name") var name: String? = null,
        @SerializedName("Price") var price: Double = 0.0,
        @SerializedName("Type") var type: OptionType = OptionType.BOOLEAN,
        @SerializedName("List") var items: List<KeyValue>? = null,
        @SerializedName("Rem") var remark: String? = null,
        @SerializedName("PriceTextSelected") var selectedPriceText: String? = null,
        @SerializedName("SelectedKey") var selectedKey: String? = null,
        @JvmField @SerializedName("UseNoRepeat") var useNoRepeat: Int = 0,
        @SerializedName("SuggestBeforeCreate") var isSuggestBeforeCreate: Boolean = false,
        @SerializedName("Visible") var isVisible: Boolean = true,
        @JvmField @SerializedName("Value") var value: String? = null,
        @SerializedName("Hint") var hint: String? = null,
        @SerializedName("Required") var required: String? = null,
        @SerializedName("Min") var min: String? = null,
        @SerializedName("Max") var max: String? = null,
        @SerializedName("MinMaxValidation") var minMaxValidation: String? = null,
        @SerializedName("ShowingPlace") var showingPlace: ShowingPlace? = ShowingPlace.ADDITIONAL_SCREEN,
        @SerializedName("VisibleParams") var visibleParams: OptionVisibleParams? = null,
        @SerializedName("ShowCurrency") var showCurrency: Boolean = false
) : Parcelable, Cloneable {

    /**
     * JSON uses the lowercase strings, while the parcel stores the Kotlin constant name, so
     * renaming a constant changes the parcel format but not the JSON mapping.
     */
    enum class OptionType {
        @SerializedName("boolean") BOOLEAN,
        @SerializedName("integer") INTEGER,
        @SerializedName("float") FLOAT,
        @SerializedName("list") LIST,
        @SerializedName("text") TEXT
    }

    /**
     * The JSON value "order_screen" maps to MAIN_SCREEN, so the constant name does not match its
     * wire string.
     */
    enum class ShowingPlace {
        @SerializedName("additional_screen") ADDITIONAL_SCREEN,
        @SerializedName("order_screen") MAIN_SCREEN,
        @SerializedName("delivery_screen") DELIVERY_SCREEN
    }

    /**
     * Checks if this option has min or max value
     * @return true if at least min or max values are not null or blank
     */
    fun hasMinMaxValue(): Boolean {
        // Blank counts as absent: min "" with max "10" gives true, and min " " with max null gives
        // false.
        return !min.isNullOrBlank() || !max.isNullOrBlank()
    }

    /**
     * Checks if this option is required and has no value
     * @return true if this option is required and do not have any value set
     */
    val isRequiredAndEmpty: Boolean
        get() = !required.isNullOrBlank() &&  // check if required field in API is set
                value == null &&    // check if value is empty
                isVisible           // check if it is visible

    /**
     * Validates the option value.
     */
    fun isValueValid(): Boolean {
        // Passes this option's own current value, so the result changes whenever value is
        // reassigned.
        return OptionValidator.matchesOption(this, this.value)
    }

    /**
     * Each non-null condition in params is compared with the order; the first one the order fails
     * returns visibleType, or VISIBLE when visibleType is null. If every set condition matches,
     * the result is VISIBLE.
     */
    fun getVisibilityFor(orderStatus: OrderStatus?): VisibilityState {
        // Without an order or any conditions there is nothing to compare, so the option stays
        // visible.
        if (orderStatus == null || visibleParams == null || visibleParams!!.params == null) {
            return VisibilityState.VISIBLE
        }
        val visibleParams = this.visibleParams
        val params = visibleParams!!.params
        // A null firstAddressTypes makes the safe call yield null, so the check is skipped; an
        // empty list makes none() true, so every order fails this condition.
        if (params!!.firstAddressTypes?.none { it == orderStatus.getStartAddress() } == true) {
            return if (visibleParams.visibleType != null) visibleParams.visibleType else VisibilityState.VISIBLE
        }
        // Example: preliminary = true and hasDate() is false, so the values differ and visibleType
        // is returned; a null preliminary is ignored.
        if (params.preliminary != null && params.preliminary != orderStatus.hasDate()) {
            return if (visibleParams.visibleType != null) visibleParams.visibleType else VisibilityState.VISIBLE
        }
        // cashPaymentType is compared with isAccountZero(); a null value skips this condition.
        if (params.cashPaymentType != null && params.cashPaymentType != orderStatus.isAccountZero()) {
            return if (visibleParams.visibleType != null) visibleParams.visibleType else VisibilityState.VISIBLE
        }
        // Every configured condition matched the order.
        return VisibilityState.VISIBLE
    }

    fun hasPrice(): Boolean {
        // Zero and negative prices both count as having no price.
        return price > 0
    }

    /**
     * Price text to display in UI: PriceTextSelected with "@price" replaced by the formatted price
     *
     * @return price text, or an empty string if PriceTextSelected is not set
     */
    val priceText: String
        get() = if (selectedPriceText == null) {
            ""
        } else selectedPriceText!!.replace("@price",
                formatDecimal(price),
                false)

    /**
     * A non-blank minMaxValidation is returned as is. Otherwise the resource string is picked from
     * which bounds are set: min "1" and max "5" give the min-max message, and min "1" with a blank
     * max gives the min-only message.
     */
    fun getValidationError(context: Context): String {
        return if (minMaxValidation.isNullOrBlank()) {
            if (!min.isNullOrBlank() && !max.isNullOrBlank()) {
                context.getString(R.string.options_min_max_value_error, min, max)
            } else if (!min.isNullOrBlank()) {
                context.getString(R.string.options_min_value_error, min)
            } else {
                context.getString(R.string.options_max_value_error, max)
            }
        } else {
            // Not null here, because isNullOrBlank returned false for it.
            minMaxValidation!!
        }
    }

    /**
     * Shallow copy of all fields into a new instance
     */
    public override fun clone(): OptionItem {
        // Shallow copy: the items list and the visibleParams object are shared with the original,
        // so changing them in place affects both.
        val option = OptionItem()
        option.optionId = optionId
        option.name = name
        option.price = price
        option.type = type
        option.items = items
        option.value = value
        option.remark = remark
        option.selectedPriceText = selectedPriceText
        option.selectedKey = selectedKey
        option.useNoRepeat = useNoRepeat
        option.isSuggestBeforeCreate = isSuggestBeforeCreate
        option.isVisible = isVisible
        option.hint = hint
        option.required = required
        option.min = min
        option.max = max
        option.minMaxValidation = minMaxValidation
        option.showingPlace = showingPlace
        option.visibleParams = visibleParams
        option.showCurrency = showCurrency
        return option
    }

    /**
     * The javaClass comparison means a subclass instance is never equal to an OptionItem; items is
     * compared with list equality, element by element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as OptionItem

        if (optionId != other.optionId) return false
        if (name != other.name) return false
        if (price != other.price) return false
        if (type != other.type) return false
        if (items != other.items) return false
        if (remark != other.remark) return false
        if (selectedPriceText != other.selectedPriceText) return false
        if (selectedKey != other.selectedKey) return false
        if (useNoRepeat != other.useNoRepeat) return false
        if (isSuggestBeforeCreate != other.isSuggestBeforeCreate) return false
        if (isVisible != other.isVisible) return false
        if (value != other.value) return false
        if (hint != other.hint) return false
        if (required != other.required) return false
        if (min != other.min) return false
        if (max != other.max) return false
        if (minMaxValidation != other.minMaxValidation) return false
        if (showingPlace != other.showingPlace) return false
        if (visibleParams != other.visibleParams) return false
        return showCurrency == other.showCurrency
    }

    /**
     * Combines the same twenty fields as equals with the usual 31 multiplier, so equal options
     * hash alike; null fields contribute 0.
     */
    override fun hashCode(): Int {
        var result = optionId
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + price.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (items?.hashCode() ?: 0)
        result = 31 * result + (remark?.hashCode() ?: 0)
        result = 31 * result + (selectedPriceText?.hashCode() ?: 0)
        result = 31 * result + (selectedKey?.hashCode() ?: 0)
        result = 31 * result + useNoRepeat
        result = 31 * result + isSuggestBeforeCreate.hashCode()
        result = 31 * result + isVisible.hashCode()
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (hint?.hashCode() ?: 0)
        result = 31 * result + (required?.hashCode() ?: 0)
        result = 31 * result + (min?.hashCode() ?: 0)
        result = 31 * result + (max?.hashCode() ?: 0)
        result = 31 * result + (minMaxValidation?.hashCode() ?: 0)
        result = 31 * result + (showingPlace?.hashCode() ?: 0)
        result = 31 * result + (visibleParams?.hashCode() ?: 0)
        result = 31 * result + showCurrency.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is the read order in createFromParcel; inserting or reordering a write
     * without the matching read shifts every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(optionId)
        dest.writeString(name)
        dest.writeDouble(price)
        // Stored by constant name and restored with valueOf, which throws if the name is unknown.
        dest.writeString(type.name)
        val items = this.items
        // A presence flag comes first, then the size, then each KeyValue, so an empty list (flag
        // 1, size 0) stays distinct from null (flag 0).
        if (items != null) {
            dest.writeInt(1)
            dest.writeInt(items.size)
            for (item in items) {
                dest.writeParcelable(item, flags)
            }
        } else {
            dest.writeInt(0)
        }
        dest.writeString(remark)
        dest.writeString(selectedPriceText)
        dest.writeString(selectedKey)
        dest.writeInt(useNoRepeat)
        dest.writeInt(if (isSuggestBeforeCreate) 1 else 0)
        dest.writeInt(if (isVisible) 1 else 0)
        dest.writeString(value)
        dest.writeString(hint)
        dest.writeString(required)
        dest.writeString(min)
        dest.writeString(max)
        dest.writeString(minMaxValidation)
        // A flag marks null, since writing null and then calling valueOf on it would fail.
        if (showingPlace != null) {
            dest.writeInt(1)
            dest.writeString(showingPlace!!.name)
        } else {
            dest.writeInt(0)
        }
        if (visibleParams != null) {
            dest.writeInt(1)
            // The nested object is written inline without a class name, so the reader must call
            // OptionVisibleParams.CREATOR directly rather than readParcelable.
            visibleParams!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeInt(if (showCurrency) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<OptionItem> {
        /**
         * Reads the values positionally into the constructor, whose argument order matches the
         * write order in writeToParcel.
         */
        override fun createFromParcel(source: Parcel): OptionItem {
            return OptionItem(
                    source.readInt(),
                    source.readString(),
                    source.readDouble(),
                    OptionType.valueOf(source.readString()!!),
                    if (source.readInt() != 0) {
                        val size = source.readInt()
                        val list = ArrayList<KeyValue>(size)
                        // downTo only counts off size iterations; the !! throws if an item reads
                        // back as null.
                        for (i in size downTo 1) list.add(source.readParcelable<KeyValue>(OptionItem::class.java.classLoader)!!)
                        list
                    } else {
                        null
                    },
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readInt(),
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    if (source.readInt() != 0) {
                        ShowingPlace.valueOf(source.readString()!!)
                    } else {
                        null
                    },
                    if (source.readInt() != 0) {
                        OptionVisibleParams.CREATOR.createFromParcel(source)
                    } else {
                        null
                    },
                    source.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<OptionItem?> {
            return arrayOfNulls(size)
        }
    }

}
