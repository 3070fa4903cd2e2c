/*
 * Extends Throwable directly, so catch blocks for Exception do not catch it.
 */
package com.priravik.priravik.exceptions

class WrappedException(message: String?, cause: Throwable?) : Throwable(message, cause)
