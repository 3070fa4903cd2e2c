/*
 * Implements the meet-point presenter by passing each question to one of three interactors.
 * Profile calls answer login and passenger questions, and the city interactor supplies the phone
 * formatter. The address interactor supplies meet points in two ways. updateMeetPoints loads them
 * in a coroutine and pushes the result to the view. getMeetPoints returns cached ones straight
 * away without touching the view.
 */
package com.priravik.priravik.meetpoint

import com.priravik.priravik.interactor.CityInteractor
import com.priravik.priravik.interactor.PaymentInfoSource
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.feature.main.address.AddressInteractor
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.view.asWeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MeetPointPresenterImpl(
    private val profileInteractor: PaymentInfoSource,
    private val addressInteractor: AddressInteractor,
    private val cityInteractor: CityInteractor,
    view: MeetPointView
): Presenter<MeetPointView>(
    view.asWeakReference(), view
), MeetPointPresenter {

    override fun isAuthorized(): Boolean {
        return profileInteractor.isLoggedIn()
    }

    override fun getPassengerInfo(): Pair<String, String> {
        // Uses the profile name if present, else the surname, else an empty string. For example, a
        // null name with the surname "Ivanov" gives "Ivanov".
        val name = profileInteractor.getProfile()?.name ?: profileInteractor.getProfile()?.surname ?: ""
        val phone = profileInteractor.getPhoneNumber()
        return Pair(name, phone)
    }

    override fun getPhonesScreen(): PhoneFormatter? {
        return cityInteractor.getPhoneFormatter()
    }

    override fun updateMeetPoints(routePoint: RoutePointResponse?) {
        launch(Dispatchers.Main) {
            // With no route point there is nothing to look up, so the view is handed an empty list
            // and no load is made.
            if (routePoint == null) {
                runWithView { view ->
                    view.showMeetPoints(arrayListOf())
                }
                return@launch
            }

            // Waits 500 ms on the main dispatcher before starting the load, so the view is never
            // updated sooner than half a second after the call.
            delay(500)
            val list = addressInteractor.loadMeetPoints(routePoint.addressId, routePoint.streetId, routePoint.house)
            // A null result from the load is shown as an empty list, so the view always receives a
            // non-null list.
            runWithView { view ->
                view.showMeetPoints(list ?: arrayListOf())
            }
        }
    }

    /**
     * Reads only the cache for the point's address, street and house. A null route point or a
     * cache miss both give an empty list.
     */
    override fun getMeetPoints(routePoint: RoutePointResponse?): List<String> {
        return routePoint?.let {
            addressInteractor.getCachedMeetPoints(it.addressId, it.streetId, it.house)
        } ?: arrayListOf()
    }
}
