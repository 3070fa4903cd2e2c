/*
 * Builds a context whose resources follow a given locale, without changing the passed context's
 * own configuration.
 */
package ru.priravik.tools

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import java.util.Locale

object ContextWrapperExtension {

    /**
     * Wraps [context] in one whose resources use [locale] (and its layout direction).
     */
    fun wrap(context: Context, locale: Locale): ContextWrapper {
        // A copy, so the caller's resources keep their configuration.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)
        return ContextWrapper(context.createConfigurationContext(configuration))
    }
}
