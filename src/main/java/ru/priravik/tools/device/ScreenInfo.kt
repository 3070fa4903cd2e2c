/*
 * Classifies the current screen from the context's resource configuration. The smallest width
 * decides phone or tablet, the masked screenLayout bits give the size class, and displayMetrics
 * gives the density.
 */
package ru.priravik.tools.device

import android.content.Context
import android.content.res.Configuration

/**
 * [type] is a tablet from a smallest width of 600dp; [size] is Android's screen size class, null
 * when undefined; [resolution] is the density in dots per inch.
 */
class ScreenInfo private constructor(
    val type: Type?,
    val size: Size?,
    val resolution: Int
) {
    enum class Type { PHONE, TABLET }

    enum class Size { SMALL, NORMAL, LARGE, XLARGE }

    companion object {
        fun create(context: Context): ScreenInfo {
            val resources = context.resources
            val configuration = resources.configuration
            val type = when {
                // An undefined smallest width leaves type null instead of guessing. Otherwise
                // 599dp counts as a phone and 600dp as a tablet.
                configuration.smallestScreenWidthDp == Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED -> null
                configuration.smallestScreenWidthDp >= 600 -> Type.TABLET
                else -> Type.PHONE
            }
            // screenLayout also holds other flags, such as long and layout direction. Masking
            // keeps only the size bits, and an undefined or unknown size gives null.
            val size = when (configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
                Configuration.SCREENLAYOUT_SIZE_SMALL -> Size.SMALL
                Configuration.SCREENLAYOUT_SIZE_NORMAL -> Size.NORMAL
                Configuration.SCREENLAYOUT_SIZE_LARGE -> Size.LARGE
                Configuration.SCREENLAYOUT_SIZE_XLARGE -> Size.XLARGE
                else -> null
            }
            // densityDpi is the density bucket, for example 480 on an xxhdpi screen, not the exact
            // physical density.
            return ScreenInfo(type, size, resources.displayMetrics.densityDpi)
        }
    }
}
