/*
 * Holds a snapshot of the app, device, screen, CPU, OS and notification settings, serialized by
 * Gson under the keys in the annotations. The companion's create reads each value from the app
 * config, the device helper objects and the notification manager, then builds one instance. Every
 * field has a default, so an instance can also be built without a Context. The notifications field
 * holds a JSON string, so it is serialized as an escaped string and not as a nested object.
 */
package com.priravik.priravik.model

import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.view.booleanToInt
import java.util.Locale
import ru.priravik.tools.DeviceInfo
import ru.priravik.tools.OpenGL
import ru.priravik.tools.device.CpuInfo
import ru.priravik.tools.device.HardwareInfo
import ru.priravik.tools.device.ScreenInfo
import ru.priravik.tools.device.SystemInfo

data class UserMetadata(
    @SerializedName("AppVersion") val appVersion: String = "",
    @SerializedName("AppVersionCode") val appVersionCode: Int = 0,
    @SerializedName("Pack") val packageName: String = "",
    @SerializedName("AndroidID") val androidId: String = "",
    @SerializedName("SerialNo") val serial: String = "",
    @SerializedName("HWManufacturer") val deviceManufacturer: String = "",
    @SerializedName("HWBrand") val deviceBrand: String = "",
    @SerializedName("HWModel") val deviceModel: String = "",
    @SerializedName("HWBoard") val deviceBoard: String = "",
    @SerializedName("Type") val screenType: String = "",
    @SerializedName("ScreenSize") val screenSize: String = "",
    @SerializedName("ScreenResolution") val screenResolution: Int = 0,
    @SerializedName("RAM") val totalMemory: Long = 0,
    @SerializedName("CPUHardware") val cpuHardware: String = "",
    @SerializedName("CPUModel") val cpuModel: String = "",
    @SerializedName("ABI") val cpuAbi: String = "",
    @SerializedName("OSVersion") val systemVersion: String = "",
    @SerializedName("OSVersionName") val systemVersionName: String = "",
    @SerializedName("ApiLevel") val systemApiLevel: Int = 0,
    @SerializedName("BuildID") val systemBuildId: String = "",
    @SerializedName("OSLocale") val systemLocale: String = "",
    @SerializedName("OpenGL") val openGlVersion: String = "",
    @SerializedName("Notifications") val notifications: String = ""
) {

    companion object {
        /**
         * Only the notification lookup is wrapped in try, so a failure in any other helper is
         * thrown out of create. Nullable sources become non-null here: strings via orEmpty or
         * toString, missing memory info as 0, and a missing locale as English.
         */
        fun create(context: Context): UserMetadata {
            val hardwareInfo = HardwareInfo.create()
            val screenInfo = ScreenInfo.create(context)
            val cpuInfo = CpuInfo.create()
            val systemInfo = SystemInfo.create()
            // Notification settings as JSON: overall state plus importance of each channel
            val notifications = try {
                val managerCompat = NotificationManagerCompat.from(context)
                // The value type is Any? so the boolean-derived overall flag and the integer
                // channel importances can share one map, with the overall entry first.
                val all = mutableMapOf<String, Any?>(
                    "notificationsAll" to managerCompat.areNotificationsEnabled().booleanToInt()
                ).apply {
                    // Notification channels exist only from API 26, so older devices get a map
                    // with just the overall entry.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val channels = managerCompat.notificationChannels
                        channels.forEach {
                            // Entries are keyed by the channel's visible name, not its ID, so
                            // channels that share a name collapse into one entry and the one
                            // iterated last wins.
                            this[it.name.toString()] = it.importance
                        }
                    }
                }
                // Catching Throwable rather than Exception also turns errors into an empty string
                // instead of a crash.
                Gson().toJson(all)
            } catch (e: Throwable) {
                ""
            }


            // Version name, version code and package name come from the AppConfig singleton, not
            // from the PackageManager.
            val appConfig = AppConfig.getInstance()
            return UserMetadata(
                appVersion = appConfig.versionName,
                appVersionCode = appConfig.versionCode,
                packageName = appConfig.appId,
                androidId = DeviceInfo.getAndroidId(context),
                serial = DeviceInfo.getSerial(context),
                deviceManufacturer = hardwareInfo.manufacturer,
                deviceBrand = hardwareInfo.brand,
                deviceModel = hardwareInfo.model,
                deviceBoard = hardwareInfo.board,
                screenType = screenInfo.type?.toString().orEmpty(),
                screenSize = screenInfo.size?.toString().orEmpty(),
                screenResolution = screenInfo.resolution,
                totalMemory = DeviceInfo.getMemoryInfo(context)?.totalMem ?: 0,
                cpuHardware = cpuInfo.hardware.orEmpty(),
                cpuModel = cpuInfo.model.orEmpty(),
                cpuAbi = cpuInfo.abi,
                systemVersion = systemInfo.version,
                systemVersionName = systemInfo.name,
                systemApiLevel = systemInfo.apiLevel,
                systemBuildId = systemInfo.buildId,
                systemLocale = (systemInfo.locale ?: Locale.ENGLISH).language,
                openGlVersion = OpenGL.getOpenGlVersion(context),
                notifications = notifications
            )
        }
    }
}
