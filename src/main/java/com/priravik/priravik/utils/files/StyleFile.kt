/*
 * Local file a download writes into, with abort for failures.
 */
package com.priravik.priravik.utils.files

import java.io.File

interface StyleFile {
    fun file(): File

    fun abort()
}
