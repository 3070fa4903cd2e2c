/*
 * Runs meet-point lookups and point validation through the api on the IO dispatcher, then hands
 * results to the view via runWithView. A failed lookup is only printed, while a failed validation
 * hides the progress indicator. validationJob holds the latest validation launch, so isValidating
 * can report whether it is still running.
 */
package com.priravik.priravik.feature.address_edit

import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.view.asWeakReference
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AddressEditPresenterImpl(
    val api: PriravikApi,
    addressEditView: AddressEditView
) : Presenter<AddressEditView>(addressEditView.asWeakReference(), addressEditView), AddressEditPresenter  {

    override fun getMeetPoints(cityId: Int?, houseId: Int?, query: String?) {
        launch(Dispatchers.IO + StackTraceExceptionHandler()) {
            val list = api.getMeetPoints(cityId, houseId, query)
            runWithView {
                it.showMeetPoints(list)
            }
        }
    }

    /**
     * Replaced by each startValidating call that passes its checks; earlier jobs are not
     * cancelled, so only the latest is tracked.
     */
    private var validationJob: Job? = null

    override fun isValidating(): Boolean {
        // False before any validation starts and once the latest job completes or fails.
        return validationJob?.isActive ?: false
    }

    override fun startValidating(cityId: Int?, code: String?) {
        // A null city or a null or empty code launches nothing and leaves validationJob unchanged.
        if (cityId != null && !code.isNullOrEmpty()) {
            validationJob = launch(Dispatchers.IO + ValidationErrorHandler()) {
                val valid = api.validatePoint(cityId, code)
                runWithView {
                    // A null result from validatePoint counts as not valid.
                    it.setProgressVisible(valid == true)
                }
            }
        }
    }

    private inner class ValidationErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // The exception arrives off the UI thread, so the progress reset is posted to
            // the view's scope.
            launchOnView(scope) {
                it.setProgressVisible(false)
            }
        }
    }


    private class StackTraceExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Only prints; the view gets no callback, so a failed lookup leaves the meet points
            // unchanged.
            exception.printStackTrace()
        }
    }
}
