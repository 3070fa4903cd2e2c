/*
 * Callbacks a profile screen implements to receive messages, errors, save completion, a loaded
 * result and a photo.
 */
package com.priravik.priravik.interactor

import android.net.Uri
import com.priravik.priravik.model.City

interface ProfileView {
    fun showMessage(title: String, message: String)
    fun showError(error: Exception?)
    fun onSaveComplete()
    fun onProfileLoaded(result: City, saveOnLoad: Boolean)
    fun showPhoto(path: String?, uri: Uri?)
}
