/*
 * Declares one injection entry point that receives a ProfileFragment instance.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.profile.ProfileFragment

interface ProfileFragmentInjector {

    fun inject(profileFragment: ProfileFragment)
}
