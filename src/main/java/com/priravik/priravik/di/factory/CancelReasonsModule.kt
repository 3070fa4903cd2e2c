/*
 * Builds the cancel-reasons presenter from a non-null context held by the module, the interactor,
 * and the view passed to createPresenter, and returns a new instance on each call.
 */
package com.priravik.priravik.di.factory

import android.content.Context
import com.priravik.priravik.interactor.CancelReasonsInteractor
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPresenter
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPresenterImpl
import com.priravik.priravik.feature.trip.cancel.CancelReasonsView

class CancelReasonsModule(private val context: Context, val cancelReasonsView: CancelReasonsView) {

    fun createPresenter(cancelReasonsInteractor: CancelReasonsInteractor, view: CancelReasonsView): CancelReasonsPresenter {
        return CancelReasonsPresenterImpl(context, cancelReasonsInteractor, view)
    }

}
