/*
 * Runs a screen that shows one order, loaded by id from the starting intent, and lets the user
 * confirm it. The order stays shown only while the trip repository still returns it and its
 * isDriverWait is not false; otherwise the view is closed. Between onViewReady and onScreenStopped
 * the presenter listens for trip updates and rechecks the order on each one. Confirming calls
 * sendComingOut and closes on success, while a separate job repeats the notification every five
 * seconds until it is stopped.
 */
package com.priravik.priravik.feature.confirm_driver

import android.content.Context
import android.content.Intent
import com.priravik.base.R
import com.priravik.priravik.interactor.TripRepository
import com.priravik.priravik.interactor.TripsUpdateListener
import com.priravik.priravik.view.asWeakReference
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.feature.core.Presenter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ConfirmDriverPresenterImpl(
    context: Context,
    val tripsInteractor: TripRepository,
    view: ConfirmDriverView
) :
    Presenter<ConfirmDriverView>(view.asWeakReference(), view),
    DriverConfirmPresenter,
    TripsUpdateListener {

    /**
     * Written from intent handling, update callbacks and coroutines, so it is volatile.
     */
    @Volatile
    private var currentOrder: Status2? = null

    @Volatile
    private var notificationJob: Job? = null

    override fun onViewReady() {
        tripsInteractor.addTripsUpdatesObserver(this)
    }

    override fun checkOrder() {
        // нужно проверить, что поездка все еще существует
        currentOrder = tripsInteractor.getRoute(currentOrder?.id ?: -1)
        if (currentOrder != null && currentOrder?.isDriverWait != false) {
            return
        }

        launchOnView(scope) {
            close()
        }
    }

    override fun handleIntent(view: ConfirmDriverView, intent: Intent?) {
        try {
            // A missing extra gives id -1, and a non-numeric one throws into the catch, which
            // clears the order and closes.
            val orderId = intent?.getStringExtra(EXTRA_ORDER_ID)?.toLong()
            currentOrder = tripsInteractor.getRoute(orderId ?: -1)
            if (currentOrder != null && currentOrder?.isDriverWait != false) {
                view.showOrder(currentOrder)
            } else {
                view.close()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            currentOrder = null
            view.close()
        }
    }

    override fun onTripsUpdated(trips: List<Status2>) {
        checkOrder()
    }

    override fun requestOrderUpdateInfo() {
        checkOrder()
        launchOnView(scope) {
            showOrder(currentOrder)
        }
    }

    override fun confirm() {
        // Any exception from the launched block shows the same refreshed order and error as a
        // false result.
        val exceptionHandler = CoroutineExceptionHandler { _, _ ->
            launchOnView(scope) {
                showProgress()
                showOrder(tripsInteractor.getRoute(currentOrder?.id ?: -1))
                showError(getString(R.string.ProgramErrorMsg))
            }
        }

        launch(Dispatchers.Main + exceptionHandler) {
            runWithView { onConfirmed() }
            val orderId = currentOrder?.id
            // Closes only when the server took the notice; otherwise the same error view as the
            // exception handler is shown.
            if (orderId != null && tripsInteractor.sendComingOut(orderId)) {
                runWithView { close() }
            }
            else {
                runWithView {
                    showProgress()
                    showOrder(tripsInteractor.getRoute(currentOrder?.id ?: -1))
                    showError(getString(R.string.ProgramErrorMsg))
                }
            }
        }
    }

    override fun stopNotifications() {
        launchOnView(scope) {
            hideNotification()
        }

        notificationJob?.cancel()
        notificationJob = null
    }

    override fun startNotifications() {
        // Keeps a single loop running; when a job completes it is no longer active, so the restart
        // below gets past this check.
        if (notificationJob?.isActive == true) {
            return
        }
        notificationJob = launch(Dispatchers.Main) {
            runWithView { showNotification() }
            delay(5000)
        }
        // Only normal completion after the 5000 ms delay starts the next round, so a cancel from
        // stopNotifications ends the chain.
        notificationJob?.invokeOnCompletion {
            if (it == null) {
                startNotifications()
            }
        }
    }

    override fun onScreenStopped() {
        tripsInteractor.removeTripsUpdatesObserver(this)
    }

    companion object {
        const val EXTRA_ORDER_ID = "extraOrderId"
    }
}
