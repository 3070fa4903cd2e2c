/*
 * Binds the driver confirmation activity as its view and builds the presenter around it; the
 * presenter is unscoped, so one is created per injection.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.interactor.TripRepository
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverActivity
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverPresenterImpl
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverView
import com.priravik.priravik.feature.confirm_driver.DriverConfirmPresenter
import dagger.Module
import dagger.Provides

@Module
class ConfirmDriverModule(private val view: ConfirmDriverActivity) {

    @Provides
    fun getConfirmDriverView(): ConfirmDriverView {
        return view
    }

    @Provides
    fun createConfirmDriverPresenter(interactor: TripRepository,
                                     v: ConfirmDriverView) : DriverConfirmPresenter {
        // The context comes from the activity's applicationContext, not the activity itself; v
        // resolves through getConfirmDriverView to the same activity.
        return ConfirmDriverPresenterImpl(view.applicationContext,
            interactor,
            v)
    }
}
