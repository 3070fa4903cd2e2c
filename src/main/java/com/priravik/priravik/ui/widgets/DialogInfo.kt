/*
 * Serializable holder for a dialog's title, message and three button labels; every field may be
 * null.
 */
package com.priravik.priravik.ui.widgets

import java.io.Serializable

data class DialogInfo(
    val title: String? = null,
    var message: String? = null,
    var okButton: String? = null,
    val cancelButton: String? = null,
    val neutralButton: String? = null
) : Serializable
