/*
 * Returns the lowercase hex MD5 of the text's UTF-8 bytes, 32 characters long, or an empty string
 * if hashing throws.
 */
package com.priravik.priravik.utils

import java.security.MessageDigest

object Md5Hasher {
    fun md5Hex(text: String): String {
        return try {
            val digest = MessageDigest.getInstance("MD5")
            val bytes = digest.digest(text.toByteArray(Charsets.UTF_8))
            bytes.joinToString("") { "%02x".format(it) }
        } catch (e: Throwable) {
            ""
        }
    }
}
