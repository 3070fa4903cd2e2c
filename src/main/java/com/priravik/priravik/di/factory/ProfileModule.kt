/*
 * Provides the profile screen's view and presenter: the ProfileActivity given to the constructor
 * is returned as ProfileView, and the presenter combines it with five injected interactors. Both
 * providers are unscoped, so a new presenter is made each time one is injected.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.FavoritesInteractor
import com.priravik.priravik.interactor.MenuInteractor
import com.priravik.priravik.interactor.OrderInteractor
import com.priravik.priravik.interactor.ScreenController
import com.priravik.priravik.feature.profile.ProfileActivity
import com.priravik.priravik.feature.profile.ProfilePresenter
import com.priravik.priravik.feature.profile.ProfileActivityPresenterImpl
import com.priravik.priravik.feature.profile.ProfileView
import dagger.Module
import dagger.Provides

@Module
class ProfileModule(private val profileActivity: ProfileActivity) {

    @Provides
    fun getProfileView(): ProfileView {
        return profileActivity
    }

    @Provides
    fun createProfilePresenter(authInteractor: AuthInteractor,
                               suggestAddressInteractor: ScreenController,
                               orderInteractor: OrderInteractor,
                               menuInteractor: MenuInteractor,
                               favoritesInteractor: FavoritesInteractor,
                               view: ProfileView
            ) : ProfilePresenter {
        // Passes the application context rather than the activity, then the dependencies in the
        // constructor's positional order; view is the same activity, supplied through
        // getProfileView.
        return ProfileActivityPresenterImpl(
            profileActivity.applicationContext,
            authInteractor,
            suggestAddressInteractor,
            orderInteractor,
            menuInteractor,
            favoritesInteractor,
            view
        )
    }
}
