package com.priravik.priravik.data.route

import com.google.gson.annotations.SerializedName

enum class PointType {
    /**
     * JSON values are lowercase; an unknown value leaves the field null under Gson.
     */
    @SerializedName("point") POINT,
    @SerializedName("delivery") DELIVERY
}
