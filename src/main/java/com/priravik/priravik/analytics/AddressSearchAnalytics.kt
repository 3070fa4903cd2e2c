/*
 * Turns address-search screen callbacks into analytics events, each sent through the injected
 * Analytics as a bare name, a single key/value pair or an ordered parameter map. Four private
 * fields carry state from one callback to the next. arrowPressed is set by onOrderCompleted and
 * read by the next onItemToggled. houseNumberPending is set by onOrderCancelled and read by the
 * next onPromoEntered. mapSearchActive links the switch, progress and item-selection callbacks,
 * while lastSearchText keeps the previous text so onPromoEntered can spot a first character or a
 * longer string.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.Analytics
import com.priravik.priravik.analytics2.EventParams
import com.priravik.priravik.model.RoutePointResponse

class AddressSearchAnalytics(private val analytics: Analytics) : MainScreenListener {

    /**
     * Set by every onSwitchChanged call and cleared by onItemSelected or by shown progress, so an
     * unchecked switch logs bSearchMap again only after such a reset.
     */
    private var mapSearchActive = false
    private var arrowPressed = false
    private var houseNumberPending = false
    private var lastSearchText = ""

    // Numeric address source reported as "st" with the cAddress event.
    private fun RoutePointResponse.addressTypeCode(): Int = when {
        // Checked in order: a non-empty patternName gives 8 even when addressId is 0, then
        // addressId 0 gives 9, and otherwise the address type maps to 1–7, skipping 5. Any other
        // type gives 0, and a Street with addressId 0 and no pattern gives 9.
        !patternName.isNullOrEmpty() -> 8
        addressId == 0 -> 9
        else -> when (addressType) {
            RoutePointResponse.AddressType.Street -> 1
            RoutePointResponse.AddressType.FullAddress -> 2
            RoutePointResponse.AddressType.RuralPoi -> 3
            RoutePointResponse.AddressType.UrbanPoi -> 4
            RoutePointResponse.AddressType.City -> 6
            RoutePointResponse.AddressType.Village -> 7
            else -> 0
        }
    }

    override fun onScreenOpened() {
        analytics.logEvent("pSearchAddressOpen")
    }

    override fun onPermissionsResult(permissions: Array<out String>, grantResults: IntArray, screen: String?) {
        // Only the first permission and its first grant result are reported. A grant result of 0
        // (PackageManager.PERMISSION_GRANTED) counts as "yes", and an empty permissions array
        // gives type "?" and button "no".
        analytics.logEventParams("bPermission", EventParams.withParams(
            LinkedHashMap(),
            Pair("type", permissions.firstOrNull() ?: "?"),
            Pair("button", if (grantResults.firstOrNull() == 0) "yes" else "no"),
            Pair("name", screen)
        ))
    }

    override fun onAddressEntered(screen: String) {
        analytics.logEventParams("bMapNavigation", EventParams.withParams(
            LinkedHashMap(), Pair("type", "in"), Pair("name", screen)
        ))
    }

    override fun onPointEntered(screen: String) {
        analytics.logEventParams("bMapNavigation", EventParams.withParams(
            LinkedHashMap(), Pair("type", "out"), Pair("name", screen)
        ))
    }

    override fun onOrderStarted() {
        analytics.logEvent("bSearchSpeak")
    }

    override fun onOrderCancelled() {
        // Arms a one-shot check: the next onPromoEntered logs cHouseNumberSearchString if the text
        // grew, then clears the flag either way.
        houseNumberPending = true
        analytics.logEvent("wHouseNumberSearchString")
    }

    override fun onOrderCompleted() {
        // Read and cleared by the next onItemToggled, which then reports method "arrow" instead of
        // "back".
        arrowPressed = true
    }

    override fun onTariffsLoaded(address: RoutePointResponse, allAddresses: List<RoutePointResponse>) {
        // runCatching discards any exception from building or logging the event, so the event is
        // dropped rather than thrown to the caller.
        runCatching {
            // check_template is "1" when any entry of allAddresses has a non-empty patternName.
            // history_address is "1" only for a positive addressHistoryOccasionalId and is passed
            // as null otherwise.
            analytics.logEventParams("cAddress", EventParams.withParams(
                LinkedHashMap(),
                Pair("st", address.addressTypeCode().toString()),
                Pair("check_template", if (allAddresses.any { !it.patternName.isNullOrEmpty() }) "1" else "0"),
                Pair("history_address", if (address.addressHistoryOccasionalId > 0) "1" else null)
            ))
        }
    }

    override fun onTabSelected(position: Int) {
        analytics.logEventParam("sShowCarsSearchAddress", "cars", position.toString())
    }

    override fun onItemSelected(prevAddress: RoutePointResponse, idx: Int) {
        if (mapSearchActive) mapSearchActive = false
        // An addressId of 0 sends only coordinates=1; any other address sends its
        // formatTitle(idx), or "" when that returns null. This is a plain map, not built with
        // EventParams.withParams.
        val params = if (prevAddress.addressId == 0) mapOf("coordinates" to "1")
            else mapOf("name" to (prevAddress.formatTitle(idx) ?: ""))
        analytics.logEventParams("bAddressMapOk", params)
    }

    override fun onPromoEntered(text: String?) {
        // Fires only when the text goes from empty to exactly one character. For example, "" then
        // "a" logs, but pasting "ab" into an empty field does not.
        if (lastSearchText.isEmpty() && text != null && text.length == 1) {
            analytics.logEvent("cSearchAddress")
        }
        if (houseNumberPending) {
            // Compares against the previous call's text, so "12" followed by "12a" logs. An empty
            // previous text, or a new text of equal or shorter length, does not log, and null
            // counts as empty.
            if (lastSearchText.isNotEmpty() && lastSearchText.length < (text ?: "").length) {
                analytics.logEvent("cHouseNumberSearchString")
            }
            houseNumberPending = false
        }
        // Null is stored as "", so the emptiness and length checks above never see null.
        lastSearchText = text ?: ""
    }

    override fun onItemToggled(address: RoutePointResponse?, idx: Int, added: Boolean) {
        // Logs only when address is non-null and added is true. The arrow flag is cleared below in
        // either case.
        address?.takeIf { added }?.let { addr ->
            analytics.logEventParams("bBackSearchWhence", EventParams.withParams(
                LinkedHashMap(),
                Pair("name", addr.formatTitle(idx) ?: ""),
                Pair("method", if (arrowPressed) "arrow" else "back")
            ))
        }
        // Reset on every call, so one onOrderCompleted affects at most one toggle.
        arrowPressed = false
    }

    override fun onProgressVisibilityChanged(shown: Boolean) {
        // Only showing the progress clears the flag; hiding it leaves the flag as it was.
        if (shown) mapSearchActive = false
    }

    override fun onSwitchChanged(checked: Boolean) {
        // A checked switch always logs. An unchecked one logs only while the flag is clear, and
        // both paths leave it set, so repeated unchecked calls log once until a reset.
        if (checked) {
            analytics.logEvent("bSearchMap")
        } else if (!mapSearchActive) {
            mapSearchActive = true
            analytics.logEvent("bSearchMap")
        }
        mapSearchActive = true
    }

    override fun onSupportClicked() {
        analytics.logEvent("sAddressReady")
    }

    override fun onMessageShown(query: String) {
        // Empty queries are skipped.
        if (query.isNotEmpty()) {
            analytics.logEventParam("sBlankSearch", "name", query)
        }
    }
}
