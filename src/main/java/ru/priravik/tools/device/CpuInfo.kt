/*
 * Builds a CPU description by parsing /proc/cpuinfo once into key-value pairs, then picking the
 * hardware and model fields. The first entry of the supported ABI list is added to these.
 */
package ru.priravik.tools.device

import android.os.Build
import java.io.File

/**
 * [hardware] and [model] come from /proc/cpuinfo and are null where the kernel does not report
 * them; [abi] is the device's preferred ABI.
 */
class CpuInfo private constructor(
    val hardware: String?,
    val model: String?,
    val abi: String
) {
    companion object {
        fun create(): CpuInfo {
            val fields = readCpuInfo()
            // abi becomes an empty string when the device lists no ABI.
            return CpuInfo(
                hardware = fields["Hardware"],
                // ARM kernels name the processor "Processor", x86 and newer ARM ones "model name".
                model = fields["model name"] ?: fields["Processor"],
                abi = Build.SUPPORTED_ABIS.firstOrNull().orEmpty()
            )
        }

        /** The first value of each "key : value" line. */
        private fun readCpuInfo(): Map<String, String> {
            val fields = HashMap<String, String>()
            try {
                // Multi-core devices repeat the same keys for each processor. Keeping only the
                // first non-empty value for each key therefore keeps the first core's entry.
                File("/proc/cpuinfo").forEachLine { line ->
                    val separator = line.indexOf(':')
                    // A line with no colon, or a colon at index 0, has no key and is skipped.
                    // Example: "Hardware : X" trims to key "Hardware" and value "X".
                    if (separator > 0) {
                        val key = line.substring(0, separator).trim()
                        val value = line.substring(separator + 1).trim()
                        if (value.isNotEmpty() && key !in fields) {
                            fields[key] = value
                        }
                    }
                }
            } catch (e: Exception) {
                // Unreadable on some devices; the fields stay unknown.
            }
            return fields
        }
    }
}
