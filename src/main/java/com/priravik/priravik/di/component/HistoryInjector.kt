/*
 * Declares one injection entry point that receives an EmergencyPhonesFragment instance.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.emergency.EmergencyPhonesFragment

interface HistoryInjector {

    fun inject(fragment: EmergencyPhonesFragment)
}
