/*
 * Holds a user's profile, filled by Gson from the JSON keys in the annotations or copied from
 * stored AppSettings through the secondary constructor. getFullName and hasName read the name
 * parts for display. equals, hashCode and toString are written by hand over the same twelve
 * properties, so two profiles with matching values compare and hash alike.
 */
package com.priravik.priravik.model

import com.google.gson.annotations.SerializedName
import com.priravik.priravik.data.config.AppSettings

class ProfileResponse (
    @SerializedName("Surname") var surname: String? = null,
    @SerializedName("Name") var name: String? = null,
    @SerializedName("Patronymic") var patronymic: String? = null,
    @SerializedName("Birth") var birth: String? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("EmailSubscription") var emailSubscription: Int? = null,
    @SerializedName("IdentityCard") var identityCard: String? = null,
    @SerializedName("Sex") var sex: String? = null,
    @SerializedName("SexName") val sexName: String? = null,
    @SerializedName("EmergencyScreen") val emergencyScreen: Boolean? = null,
    var hideSurname: Boolean=false,
    var hidePatronymic: Boolean=false
) {
    /**
     * Copies only the name parts, birth, email and subscription; identityCard, sex, sexName and
     * emergencyScreen stay null. The stored hide flags are integers, and only the value 1 turns
     * into true, so 0 or 2 both give false.
     */
    constructor(loginResponse: AppSettings): this(
        surname = loginResponse.surname,
        name = loginResponse.name,
        patronymic = loginResponse.patronymic,
        birth = loginResponse.birth,
        email = loginResponse.email,
        emailSubscription = loginResponse.emailSubscription,
        hideSurname = loginResponse.hideSurname == 1,
        hidePatronymic = loginResponse.hidePatronymic == 1
    )

    /**
     * Joins the non-blank parts in surname, name, patronymic order, putting a space after each of
     * the first two. With surname "A", name "B" and no patronymic the result is "A B ", with a
     * trailing space; all parts blank gives an empty string.
     */
    fun getFullName(): String {
        return StringBuilder().apply {
            if (!surname.isNullOrBlank()) append(surname).append(" ")
            if (!name.isNullOrBlank()) append(name).append(" ")
            if (!patronymic.isNullOrBlank()) append(patronymic)
        }.toString()
    }

    fun hasName(): Boolean = !name.isNullOrBlank()

    /**
     * Compares all twelve properties, including the two hide flags that carry no JSON annotation;
     * an object of any other type is unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is ProfileResponse) {
            return surname == other.surname &&
                    name == other.name &&
                    patronymic == other.patronymic &&
                    birth == other.birth &&
                    email == other.email &&
                    emailSubscription == other.emailSubscription &&
                    identityCard == other.identityCard &&
                    sex == other.sex &&
                    sexName == other.sexName &&
                    emergencyScreen == other.emergencyScreen &&
                    hideSurname == other.hideSurname &&
                    hidePatronymic == other.hidePatronymic
        }
        return false
    }

    /**
     * Folds the same properties as equals with multiplier 31, counting a null as 0 and each hide
     * flag as 1 or 0, so equal profiles hash alike.
     */
    override fun hashCode(): Int {
        var result = surname?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (patronymic?.hashCode() ?: 0)
        result = 31 * result + (birth?.hashCode() ?: 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (emailSubscription?.hashCode() ?: 0)
        result = 31 * result + (identityCard?.hashCode() ?: 0)
        result = 31 * result + (sex?.hashCode() ?: 0)
        result = 31 * result + (sexName?.hashCode() ?: 0)
        result = 31 * result + (emergencyScreen?.hashCode() ?: 0)
        result = 31 * result + (if (hideSurname) 1 else 0)
        result = 31 * result + (if (hidePatronymic) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ProfileResponse(surname=$surname, name=$name, patronymic=$patronymic, birth=$birth, email=$email, emailSubscription=$emailSubscription, identityCard=$identityCard, sex=$sex, sexName=$sexName, emergencyScreen=$emergencyScreen, hideSurname=$hideSurname, hidePatronymic=$hidePatronymic)"
    }
}
