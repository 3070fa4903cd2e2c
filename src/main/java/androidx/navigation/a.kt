/*
 * Adds an Activity extension that looks up a NavController by view id through
 * Navigation.findNavController.
 */
@file:JvmName("a")

package androidx.navigation

import android.app.Activity

fun Activity.findNavController(viewId: Int): NavController = Navigation.findNavController(this, viewId)
