/*
 * Describes one way to pay, such as cash, a card or an account, as Gson reads it from JSON. It
 * carries balances and bonus texts as ready-made strings and an optional list of bank cards. The
 * derived properties activeCard, isOwnedCard and typeLabel work out what kind of method it is from
 * id, owned, type and the cards. writeToParcel and CREATOR share one layout in which each nullable
 * non-string value is preceded by a presence flag, so any field that is added, removed or
 * reordered must be changed in both places.
 */
package com.priravik.priravik.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The constructor defaults make id 0 and the Boolean flags false when a caller leaves them out. An
 * id of 0 is what typeLabel turns into "Cash". bonusDescription is filled from the JSON key
 * BonusesExpiredIn.
 */
class PaymentMethod(@SerializedName(value = "ID") var id: Int? = 0,
                    @SerializedName(value = "Type") private val type: String? = null,
                    @SerializedName(value = "Active") val active: Boolean? = false,
                    @SerializedName(value = "Name") val name: String? = null,
                    @SerializedName(value = "ShortName") val shortName: String? = null,
                    @SerializedName(value = "Description") val description: String? = null,
                    @SerializedName(value = "Balance") val balance: Double? = 0.0,
                    @SerializedName(value = "RealBalanceString") val realBalanceString: String? = null,
                    @SerializedName(value = "BalanceString") val balanceString: String? = null,
                    @SerializedName(value = "BonusString") val bonusString: String? = null,
                    @SerializedName(value = "BonusPrompt") val bonusPrompt: String? = null,
                    @SerializedName(value = "BonusSum") private val bonusSum: String? = null,
                    @SerializedName(value = "BonusesExpiredIn") var bonusDescription: String? = null,
                    @SerializedName(value = "CardStatus") private val cardStatus: String? = null,
                    @SerializedName(value = "BankCards") val bankCards: ArrayList<BankCard>? = null,
                    @SerializedName(value = "IsCurrent") val current: Boolean? = false,
                    @SerializedName(value = "Owned") val owned: Boolean? = false,
                    @SerializedName(value = "ReplenishmentScreenSupported") val replenishmentScreenSupported: Boolean? = false) : Parcelable {

    // Returns the first card in bankCards whose isActive is true. It returns null when the list is
    // null, empty or has no active card.
    val activeCard: BankCard?
        get() {
            if (bankCards != null && bankCards.isNotEmpty()) {
                for (card in bankCards) {
                    if (card.isActive) return card
                }
            }
            return null
        }

    // True only when id differs from 0 and owned is exactly true. A null owned counts as false,
    // and a null id passes the id test because null is not 0.
    val isOwnedCard: Boolean
        get() {
            return id != 0 && owned == true
        }

    // Uses type from the JSON when it is present. Otherwise it derives a label: id 0 gives "Cash",
    // any other id with an active card gives "Card", and anything else gives "Account". For
    // example, type null, id 5 and no active card yields "Account".
    val typeLabel: String
        get() {
            var result = type

            if (result == null) {
                result = if (id == 0) {
                    "Cash"
                } else {
                    if (activeCard != null) {
                        "Card"
                    } else "Account"
                }
            }

            return result
        }

    override fun describeContents(): Int {
        return 0
    }

    // Each Int?, Boolean? and Double? is written as a 1 flag followed by its value, or as a lone 0
    // when it is null. Booleans are stored as 1 or 0. Strings go through writeString, which
    // records null on its own.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (id != null) {
            dest.writeInt(1)
            dest.writeInt(id!!)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(type)
        if (active != null) {
            dest.writeInt(1)
            dest.writeInt(if (active) 1 else 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(name)
        dest.writeString(shortName)
        dest.writeString(description)
        if (balance != null) {
            dest.writeInt(1)
            dest.writeDouble(balance!!)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(realBalanceString)
        dest.writeString(balanceString)
        dest.writeString(bonusString)
        dest.writeString(bonusPrompt)
        dest.writeString(bonusSum)
        dest.writeString(bonusDescription)
        dest.writeString(cardStatus)
        // For a non-null list, the flag is followed by the size and then by each card through
        // writeParcelable, which also stores the card's class name.
        if (bankCards != null) {
            dest.writeInt(1)
            dest.writeInt(bankCards.size)
            for (card in bankCards) {
                dest.writeParcelable(card, flags)
            }
        } else {
            dest.writeInt(0)
        }
        if (current != null) {
            dest.writeInt(1)
            dest.writeInt(if (current) 1 else 0)
        } else {
            dest.writeInt(0)
        }
        if (owned != null) {
            dest.writeInt(1)
            dest.writeInt(if (owned) 1 else 0)
        } else {
            dest.writeInt(0)
        }
        if (replenishmentScreenSupported != null) {
            dest.writeInt(1)
            dest.writeInt(if (replenishmentScreenSupported) 1 else 0)
        } else {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PaymentMethod> {

            // Reads the fields in the same order and with the same flags as writeToParcel. A 0
            // flag becomes null rather than the constructor default, so a null id that was
            // parcelled stays null and does not turn into 0.
            override fun createFromParcel(source: Parcel): PaymentMethod {
                return PaymentMethod(
                        if (source.readInt() != 0) {
                            source.readInt()
                        } else {
                            null
                        },
                        source.readString(),
                        if (source.readInt() != 0) {
                            source.readInt() != 0
                        } else {
                            null
                        },
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        if (source.readInt() != 0) {
                            source.readDouble()
                        } else {
                            null
                        },
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        if (source.readInt() != 0) {
                            // Rebuilds the card list one element at a time, using this class's
                            // class loader to resolve BankCard. The !! throws if an element comes
                            // back null.
                            val size = source.readInt()
                            val bankCards = ArrayList<BankCard>(size)
                            for (i in 0 until size) {
                                bankCards.add(source.readParcelable<BankCard>(PaymentMethod::class.java.classLoader)!!)
                            }
                            bankCards
                        } else {
                            null
                        },
                        if (source.readInt() != 0) {
                            source.readInt() != 0
                        } else {
                            null
                        },
                        if (source.readInt() != 0) {
                            source.readInt() != 0
                        } else {
                            null
                        },
                        if (source.readInt() != 0) {
                            source.readInt() != 0
                        } else {
                            null
                        })
            }

            override fun newArray(size: Int): Array<PaymentMethod?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Value equality over all eighteen fields, private ones included. Two methods with the same id
    // but any differing text or flag are unequal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentMethod) return false
        return id == other.id &&
                type == other.type &&
                active == other.active &&
                name == other.name &&
                shortName == other.shortName &&
                description == other.description &&
                balance == other.balance &&
                realBalanceString == other.realBalanceString &&
                balanceString == other.balanceString &&
                bonusString == other.bonusString &&
                bonusPrompt == other.bonusPrompt &&
                bonusSum == other.bonusSum &&
                bonusDescription == other.bonusDescription &&
                cardStatus == other.cardStatus &&
                bankCards == other.bankCards &&
                current == other.current &&
                owned == other.owned &&
                replenishmentScreenSupported == other.replenishmentScreenSupported
    }

    // Uses the same multiply-by-31 fold over the same field set as equals, with 0 for each null,
    // so equal instances hash alike.
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (active?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (shortName?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (balance?.hashCode() ?: 0)
        result = 31 * result + (realBalanceString?.hashCode() ?: 0)
        result = 31 * result + (balanceString?.hashCode() ?: 0)
        result = 31 * result + (bonusString?.hashCode() ?: 0)
        result = 31 * result + (bonusPrompt?.hashCode() ?: 0)
        result = 31 * result + (bonusSum?.hashCode() ?: 0)
        result = 31 * result + (bonusDescription?.hashCode() ?: 0)
        result = 31 * result + (cardStatus?.hashCode() ?: 0)
        result = 31 * result + (bankCards?.hashCode() ?: 0)
        result = 31 * result + (current?.hashCode() ?: 0)
        result = 31 * result + (owned?.hashCode() ?: 0)
        result = 31 * result + (replenishmentScreenSupported?.hashCode() ?: 0)
        return result
    }

    // current prints as personal and bankCards prints as cards, so the labels in log output differ
    // from the property names.
    override fun toString(): String {
        return "PaymentMethod(id=$id, type=$type, active=$active, name=$name, shortName=$shortName, description=$description, balance=$balance, " +
                "realBalanceString=$realBalanceString, balanceString=$balanceString, bonusString=$bonusString, bonusPrompt=$bonusPrompt, " +
                "bonusSum=$bonusSum, bonusDescription=$bonusDescription, cardStatus=$cardStatus, cards=$bankCards, personal=$current, " +
                "owned=$owned, replenishmentScreenSupported=$replenishmentScreenSupported)"
    }
}
