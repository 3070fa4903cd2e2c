/*
 * Renames this file onto another's path, giving null only when something throws.
 */
package com.priravik.priravik.utils.files

import java.io.File

fun StyleFile.moveTo(newFileEntry: StyleFile): Unit? {
    return kotlin.runCatching {
        file().takeIf(File::exists)?.renameTo(newFileEntry.file())
        Unit
    }.getOrNull()
}
