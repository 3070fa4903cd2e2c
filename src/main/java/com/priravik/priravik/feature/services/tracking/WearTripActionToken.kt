/*
 * Gson type token that keeps the erased generic type WearAction<WearTrip> for parsing trip
 * payloads.
 */
package com.priravik.priravik.feature.services.tracking

import com.google.gson.reflect.TypeToken
import com.priravik.shared.WearAction
import com.priravik.shared.WearTrip

internal class WearTripActionToken : TypeToken<WearAction<WearTrip>>()
