/*
 * Logs profile registration events. Button callbacks log at once, while field-entry callbacks only
 * set a per-field flag. On a successful submitRegistration each set flag yields one save event, so
 * a field edited several times is reported once. A failed submit keeps the flags, and they are
 * reported on the next success.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.Analytics
import com.priravik.priravik.model.ApiResponse

class RegistrationAnalytics(private val analytics: Analytics) : RegistrationListener {

    /**
     * Each flag is set by the matching on*Entered call whatever its arguments are, null included,
     * and is cleared only after a successful submit.
     */
    private var isFullNameFilled = false
    private var isIcFilled = false
    private var isBirthdayFilled = false
    private var isEmailFilled = false
    private var isSexFilled = false

    override fun trackFullNameButton() {
        analytics.logEvent("bFN")
    }

    override fun submitRegistration(response: ApiResponse) {
        // Report the changed fields once the profile was saved, then start over
        if (response.isSuccess) {
            if (isFullNameFilled)
                analytics.logEvent("sFN")
            if (isIcFilled)
                analytics.logEvent("sIC")
            if (isBirthdayFilled)
                analytics.logEvent("sBirthday")
            if (isEmailFilled)
                analytics.logEvent("sMail")
            if (isSexFilled)
                analytics.logEvent("sSex")
            // Clearing after reporting stops a later save from repeating events for fields that
            // were not entered again. For example, if the name and email are entered, a success
            // logs sFN and sMail, and a second success with no new input logs nothing.
            isFullNameFilled = false
            isIcFilled = false
            isBirthdayFilled = false
            isEmailFilled = false
            isSexFilled = false
        }
    }

    override fun onNameEntered(surname: String?, name: String?, middleName: String?) {
        isFullNameFilled = true
    }

    override fun trackConfirmPhone() {
        analytics.logEvent("bConfPhone")
    }

    override fun trackPrivacyOk() {
        analytics.logEvent("bOkPrivate")
    }

    override fun trackSexButton() {
        analytics.logEvent("bSex")
    }

    override fun onIcEntered(ic: String?) {
        isIcFilled = true
    }

    override fun trackConfirmPhoneOk() {
        analytics.logEvent("bConfOkPhone")
    }

    override fun trackBirthdayButton() {
        analytics.logEvent("bBirthday")
    }

    override fun trackMailButton() {
        analytics.logEvent("bMail")
    }

    override fun onMailEntered(email: String?) {
        isEmailFilled = true
    }

    override fun trackIcButton() {
        analytics.logEvent("bIC")
    }

    override fun onSexEntered(sex: String?) {
        isSexFilled = true
    }

    override fun onBirthdayEntered(birthday: String?) {
        isBirthdayFilled = true
    }
}
