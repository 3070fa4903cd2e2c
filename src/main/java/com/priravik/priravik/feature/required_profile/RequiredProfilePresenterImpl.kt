/*
 * Drives a required-profile form. It prefills the requested fields from the active card held by
 * the auth interactor, and it saves each edit through the payment info source and shows the saved
 * value back. On save it uploads the whole profile. Each method does its work in a coroutine on
 * the IO dispatcher and reaches the view only through runWithView, with the view also passed as a
 * weak reference.
 */
package com.priravik.priravik.feature.required_profile

import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.PaymentInfoSource
import com.priravik.priravik.model.ProfileFieldType
import com.priravik.priravik.model.RequiredProfileField
import com.priravik.priravik.view.asWeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The same view goes to the Presenter base twice: once wrapped by asWeakReference and once as is.
 */
class RequiredProfilePresenterImpl(
        private val authInteractor: AuthInteractor,
        private val profileInteractor: PaymentInfoSource,
        view: RequiredProfileView
) : Presenter<RequiredProfileView>(view.asWeakReference(), view), RequiredProfilePresenter {

    override fun loadRequiredFields(requiredFields: ArrayList<RequiredProfileField>) {
        launch(Dispatchers.IO) {
            profileInteractor.logout()

            val activeCard = authInteractor.activeCard
            // Fields are handled one at a time, so SURNAME, NAME and PATRONYMIC each trigger a
            // full showFio call; a list holding all three makes three identical calls.
            requiredFields.forEach {
                when (it.type) {
                    ProfileFieldType.BIRTH ->
                        runWithView { showDateOfBirth(activeCard?.birth) }
                    ProfileFieldType.EMAIL ->
                        runWithView { showEmail(activeCard?.email) }
                    ProfileFieldType.SURNAME,
                    ProfileFieldType.NAME,
                    ProfileFieldType.PATRONYMIC ->
                        runWithView {
                            showFio(
                                    surname = activeCard?.surname,
                                    name = activeCard?.name,
                                    patronymic = activeCard?.patronymic,
                                    hideSurname = activeCard?.hideSurname == 1,
                                    hidePatronymic = activeCard?.hidePatronymic == 1
                            )
                        }
                    ProfileFieldType.IDENTITY_CARD ->
                        runWithView { showIdentity(null) }
                }
            }
        }
    }

    override fun onBirthDateChanged(birthDate: String) {
        launch(Dispatchers.IO) {
            profileInteractor.saveBirthday(birthDate)
            runWithView { showDateOfBirth(birthDate) }
        }
    }

    override fun onEmailEntered(email: String) {
        launch(Dispatchers.IO) {
            profileInteractor.saveEmail(email)
            runWithView { showEmail(email) }
        }
    }

    override fun onIdentityCardEntered(identityCard: String) {
        launch(Dispatchers.IO) {
            profileInteractor.saveIdentityCard(identityCard)
            runWithView { showIdentity(identityCard) }
        }
    }

    override fun onNameChanged(surname: String, name: String, patronymic: String) {
        launch(Dispatchers.IO) {
            profileInteractor.saveProfile(surname, name, patronymic)

            // The card is read here only for the hide flags; the name parts shown come from the
            // arguments just saved.
            val activeCard = authInteractor.activeCard
            runWithView {
                showFio(
                        surname = surname,
                        name = name,
                        patronymic = patronymic,
                        hideSurname = activeCard?.hideSurname == 1,
                        hidePatronymic = activeCard?.hidePatronymic == 1
                )
            }
        }
    }

    override fun onSaveClicked() {
        launch(Dispatchers.IO) {
            runWithView { setSavingState(true) }

            val result = profileInteractor.uploadProfile()

            // Saving state is cleared before the outcome is shown, and a null upload result is
            // routed to onError.
            runWithView {
                setSavingState(false)
                if (result != null)
                    onSaveResult(result)
                else
                    onError()
            }
        }
    }
}
