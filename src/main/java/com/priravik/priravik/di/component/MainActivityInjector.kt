/*
 * Exposes one method that injects dependencies into a given MainActivityV2.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.main.MainActivityV2

interface MainActivityInjector {

    fun injectMainActivity(mainActivity: MainActivityV2)
}
