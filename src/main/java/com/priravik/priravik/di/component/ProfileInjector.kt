/*
 * Declares one injection entry point for a ProfileActivity, returned by
 * MainComponent.profileComponent.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.profile.ProfileActivity

interface ProfileInjector {

    fun inject(profileActivity: ProfileActivity)
}
