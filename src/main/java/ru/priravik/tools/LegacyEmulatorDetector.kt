/*
 * Reports an emulator when any one of several build constants matches a known emulator value, or
 * when the network operator name is "Android"; one match is enough, and there is no scoring.
 */
package ru.priravik.tools

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager

/**
 * Recognises the stock Android emulator by its build properties and its fake network operator.
 */
object LegacyEmulatorDetector {

    fun isEmulator(context: Context): Boolean {
        // The telephony service may be absent, which leaves operatorName null; the last check is
        // then false, because equals with a null argument returns false.
        val operatorName = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)
            ?.networkOperatorName
        return Build.FINGERPRINT.startsWith("generic") ||
                Build.FINGERPRINT.startsWith("unknown") ||
                Build.MODEL.contains("google_sdk") ||
                Build.MODEL.contains("Emulator") ||
                Build.MODEL.contains("Android SDK built for") ||
                Build.MANUFACTURER.contains("Genymotion") ||
                Build.HARDWARE == "goldfish" ||
                Build.HARDWARE == "ranchu" ||
                Build.PRODUCT.contains("sdk") ||
                (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) ||
                "Android".equals(operatorName, ignoreCase = true)
    }
}
