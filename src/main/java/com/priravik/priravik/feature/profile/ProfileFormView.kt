package com.priravik.priravik.feature.profile

import com.priravik.priravik.model.ProfileResponse

/**
 * Form contract for editing name, phone and email.
 */
interface ProfileFormView {
    fun hideKeyboard()
    fun showTitle(title: String)
    fun showNameError(name: String?)
    fun showPhoneError(phone: String?)
    fun showEmailError(email: String?)
    fun fillFields(name: String?, surname: String?, patronymic: String?)
    fun setSaveEnabled(enabled: Boolean)
    fun clearErrors()
    /**
     * Returns the current field values for saving.
     */
    fun getFormData(): ProfileResponse?
}
