/*
 * Exception carrying an optional User and AppSettings; its message is details' message, or null
 * when details is null.
 */
package com.priravik.priravik.exceptions

import com.priravik.priravik.data.config.AppSettings
import com.priravik.priravik.model.User

open class AuthException(val error: User? = null,
                         val details: AppSettings? = null) : Exception(details?.message)
