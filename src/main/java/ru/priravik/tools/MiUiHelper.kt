/*
 * Detects vendor firmware by reading system properties that only that firmware sets, and checks
 * vendor app operations through a hidden AppOpsManager method. Both checks go through reflection
 * and turn any failure into a negative answer instead of an exception.
 */
package ru.priravik.tools

import android.app.AppOpsManager
import android.content.Context
import android.os.Process

/**
 * Checks for Xiaomi MIUI and Huawei EMUI firmware and for MIUI's own app permissions.
 */
object MiUiHelper {

    fun isMiUi(): Boolean = !getSystemProperty("ro.miui.ui.version.name").isNullOrEmpty()

    fun isEmUi(): Boolean = !getSystemProperty("ro.build.version.emui").isNullOrEmpty()

    /**
     * Whether the MIUI app operation [op] (for example 10021, starting activities from the
     * background) is allowed for this app. MIUI keeps these in AppOpsManager under codes the SDK
     * does not name, so the hidden checkOpNoThrow(int, int, String) is called. False when it cannot
     * be checked.
     */
    fun isCustomPermissionGranted(op: Int, context: Context): Boolean {
        return try {
            val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val method = AppOpsManager::class.java.getMethod(
                "checkOpNoThrow", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java
            )
            // The call receives the op code, this app's uid and its package name; any mode other
            // than MODE_ALLOWED, such as MODE_IGNORED or MODE_DEFAULT, counts as not granted.
            method.invoke(appOps, op, Process.myUid(), context.packageName) == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            false
        }
    }

    /**
     * SystemProperties is a hidden class, so get(String) is looked up by name. Any exception
     * yields null, which the two firmware checks read as not that firmware, the same as an empty
     * value.
     */
    private fun getSystemProperty(key: String): String? {
        return try {
            Class.forName("android.os.SystemProperties")
                .getMethod("get", String::class.java)
                .invoke(null, key) as String?
        } catch (e: Exception) {
            null
        }
    }
}
