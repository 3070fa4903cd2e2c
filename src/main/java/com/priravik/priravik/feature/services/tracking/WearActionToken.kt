/*
 * Gson type token that keeps the erased generic type WearAction<Any> for deserialization.
 */
package com.priravik.priravik.feature.services.tracking

import com.google.gson.reflect.TypeToken
import com.priravik.shared.WearAction

internal class WearActionToken : TypeToken<WearAction<Any>>()
