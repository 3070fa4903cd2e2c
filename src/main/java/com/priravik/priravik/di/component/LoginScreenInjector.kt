/*
 * Exposes one method that injects dependencies into a given LoginCodeFragment.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.login.LoginCodeFragment

interface LoginScreenInjector {

    fun injectLoginScreen(loginScreenModule: LoginCodeFragment)
}
