/*
 * Defines what the presenter can drive on the profile screen: one setter per row (birth date, full
 * name, identity card, email), saving progress, and the save result.
 */
package com.priravik.priravik.feature.required_profile

import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.model.ApiResponse

interface RequiredProfileView : ContextHost {

    fun onSaveResult(result: ApiResponse)

    fun setSavingState(progress: Boolean)

    fun showDateOfBirth(birthDate: String?)

    fun showFio(surname: String?, name: String?, patronymic: String?,
                hideSurname: Boolean, hidePatronymic: Boolean)

    fun showIdentity(identityCard: String?)

    fun showEmail(email: String?)
}
