/*
 * Stores each OrderMessage as a Room row in push_messages. The row keeps the message's uuid,
 * message id and creation time as columns, next to the full Gson JSON of the message. The
 * companion converts both ways: fromMessages serialises a list for insertion, toMessage parses one
 * row back, and toMessages maps a list through toMessage, dropping rows that give null. Each
 * converter catches Throwable and returns an empty list or null instead of throwing.
 */
package com.priravik.priravik.data.room.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.model.OrderMessage

@Entity(tableName = "push_messages")
data class PushMessageWrapper(
    @PrimaryKey val uuid: String = "",
    @ColumnInfo(name = "message_id") val messageId: String? = null,
    @ColumnInfo(name = "delivery_timestamp") val deliveryTimestamp: Long? = null,
    @ColumnInfo(name = "push_message_json") val pushMessageJson: String? = null
) {

    /**
     * Subclassing TypeToken captures the OrderMessage type that Gson's fromJson needs.
     */
    private class PushMessageTypeToken : TypeToken<OrderMessage>()

    companion object PushMessageWrapperConverter {
        fun fromMessages(
            messages: List<OrderMessage>?
        ): List<PushMessageWrapper> {
            // One failure while serialising discards the whole batch, so the result is an empty
            // list and not the rows built so far.
            return try {
                val result = ArrayList<PushMessageWrapper>()
                // A null input list gives an empty result.
                messages?.forEach { message ->
                    val uuid = message.uuid
                    val messageId = message.messageId
                    // The message's createdAt is what the delivery_timestamp column holds.
                    val deliveryTimestamp = message.createdAt
                    val orderJson = Gson().toJson(message)
                    result.add(
                        PushMessageWrapper(
                            uuid,
                            messageId,
                            deliveryTimestamp, orderJson
                        )
                    )
                }
                result
            } catch (t: Throwable) {
                t.printStackTrace()
                ArrayList<PushMessageWrapper>()
            }
        }

        /**
         * A null wrapper or null or empty JSON returns null without parsing, and a parse error
         * also returns null.
         */
        fun toMessage(wrapper: PushMessageWrapper?, gson: Gson?): OrderMessage? {
            val orderJson = wrapper?.pushMessageJson
            if (orderJson.isNullOrEmpty()) return null
            return try {
                val localGson = gson ?: Gson()
                val type = PushMessageTypeToken().type
                return localGson.fromJson<OrderMessage>(orderJson, type)
            } catch (err: Throwable) {
                null
            }
        }

        fun toMessages(messages: List<PushMessageWrapper>?, gson: Gson? = null): List<OrderMessage> {
            if (messages.isNullOrEmpty()) return ArrayList<OrderMessage>()
            return try {
                // One Gson is reused for every row, so toMessage does not build a new one per row.
                val localGson = gson ?: Gson()
                messages.mapNotNullTo(ArrayList()) { toMessage(it, localGson) }
            } catch (err: Throwable) {
                ArrayList()
            }
        }
    }
}
