/*
 * Represents a style file as a name plus the ".temp" suffix in a directory; abort() deletes that
 * file. The companion recognizes such files by their suffix or by a pattern that accepts only
 * digits.
 */
package com.priravik.priravik.map.style

import com.priravik.priravik.utils.files.StyleFile
import java.io.File
import java.io.FilenameFilter
import java.util.regex.Matcher
import java.util.regex.Pattern

class TempFile(val directory: File, private val name: String): StyleFile {

    override fun file(): File = File(directory.path, "$name$POSTFIX")

    override fun abort() {
        file().delete()
    }

    companion object TempFileFactory {
        const val POSTFIX = ".temp"
        val tempNamePattern: Pattern = Pattern.compile("^([\\d]+)\\.temp$", Pattern.CASE_INSENSITIVE)
        val tempFilter: FilenameFilter = TempFileFilter

        /**
         * The matcher must already have matched tempNamePattern; group 1 holds the digits, so
         * "42.temp" gives the name "42".
         */
        fun create(directory: File, matcher: Matcher): TempFile = TempFile(directory, matcher.group(1))
    }

    private object TempFileFilter: FilenameFilter {
        /**
         * This checks only the suffix, case-sensitively, so it accepts names such as "a.temp" that
         * tempNamePattern rejects.
         */
        override fun accept(dir: File?, name: String?): Boolean = name != null && name.endsWith(POSTFIX)
    }
}
