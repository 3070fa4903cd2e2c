/*
 * Logs wish-screen actions as analytics events. It keeps the last phone text so that the start of
 * typing into an empty phone field is logged.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.Analytics
import com.priravik.priravik.analytics2.EventParams
import com.priravik.priravik.analytics2.TripParams
import com.priravik.priravik.model.OptionItem

class WishAnalytics(private val analytics: Analytics) : WishListener {

    private var phone: String = ""

    override fun trackPhone(text: String) {
        // Fires only when the text goes from empty to exactly one character. "" to "5" logs, "5"
        // to "55" does not, clearing and then typing "7" logs again, and pasting "123" into an
        // empty field does not.
        if (phone.isEmpty() && text.length == 1) {
            analytics.logEvent("cOtherPhone")
        }
        phone = text
    }

    override fun trackChangeOption(option: OptionItem?) {
        // "st" is "1" when the option has a non-blank value
        val st = option?.value.isNullOrBlank()
        // A null option sends st as "0", because isNullOrBlank is true for null.
        val params = EventParams.withParams(mutableMapOf(),
                "st" to if (st) "0" else "1",
                "id" to option?.optionId.toString())
        analytics.logEventParams("cChangeOption", params)
    }

    override fun trackWish() {
        analytics.logEvent("cWish")
    }

    override fun trackSelectContact() {
        analytics.logEvent("bSelectContact")
    }

    override fun trackWishClose() {
        analytics.logEvent("sWishClose")
    }

    override fun trackWishScreen(screen: String) {
        // Maps the raw screen value through TripParams.getScreenName before sending it.
        val params = EventParams.withParam(mutableMapOf(), "screen", TripParams.getScreenName(screen))
        analytics.logEventParams("bWish", params)
    }
}
