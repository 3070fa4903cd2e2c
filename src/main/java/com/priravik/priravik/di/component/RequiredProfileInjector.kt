/*
 * Declares one injection entry point that receives a RequiredProfileFragment instance.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.required_profile.RequiredProfileFragment

interface RequiredProfileInjector {

    fun inject(fragment: RequiredProfileFragment)
}
