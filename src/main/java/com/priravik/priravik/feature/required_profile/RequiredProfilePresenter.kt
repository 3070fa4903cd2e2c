/*
 * Receives the profile screen's user actions: the initial field list, each value entered in a
 * dialog, and the save tap.
 */
package com.priravik.priravik.feature.required_profile

import com.priravik.priravik.model.RequiredProfileField

interface RequiredProfilePresenter {

    fun onSaveClicked()

    fun onBirthDateChanged(birthDate: String)

    fun onIdentityCardEntered(identityCard: String)

    fun onNameChanged(lastName: String, firstName: String, middleName: String)

    fun onEmailEntered(email: String)

    fun loadRequiredFields(fields: ArrayList<RequiredProfileField>)
}
