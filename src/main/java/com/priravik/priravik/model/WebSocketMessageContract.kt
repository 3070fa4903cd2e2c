/*
 * Defines a JSON message envelope with a type, an event, an optional guid and a payload kept as a
 * JSON string. Outgoing messages come from the companion factories, which serialize the payload
 * with Gson into data. Incoming text becomes an envelope through fromJson, and its data is then
 * decoded with parseData or parseDataAs. Every Gson call is wrapped so that a failure gives null
 * instead of throwing.
 */
package com.priravik.priravik.model

import android.location.Location
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.model.ride.OrderCounts

data class WebSocketMessageContract(
    @SerializedName("type") val type: String? = null,
    @SerializedName("data") var data: String? = null,
    @SerializedName("event") val event: String? = null,
    @SerializedName("guid") val guid: String? = null
) {

    /**
     * Only the guid is carried over from this message; the reply has no data.
     */
    fun toReply(): WebSocketMessageContract {
        return WebSocketMessageContract("reply", null, "set", guid)
    }

    /**
     * Returns null when data is null, malformed or does not fit the token's type. T is not checked
     * against the token.
     */
    fun <T> parseData(token: TypeToken<*>): T? {
        return try {
            val gson = Gson()

            gson.fromJson(data, token.type)
        } catch (e: Throwable) {
            null
        }
    }

    fun <T> parseDataAs(clazz: Class<T>): T? {
        return try {
            val gson = Gson()

            gson.fromJson(data, clazz)
        } catch (e: Throwable) {
            null
        }
    }

    companion object {

        /**
         * The status request has no guid.
         */
        fun createStatus(lastChanges: OrderCounts): WebSocketMessageContract {
            return WebSocketMessageContract("status", toJson(lastChanges), "request")
        }
        /**
         * If the location is null or GeoPoint.fromLocation gives null, data stays null and the
         * message is still returned.
         */
        fun createClientCoords(location: Location?): WebSocketMessageContract {
            val message = WebSocketMessageContract("client_coords", event = "set")
            GeoPoint.fromLocation(location)?.let {
                message.data = toJson(it)
            }
            return message
        }

        fun create(type: String, event: String, o: Any?): WebSocketMessageContract {
            return WebSocketMessageContract(type, toJson(o), event)
        }

        fun toJson(o: Any?): String? {
            try {
                return Gson().toJson(o)
            } catch (e: Throwable) {
                return null
            }
        }

        /**
         * Null or unparsable text yields null, not an exception.
         */
        fun fromJson(s: String?): WebSocketMessageContract? {
            try {
                return Gson().fromJson(s, WebSocketMessageContract::class.java)
            } catch (e: Throwable) {
                return null
            }
        }
    }
}
