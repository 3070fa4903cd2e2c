/*
 * Picks lists of API hosts from Firebase Remote Config and refreshes that config. getHosts reads a
 * JSON entry named "hosts_<key>", falls back to the shared "hosts" entry, and parses each with
 * Gson, first filtered by city id and country id, then unfiltered. fetchAndActivate sets fetch
 * settings, fetches and activates, and records success in a shared flag so later non-forced calls
 * skip the network. getHosts reads whichever values are active at the time, so running
 * fetchAndActivate first yields fresher hosts.
 */
package com.priravik.priravik.api.hosts

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.model.RcHostsResponse
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ApiConfig {

    private val remoteConfig: FirebaseRemoteConfig =
        FirebaseRemoteConfig.getInstance()
    private val gson: Gson =
        GsonBuilder().create()
    private val activated: MutableStateFlow<Boolean> =
        MutableStateFlow(false)
    private val mutex: Mutex =
        Mutex()

    suspend fun getHosts(key: String?, cityId: Int?, countryId: String?): List<String> {
        val handler = Dispatchers.IO +
            CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }

        // The context object doubles as the lock owner, so unlock must receive this same object;
        // callers are serialized one at a time.
        mutex.lock(handler)

        return try {
            val hosts: MutableList<String> = ArrayList()

            // A null key skips the key-specific entry; key "beta" reads "hosts_beta".
            val keyHosts = key?.let { remoteConfig.getString(String.format("hosts_%s", key)) }
            val defaultHosts = remoteConfig.getString("hosts")

            if (keyHosts != null && keyHosts.isNotEmpty()) {
                parseHosts(keyHosts, cityId, countryId)?.let { hosts.addAll(it) }
                // No entry matched the city or country, so this retries for the entry that has
                // neither idBase nor locale.
                if (hosts.isEmpty()) {
                    parseHosts(keyHosts, null, null)?.let { hosts.addAll(it) }
                }
            }
            // The shared entry is consulted only when the key-specific one is empty or produced
            // nothing.
            if (hosts.isEmpty() && defaultHosts.isNotEmpty()) {
                parseHosts(defaultHosts, cityId, countryId)?.let { hosts.addAll(it) }
                if (hosts.isEmpty()) {
                    parseHosts(defaultHosts, null, null)?.let { hosts.addAll(it) }
                }
            }

            hosts
        } catch (th: Throwable) {
            ArrayList()
        } finally {
            mutex.unlock(handler)
        }
    }

    /**
     * Returns the hosts of the first entry in list order that matches. With idBase 5 and locale
     * "ru", an entry {5, "de"} matches on idBase alone, so an earlier partial match beats a later
     * exact one. With both arguments null, only an entry with both fields null matches.
     */
    private fun parseHosts(json: String?, idBase: Int?, locale: String?): List<String>? {
        json ?: return null

        val response = gson.fromJson(json, RcHostsResponse::class.java)
            ?: return null

        val apiConfig = response.data
        if (apiConfig.isNullOrEmpty()) return null

        return apiConfig.find { api ->
            (idBase == null && locale == null && api.idBase == null && api.locale == null)
                || (idBase != null && locale != null && idBase == api.idBase && locale == api.locale)
                || (idBase != null && idBase == api.idBase)
                || (locale != null && locale == api.locale)

        }?.hosts?.toList()
    }

    /**
     * Resolves true only when settings, fetch and activate all succeed; each failure prints its
     * exception and resolves false. Once activated, a non-forced call resolves false at once
     * without touching the network.
     */
    suspend fun fetchAndActivate(isForce: Boolean): Boolean = suspendCoroutine { cont ->
        if (isForce || !activated.value) {
            val settings =
                FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(minFetchInterval)
                    .setFetchTimeoutInSeconds(10)
                    .build()

            remoteConfig
                .setConfigSettingsAsync(settings)
                .addOnCompleteListener { configTask ->
                    if (configTask.isSuccessful) {
                        remoteConfig
                            .fetch(minFetchInterval)
                            .addOnCompleteListener { fetchTask ->
                                if (fetchTask.isSuccessful) {
                                    remoteConfig.activate().addOnCompleteListener { activateTask ->
                                        if (activateTask.isSuccessful) {
                                            activated.value = true
                                            // runCatching swallows anything thrown by resume.
                                            runCatching { cont.resume(true) }
                                        } else {
                                            activateTask.exception?.printStackTrace()
                                            runCatching { cont.resume(false) }
                                        }
                                    }
                                } else {
                                    fetchTask.exception?.printStackTrace()
                                    runCatching { cont.resume(false) }
                                }
                            }
                    } else {
                        configTask.exception?.printStackTrace()
                        runCatching { cont.resume(false) }
                    }
                }
        } else {
            runCatching { cont.resume(false) }
        }
    }

    companion object {

        /**
         * Computed once when the class is first used: 0 in debug builds so every fetch asks the
         * backend, otherwise 7200 seconds.
         */
        private val minFetchInterval =
            if (AppConfig.getInstance().isDebug) {
                0L
            } else {
                /*Cache for 2 hours*/
                TimeUnit.HOURS.toSeconds(2)
            }
    }
}
