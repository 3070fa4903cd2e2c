/*
 * Stateless helpers that each take a Context and query one system service, setting or broadcast on
 * demand; nothing is cached except the generated id in the preferences file. Permission-guarded
 * reads check READ_PHONE_STATE first and also catch SecurityException. Percent values use integer
 * division and fall back to 100 when the source is missing.
 */
package ru.priravik.tools

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import java.util.UUID

/**
 * Identifiers and state of the device. Values that need a missing permission or service come back
 * as null (or [Build.UNKNOWN] for the serial).
 */
object DeviceInfo {

    private const val PREFS_NAME = "ru.priravik.tools.DeviceInfo"
    private const val KEY_DEVICE_ID = "device_id"

    /**
     * Random id made on first use and kept in the app's preferences, so it stays the same until
     * the app is reinstalled or its data is cleared.
     */
    @Synchronized
    fun getDeviceId(context: Context): String {
        // The lock held through @Synchronized keeps two concurrent first calls from each
        // generating and storing a different id.
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.getString(KEY_DEVICE_ID, null)?.let { return it }
        val id = UUID.randomUUID().toString()
        // apply writes to disk in the background, but the preferences in memory hold the id at
        // once, so the next call returns it.
        prefs.edit().putString(KEY_DEVICE_ID, id).apply()
        return id
    }

    /**
     * A null setting comes back as an empty string.
     */
    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

    @Suppress("DEPRECATION")
    @SuppressLint("HardwareIds", "MissingPermission")
    fun getSerial(context: Context): String {
        // Below Android O the deprecated Build.SERIAL field is read without any permission check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return Build.SERIAL
        }
        if (!isGranted(context, Manifest.permission.READ_PHONE_STATE)) {
            return Build.UNKNOWN
        }
        return try {
            Build.getSerial()
        } catch (e: SecurityException) {
            // From Android 10 only privileged apps may read the serial.
            Build.UNKNOWN
        }
    }

    @Suppress("DEPRECATION")
    @SuppressLint("HardwareIds", "MissingPermission")
    fun getImei(context: Context): String? {
        if (!isGranted(context, Manifest.permission.READ_PHONE_STATE)) {
            return null
        }
        val telephonyManager = telephonyManager(context) ?: return null
        return try {
            // Android O added getImei; older versions read deviceId.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) telephonyManager.imei else telephonyManager.deviceId
        } catch (e: SecurityException) {
            // From Android 10 only privileged apps may read the IMEI.
            null
        }
    }

    /**
     * Mobile country code: the first three digits of the registered network operator.
     */
    fun getMCC(context: Context): String? =
        networkOperator(context)?.substring(0, 3)

    /**
     * Mobile network code: the digits of the registered network operator after the MCC.
     */
    fun getMNC(context: Context): String? =
        networkOperator(context)?.substring(3)

    /**
     * Charge in percent, read from the sticky battery broadcast; 100 when it is not available.
     */
    fun getBatteryLevel(context: Context): Int {
        // A null receiver registers nothing and returns the last sticky battery broadcast, or
        // null.
        val intent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val level = intent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = intent?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
        // E.g. level 45 of scale 50 gives 90; a missing or negative value gives 100.
        return if (level >= 0 && scale > 0) level * 100 / scale else 100
    }

    /**
     * Ringer volume in percent of its maximum; 100 when the audio service is not available.
     */
    fun getVolumeLevel(context: Context): Int {
        // The as AudioManager? cast turns a missing service into null, and so into 100.
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager? ?: return 100
        val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING)
        // Integer percent, e.g. volume 5 of max 7 gives 71.
        return if (max > 0) audioManager.getStreamVolume(AudioManager.STREAM_RING) * 100 / max else 100
    }

    fun getMemoryInfo(context: Context): ActivityManager.MemoryInfo? {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager? ?: return null
        // A new MemoryInfo is filled by the call and returned.
        return ActivityManager.MemoryInfo().also { activityManager.getMemoryInfo(it) }
    }

    /**
     * Name of the connected Wi-Fi network without the quotes Android puts around it.
     */
    @Suppress("DEPRECATION")
    fun getWifiSSID(context: Context): String? =
        wifiManager(context)?.connectionInfo?.ssid?.removeSurrounding("\"")

    /**
     * Read from the same connection info as the SSID and returned as the system gives it.
     */
    @Suppress("DEPRECATION")
    @SuppressLint("HardwareIds")
    fun getWifiBSSID(context: Context): String? =
        wifiManager(context)?.connectionInfo?.bssid

    private fun isGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Null when the device has no telephony service; every caller then returns null.
     */
    private fun telephonyManager(context: Context): TelephonyManager? =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

    private fun wifiManager(context: Context): WifiManager? =
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?

    /** MCC + MNC of the registered network, or null when there is none (no SIM, airplane mode). */
    private fun networkOperator(context: Context): String? =
        telephonyManager(context)?.networkOperator?.takeIf { it.length >= 5 }
}
