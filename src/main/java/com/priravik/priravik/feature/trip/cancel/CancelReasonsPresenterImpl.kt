/*
 * Runs the trip cancellation screen. Attach shows loading, reads the trip id from the saved
 * bundle, fetches cancel reasons on the main dispatcher, then fills the header, shows the reason
 * list and hides progress. The header depends on the trip's reason group and trip category: an
 * add-destination prompt takes priority, then a speed-up-search offer, and otherwise the speed-up
 * button is hidden. Every interactor call uses the tripId field, which only attach sets.
 */
package com.priravik.priravik.feature.trip.cancel

import android.content.Context
import android.os.Bundle
import com.priravik.base.R
import com.priravik.priravik.view.asWeakReference
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.interactor.CancelReasonsInteractor
import com.priravik.priravik.model.TrackOrder
import com.priravik.priravik.model.VehicleCategory.CATEGORY_DELIVERY
import com.priravik.priravik.model.VehicleCategory.CATEGORY_SERVICES
import com.priravik.priravik.model.VehicleCategory.DAILY_ESSENTIAL
import com.priravik.priravik.model.ride.Status2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class CancelReasonsPresenterImpl(
    private val context: Context,
    private val cancelReasonsInteractor: CancelReasonsInteractor,
    cancelReasonsView: CancelReasonsView
) : Presenter<CancelReasonsView>(cancelReasonsView.asWeakReference(), cancelReasonsView),
    CancelReasonsPresenter {

    /**
     * Holds the iconUrl of the last reasons response and is passed to the view as the header
     * title.
     */
    private var headerTitle: String? = null
    /**
     * Stays -1 until attach reads a saved id, and is also -1 when the bundle is null or has no
     * "extraTripId" entry.
     */
    private var tripId: Long = -1

    override fun attach(view: CancelReasonsView, savedInstanceState: Bundle?) {
        view.showLoading()
        tripId = savedInstanceState?.getLong("extraTripId", -1) ?: -1
        launch(Dispatchers.Main) {
            val reasonsResponse = cancelReasonsInteractor.getCancelReasons(tripId)
            headerTitle = reasonsResponse?.iconUrl
            // The header is updated before the reason list is shown, and progress is hidden last.
            runWithView {
                updateHeaderContent()
                it.showCancelReasons(reasonsResponse?.types)
                it.hideProgress()
            }
        }
    }

    override fun getCancelReasons(): Status2? {
        return cancelReasonsInteractor.findCancelReasonGroup(tripId)
    }

    suspend fun getTripDetails(): TrackOrder? {
        return cancelReasonsInteractor.getTrip(tripId)
    }

    /**
     * Applies the first matching case: add-destination header, speed-up header, or hiding the
     * speed-up button.
     */
    private suspend fun updateHeaderContent() {
        val reasonGroup = getCancelReasons()
        val trip = getTripDetails()
        // An add-destination prompt shows a header whose extra is the trip id. Delivery and
        // services trips get the search-faster wording.
        if (reasonGroup?.isAddEndPointPrompt == true) {
            runWithView {
                val header = when (trip?.categoryCode) {
                    CATEGORY_DELIVERY -> context.getString(R.string.canSearchFaster)
                    CATEGORY_SERVICES -> context.getString(R.string.canSearchFaster)
                    else -> context.getString(R.string.canGoFaster)
                }
                it.showHeader(
                    headerTitle,
                    header,
                    context.getString(R.string.addDestinationPointSubtitle),
                    context.getString(R.string.specify),
                    HeaderAction.AddDestinationPoint,
                    tripId
                )
            }
            // Returning here leaves the speed-up button as it is.
            return
        }

        var shouldHideSpeedUpButton = true
        // The speed-up offer is considered only when no auction is running and the price has not
        // already been raised.
        if (!(reasonGroup?.isAuctionInProgress == true || reasonGroup?.priceWasIncreased == true)) {
            // Only the first dialog with this code is used.
            val upSearchDialog = reasonGroup?.servicesDialogs?.firstOrNull {
                it.dialogCode == "SPEED_UP_SEARCH"
            }
            if (upSearchDialog != null) {
                shouldHideSpeedUpButton = false
                runWithView {
                    val header = when (trip?.categoryCode) {
                        CATEGORY_DELIVERY -> context.getString(R.string.canSearchFaster)
                        CATEGORY_SERVICES -> context.getString(R.string.canSearchFaster)
                        DAILY_ESSENTIAL -> context.getString(R.string.canSearchFaster)
                        else -> context.getString(R.string.canGoFaster)
                    }
                    val subtitle = when (trip?.categoryCode) {
                        CATEGORY_DELIVERY -> context.getString(R.string.ordersMoreAttractiveForCouriers)
                        CATEGORY_SERVICES -> context.getString(R.string.orderMoreAttractiveForWorkers)
                        DAILY_ESSENTIAL -> context.getString(R.string.orderMoreAttractiveForWorkers)
                        else -> context.getString(R.string.ordersMoreAttractiveForDrivers)
                    }
                    // The matched dialog itself is passed as the header extra.
                    it.showHeader(
                        headerTitle,
                        header,
                        subtitle,
                        context.getString(R.string.speedUpSearch),
                        HeaderAction.IncreasePrice,
                        upSearchDialog
                    )
                }
            }
        }
        // A null reason group ends up here: both flag checks are false, no dialog is found, and
        // the button is hidden.
        if (shouldHideSpeedUpButton) {
            runWithView { it.hideSpeedUpButton() }
        }
    }
}
