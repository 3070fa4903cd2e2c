/*
 * Logs country and login-screen analytics, keeping the last selected country and whether the login
 * screen was already logged; reset clears both, so the next login screen open is logged again.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.Analytics
import com.priravik.priravik.model.CountryInfo

class CountryLoginTracker(private val analytics: Analytics) : CountryLoginListener {
    private var firstOpen = true
    private var country: CountryInfo? = null

    override fun reset() {
        firstOpen = true
        country = null
    }

    override fun onCountrySelected(country: CountryInfo?) {
        this.country = country
        // The event is logged even with no country, in which case its mcc parameter is null.
        analytics.logEventParam("bCountryLogin", "country", country?.mcc)
    }

    override fun onCountryChanged(country: CountryInfo?) {
        if (country != null) {
            analytics.logEventParam("cCountryLogin", "country", this.country?.mcc)
        }
    }

    override fun onCountryTabClicked() {
        analytics.logEvent("tCountryLogin")
    }

    override fun onLoginScreenOpened(country: CountryInfo?) {
        // Only the first open after construction or reset is logged.
        if (firstOpen) {
            analytics.logEventParam("pLoginScreenOpen", "country", country?.mcc)
            firstOpen = false
        }
    }
}
