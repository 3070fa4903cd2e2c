/*
 * Gson deserializer for OrderMessage that, as a side effect of parsing, hands each parsed message
 * to NotificationCenter on the main thread.
 */
package com.priravik.priravik.api

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.priravik.priravik.model.OrderMessage
import com.priravik.priravik.utils.NotificationCenter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.lang.reflect.Type

class GsonTypeAdapter {

    class PushMessageAdapter(private val notificationCenter: NotificationCenter) : JsonDeserializer<OrderMessage> {

        override fun deserialize(json: JsonElement?, type: Type?, context: JsonDeserializationContext?): OrderMessage {
            // A fresh Gson is used instead of context, so parsing does not recurse back into this
            // adapter when it is registered for OrderMessage.
            val message = Gson().fromJson(json, OrderMessage::class.java)
            processUniversalDialog(message)
            return message
        }

        private fun processUniversalDialog(message: OrderMessage?) {
            message?.let {
                // The message is dispatched asynchronously, so deserialize returns before
                // processNewPushMessage runs. A null parse result is skipped, and a failure only
                // prints a stack trace.
                GlobalScope.launch(Dispatchers.Main + PushMessageExceptionHandler(CoroutineExceptionHandler.Key)) {
                    notificationCenter.processNewPushMessage(it)
                }
            }
        }
    }
}
