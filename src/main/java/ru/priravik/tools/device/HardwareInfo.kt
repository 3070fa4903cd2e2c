/*
 * Copies the manufacturer, brand, model and board from the Build constants into one immutable
 * value.
 */
package ru.priravik.tools.device

import android.os.Build

class HardwareInfo private constructor(
    val manufacturer: String,
    val brand: String,
    val model: String,
    val board: String
) {
    companion object {
        fun create(): HardwareInfo = HardwareInfo(Build.MANUFACTURER, Build.BRAND, Build.MODEL, Build.BOARD)
    }
}
