/*
 * Contract that combines a host context, an active flag, error handling and a coroutine scope.
 */
package com.priravik.priravik.feature.core

import android.content.Context
import kotlinx.coroutines.CoroutineScope

interface ContextHost: ErrorHandler, CoroutineScope {
    val hostContext: Context?
    val isActive: Boolean
}
