package ru.priravik.voiplib.connection

import ru.priravik.voiplib.VoIpService2

// Falls back to the error state (1) when the service is missing or fails
fun VoIpService2?.callState() : Int {
    return try {
        this?.state ?: 1
    } catch (t: Throwable) {
        1
    }
}

/**
 * Any code outside 0..6 is shown as "?".
 */
fun Int.describeState() : String {
    return when(this) {
        0 -> "DISCONNECTED"
        1 -> "ERROR"
        2 -> "REGISTERING"
        3 -> "READY"
        4 -> "ESTABLISHING"
        5 -> "INCOMING_CALL"
        6 -> "IN_CALL"
        else -> "?"
    }
}
