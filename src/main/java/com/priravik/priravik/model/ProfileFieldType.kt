/*
 * Kinds of profile data a form can ask for, as Gson reads them; RequiredProfileField writes the
 * constant name, not the JSON name, to a parcel.
 */
package com.priravik.priravik.model

import com.google.gson.annotations.SerializedName

/**
 * Each constant accepts a capitalized JSON name plus an alternate spelling.
 */
enum class ProfileFieldType {

    @SerializedName(value = "Surname", alternate = ["surname"])
    SURNAME,

    @SerializedName(value = "Name", alternate = ["name"])
    NAME,

    @SerializedName(value = "Patronymic", alternate = ["patronymic"])
    PATRONYMIC,

    @SerializedName(value = "IdentityCard", alternate = ["identityCard"])
    IDENTITY_CARD,

    @SerializedName(value = "Birth", alternate = ["birth"])
    BIRTH,

    @SerializedName(value = "Email", alternate = ["email"])
    EMAIL
}
