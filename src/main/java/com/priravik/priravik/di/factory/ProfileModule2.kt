/*
 * Keeps the profile fragment as its view and builds a ProfileFragmentPresenterImpl, typed as
 * ProfileFormView, from PaymentInfoSource, the city interactor, DebugStore and a supplied view.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.feature.profile.ProfileFormView
import com.priravik.priravik.feature.profile.ProfileFragment
import com.priravik.priravik.feature.profile.ProfileFragmentPresenterImpl
import com.priravik.priravik.feature.profile.ProfileFragmentView
import com.priravik.priravik.interactor.CityInteractor
import com.priravik.priravik.interactor.PaymentInfoSource

class ProfileModule2(profileFragment: ProfileFragment) {

    private val profileView = profileFragment

    /**
     * Arguments pass in parameter order. The presenter uses the view argument, not profileView.
     */
    fun provideProfilePresenter(profileInteractor: PaymentInfoSource, cityInteractor: CityInteractor, memoryCache: DebugStore, view: ProfileFragmentView): ProfileFormView {
        return ProfileFragmentPresenterImpl(profileInteractor, cityInteractor, memoryCache, view)
    }

    fun getProfileView(): ProfileFragmentView {
        return profileView
    }
}
