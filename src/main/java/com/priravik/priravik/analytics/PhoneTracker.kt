/*
 * Logs phone-entry events, keeping the last phone string and a first-input flag so that
 * cPhoneNumber fires once only, on the first change that adds exactly one character. onPhoneSet
 * updates the stored phone without logging, so the next change is measured from that value.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.Analytics
import com.priravik.priravik.model.CountryInfo
import com.priravik.priravik.model.DefaultCard

class PhoneTracker(private val analytics: Analytics) : PhoneEvents {

    private var lastPhone = ""
    private var firstInput = true

    override fun onPhoneHint() {
        analytics.logEvent("sPhoneFromHint")
    }

    override fun onPhoneChanged(phone: String, oldCountry: CountryInfo?, newCountry: CountryInfo?) {
        // For example, "" then "7" logs. A jump from "" to "79" does not, and the flag stays set
        // for a later one-character step.
        if (firstInput && phone.length - lastPhone.length == 1) {
            analytics.logEvent("cPhoneNumber")
            firstInput = false
        }
        when {
            // A country appearing from null logs sCountryAppeared. Any other inequality, including
            // a change to null, logs sClearCodeLogin with the old country's mcc, using
            // CountryInfo's equals.
            oldCountry == null && newCountry != null -> {
                analytics.logEventParam("sCountryAppeared", "country", newCountry.mcc)
            }
            oldCountry != newCountry -> {
                analytics.logEventParam("sClearCodeLogin", "country", oldCountry?.mcc)
            }
        }
        lastPhone = phone
    }

    override fun onCodeShown(country: CountryInfo?, countryCode: String?) {
        analytics.logEventParam("sCodeAppeared", "country", country?.mcc ?: countryCode)
    }

    override fun onPhoneSet(phone: String) {
        lastPhone = phone
    }

    override fun onCodeMethod(card: DefaultCard?) {
        analytics.logEventParam("bCode", "aMethod", card?.key)
    }
}
