/*
 * Keeps the required profile fragment as its view and builds a RequiredProfilePresenterImpl from
 * the auth interactor, PaymentInfoSource and a supplied view.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.feature.required_profile.RequiredProfileFragment
import com.priravik.priravik.feature.required_profile.RequiredProfilePresenter
import com.priravik.priravik.feature.required_profile.RequiredProfilePresenterImpl
import com.priravik.priravik.feature.required_profile.RequiredProfileView
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.PaymentInfoSource

class RequiredProfileModule(requiredProfileFragment: RequiredProfileFragment) {

    /**
     * getRequiredProfileView exposes this fragment as RequiredProfileView, which compiles only
     * because RequiredProfileFragment is one.
     */
    private val requiredProfileView = requiredProfileFragment

    /**
     * Returns RequiredProfilePresenterImpl typed as RequiredProfilePresenter; the presenter is bound
     * to the given view.
     */
    fun provideRequiredProfilePresenter(authInteractor: AuthInteractor, profileInteractor: PaymentInfoSource, view: RequiredProfileView): RequiredProfilePresenter {
        // Arguments go through in parameter order. Calling twice yields two separate presenters,
        // each on the view it was given.
        return RequiredProfilePresenterImpl(authInteractor, profileInteractor, view)
    }

    fun getRequiredProfileView(): RequiredProfileView {
        return requiredProfileView
    }
}
