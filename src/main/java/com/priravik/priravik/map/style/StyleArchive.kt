/*
 * Represents a zip style archive by directory and base name, with the pattern and filter
 * MapStyleStorage uses to find archives.
 */
package com.priravik.priravik.map.style

import com.priravik.priravik.utils.files.StyleFile
import java.io.File
import java.io.FilenameFilter
import java.util.regex.Matcher
import java.util.regex.Pattern

class StyleArchive(private val directory: File, val name: String) : StyleFile {

    companion object {
        /**
         * Group 1 captures the base name of word characters and hyphens, e.g. style-2.zip gives
         * style-2; matching ignores case.
         */
        private val zipPattern: Pattern = Pattern.compile("^([\\w-]+)\\.zip$", Pattern.CASE_INSENSITIVE)

        private val zipFilter: FilenameFilter = ZipFileFilter

        fun getZipPattern() = zipPattern

        fun getZipFilter() = zipFilter

        fun fromMatcher(directory: File, matcher: Matcher): StyleArchive {
            val name = matcher.group(1)
            return StyleArchive(directory, name)
        }
    }

    override fun file(): File = File(directory.path, "$name.zip")

    override fun abort() {
        file().delete()
    }
    
    private object ZipFileFilter : FilenameFilter {
        override fun accept(dir: File?, name: String?): Boolean {
            // The suffix check is case-sensitive, so names ending in .ZIP are filtered out before
            // the pattern runs.
            return name?.endsWith(".zip") == true
        }
    }
}
