package ru.priravik.tools

/**
 * Base of the app's dialog styling helpers, which add static methods that restyle a built dialog
 * (see DialogStyler).
 */
open class DialogExtension
