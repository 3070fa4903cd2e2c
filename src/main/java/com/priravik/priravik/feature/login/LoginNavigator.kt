/*
 * Lets the presenter ask the host for phone entry. With the defaults, a bare call shows it
 * unanimated, with redirect on and no user, country, phone or code.
 */
package com.priravik.priravik.feature.login

import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.model.CountryInfo
import com.priravik.priravik.model.User

interface LoginNavigator : ContextHost {
    fun showPhoneFragment(user: User? = null, country: CountryInfo? = null, redirect: Boolean = true, phone: String? = null, code: String? = null, animate: Boolean = false)
}
