/*
 * Declares one injection entry point that receives a PremiumProgramFragment instance.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.premium.PremiumProgramFragment

interface PremiumProgramInjector {

    fun inject(fragment: PremiumProgramFragment)
}
