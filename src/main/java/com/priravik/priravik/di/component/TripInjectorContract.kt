/*
 * Declares one injection entry point that receives a MenuFragment instance.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.main.menu.MenuFragment

interface TripInjectorContract {
    fun inject(menuFragment: MenuFragment)
}
