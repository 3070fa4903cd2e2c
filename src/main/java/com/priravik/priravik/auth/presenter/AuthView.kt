/*
 * Callbacks the auth presenter makes on its screen; the Boolean that showUpdateMessage returns
 * decides whether auth state is cleared.
 */
package com.priravik.priravik.auth.presenter

import android.net.Uri

import com.priravik.priravik.model.City
import com.priravik.priravik.feature.core.ContextHost

interface AuthView : ContextHost {

    fun showUpdateMessage(text: String, updateURL: String): Boolean

    fun onAuth()

    fun suggestCity(city: City, show: Boolean)

    fun deepLinkHandled(action: String?, uri: Uri?)

}
