package ru.priravik.tools

import android.content.Context

/**
 * Mobile network helper bound to the application context.
 */
class MobileCellHelper(private val context: Context)
