package com.priravik.priravik.exceptions

/**
 * Tells the screen that the app state cannot be recovered and the app has to be restarted.
 */
class RestartAppException : Exception()
