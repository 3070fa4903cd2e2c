/*
 * Collects the running Android release from the Build constants and the locale from the system
 * Resources. It maps the API level to a one-letter release name.
 */
package ru.priravik.tools.device

import android.content.res.Resources
import android.os.Build
import java.util.Locale

/**
 * The Android release: [version] as "11", [name] as "R", [apiLevel] as 30, [buildId] and the
 * system (not the app's) [locale].
 */
class SystemInfo private constructor(
    val version: String,
    val name: String,
    val apiLevel: Int,
    val buildId: String,
    val locale: Locale?
) {
    companion object {
        fun create(): SystemInfo {
            // Resources.getSystem() carries the device configuration without the app's overrides.
            // An empty locale list gives null; otherwise the first, most preferred locale is used.
            val locales = Resources.getSystem().configuration.locales
            return SystemInfo(
                version = Build.VERSION.RELEASE,
                name = versionName(Build.VERSION.SDK_INT),
                apiLevel = Build.VERSION.SDK_INT,
                buildId = Build.ID,
                locale = if (locales.isEmpty) null else locales[0]
            )
        }

        /** Letter name of the release; the codename for one not listed. */
        private fun versionName(apiLevel: Int): String = when (apiLevel) {
            // Every API level of a release maps to the same letter: 21 and 22 give "L", and 31 and
            // 32 give "S".
            Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1 -> "L"
            Build.VERSION_CODES.M -> "M"
            Build.VERSION_CODES.N, Build.VERSION_CODES.N_MR1 -> "N"
            Build.VERSION_CODES.O, Build.VERSION_CODES.O_MR1 -> "O"
            Build.VERSION_CODES.P -> "P"
            Build.VERSION_CODES.Q -> "Q"
            Build.VERSION_CODES.R -> "R"
            Build.VERSION_CODES.S, Build.VERSION_CODES.S_V2 -> "S"
            Build.VERSION_CODES.TIRAMISU -> "T"
            Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> "U"
            Build.VERSION_CODES.VANILLA_ICE_CREAM -> "V"
            else -> Build.VERSION.CODENAME
        }
    }
}
