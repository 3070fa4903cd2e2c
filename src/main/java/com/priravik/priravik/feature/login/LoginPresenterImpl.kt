/*
 * Implements LoginPresenter by holding the user, the redirect flag, the phone and the code, and
 * handing them to the navigator each time phone entry is shown. onViewCreated resets all four from
 * the intent and from the LOGIN event params. setPhone and setCode update them between screens.
 */
package com.priravik.priravik.feature.login

import android.content.Intent
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.EventTracker
import com.priravik.priravik.model.CountryInfo
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.User
import com.priravik.priravik.view.asWeakReference

class LoginPresenterImpl(
    private val navigateInteractor: EventTracker,
    private val authInteractor: AuthInteractor,
    view: LoginNavigator
) : Presenter<LoginNavigator>(view.asWeakReference(), view), LoginPresenter {

    private var user: User? = null
    private var redirectToActivity: Boolean = false

    private var phone: String? = null
    private var code: String? = null

    /**
     * A null country leaves the current screen as it is. Otherwise phone entry is rebuilt with
     * redirect false, no animation and the stored user, phone and code.
     */
    override fun onCountryPicked(view: LoginNavigator, countryInfo: CountryInfo?) {
        if (countryInfo != null) {
            view.showPhoneFragment(user, countryInfo, false, phone, code)
        }
    }

    /**
     * Returns true only when an active card exists and its openSearchSourcePoint is true. A
     * missing card, or a null or false value, gives false.
     */
    override fun isAuthorizedWithCodes(): Boolean {
        return authInteractor.activeCard?.openSearchSourcePoint == true
    }

    override fun setCode(code: String?) {
        this.code = code
    }

    override fun onViewCreated(view: LoginNavigator, intent: Intent?) {
        redirectToActivity = intent?.getBooleanExtra("extraRedirectToActivity", false) ?: false

        // The user is read from the LOGIN params before removeUserProperty is called with the same
        // key.
        val data = navigateInteractor.getEventParams("LOGIN")
        user = data?.get("user") as? User
        navigateInteractor.removeUserProperty("LOGIN")

        phone = intent?.getStringExtra("extraPhone")

        // Taken from the data uri's code query parameter. For example, a uri ending in ?code=1234
        // gives 1234; with no uri the code is null.
        code = intent?.data?.getQueryParameter("code")

        // Phone and code were overwritten above even when the intent lacks them, so values kept
        // from earlier screens are dropped.
        view.showPhoneFragment(user, intent?.getParcelableExtra("extraCountry"), true, phone, code)
    }

    override fun setPhone(phone: String?) {
        this.phone = phone
    }

    override fun isRedirectToActivity(): Boolean {
        return redirectToActivity
    }

    override fun previousAddress(): RoutePointResponse? {
        return authInteractor.activeCard?.suggestedLocation
    }

}
