/*
 * Turns settings callbacks into analytics events. Geo toggles are logged only when they differ
 * from the last seen value, while the other three callbacks log on every call.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.Analytics
import com.priravik.priravik.utils.LocaleSettings

class LocaleAnalytics(private val analytics: Analytics) : SettingsListener {

    /**
     * Stays null until the first geo report, and that first report only records a baseline. For
     * example, the calls true, true, false log cNoGeo once, on the third call.
     */
    private var isGeoOn: Boolean? = null

    override fun trackGeoChange(on: Boolean) {
        val oldValue = isGeoOn
        if (oldValue == null) {
            isGeoOn = on
        } else if (oldValue != on) {
            isGeoOn = on
            analytics.logEvent(if (on) "cOkGeo" else "cNoGeo")
        }
    }

    override fun trackLanguageChange() {
        // The locale is read at call time from the shared LocaleHelperSettings instance, and a
        // null locale passes null as the tp value.
        val locale = LocaleSettings.LocaleHelperSettings.getInstance().currentLocale
        analytics.logEventParam("cLanguage", "tp", locale?.languageCode)
    }

    override fun trackRegion() {
        analytics.logEvent("bRegion")
    }

    override fun trackLanguageButton() {
        val locale = LocaleSettings.LocaleHelperSettings.getInstance().currentLocale
        analytics.logEventParam("bLanguage", "tp", locale?.languageCode)
    }
}
