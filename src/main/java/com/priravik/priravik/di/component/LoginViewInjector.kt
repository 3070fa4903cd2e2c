/*
 * Exposes one method that injects dependencies into a given LoginPhoneFragment.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.login.LoginPhoneFragment

interface LoginViewInjector {

    fun injectLoginView(loginPhoneFragment: LoginPhoneFragment)
}
