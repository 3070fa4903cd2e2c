/*
 * Static helpers answer three yes/no questions: is Play Services usable, is fine location granted,
 * and is a given platform provider enabled.
 */
package com.priravik.priravik.locationcenter

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

class LocationUtils2 {

    companion object {

        fun isGooglePlayServicesAvailable(context: Context): Boolean {
            // Any Throwable, including a missing Play Services library at runtime, is mapped to
            // false instead of propagating.
            return try {
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
            } catch (e: Throwable) {
                false
            }
        }

        fun hasLocationPermission(context: Context): Boolean {
            // Only ACCESS_FINE_LOCATION is checked, so an app granted just coarse location gets
            // false.
            val perm = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            return perm == PackageManager.PERMISSION_GRANTED
        }

        fun isProviderEnabled(context: Context, provider: String): Boolean {
            // If the system returns no LocationManager, the provider is reported as disabled.
            val systemService = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
            return systemService?.isProviderEnabled(provider) ?: false
        }
    }
}
