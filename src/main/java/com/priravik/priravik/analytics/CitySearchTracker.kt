/*
 * Sends city and country search events, each gated by one enabled flag that callers toggle through
 * setEnabled. Only onDeletedAddressSearch ignores the flag and always logs.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.Analytics
import com.priravik.priravik.analytics2.EventParams
import com.priravik.priravik.model.City

class CitySearchTracker(private val analytics: Analytics) : CitySearchCallback {
    /**
     * Starts true, so events are sent until setEnabled(false) is called.
     */
    private var enabled = true

    override fun onCountryOpened() {
        if (enabled) {
            analytics.logEvent("cCountry")
        }
    }

    override fun onCountryButtonClicked() {
        if (enabled) {
            analytics.logEvent("bCountry")
        }
    }

    override fun setEnabled(isEnabled: Boolean) {
        enabled = isEnabled
    }

    override fun onDeletedAddressSearch() {
        analytics.logEvent("sCityDeletedAddressSearch")
    }

    override fun onQueryChanged(query: String) {
        if (enabled) {
            // Fires only when the query is exactly one character long. Typing "M" logs once and
            // "Mo" does not, but erasing back to "M" logs again.
            if (query.length == 1) {
                analytics.logEvent("cSearchCity")
            }
        }
    }

    override fun onCitiesOpened(id: Int) {
        if (enabled) {
            analytics.logEventParams("tCitiesOpen", EventParams.withParam(LinkedHashMap(), "id", id.toString()))
        }
    }

    override fun onCitySelected(selectedCity: City, position: Int) {
        if (enabled) {
            // The list position goes in id_city and the city's own id in id_ccity.
            analytics.logEventParams("cCity", EventParams.withParams(LinkedHashMap(),
                Pair("id_city", position.toString()),
                Pair("id_ccity", selectedCity.cityId.toString())
            ))
        }
    }
}
