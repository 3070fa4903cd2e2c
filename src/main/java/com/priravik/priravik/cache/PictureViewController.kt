/*
 * Declares a start/stop lifecycle with an active flag and a nullable User state.
 */
package com.priravik.priravik.cache

import com.priravik.priravik.model.User

interface PictureViewController {
    val isActive: Boolean
    var state: User?
    fun onStart()
    fun onStop()
}
