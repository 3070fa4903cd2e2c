/*
 * Exposes one method that injects dependencies into a given LoginActivity.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.login.LoginActivity

interface LoginActivityInjector {

    fun injectLoginActivity(loginActivity: LoginActivity)
}
