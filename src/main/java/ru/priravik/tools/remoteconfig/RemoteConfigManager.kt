package ru.priravik.tools.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Класс-обертка над FirebaseRemoteConfig для удобства использования с корутинами.
 * А также синхронного получения кэшированных значений (с возможностью фильтрации по префиксу).
 * */
class RemoteConfigManager(developerMode: Boolean = false) {

    /**
     * Converting seconds to seconds keeps the value at 10.
     */
    private val fetchTimeoutSeconds = TimeUnit.SECONDS.toSeconds(10)
    private val minFetchIntervalSeconds =
        if (developerMode) 0L else TimeUnit.MINUTES.toSeconds(30)

    private val remoteConfig = FirebaseRemoteConfig.getInstance()

    /**
     * Получение кешированных значений из [remoteConfig]
     *
     * @param filter значение для отбора ключей по префиксу, null если фильтр не нужен
     * @return Set<String> список ключей из Remote Config с фильтрацией по переданному префиксу
     * */
    fun getCachedKeys(filter: String? = null): Set<String> {
        // An empty prefix is treated like null and returns every key.
        return if (filter.isNullOrEmpty()) remoteConfig.all.keys
        else remoteConfig.getKeysByPrefix(filter)
    }

    /** Получение кэшированного значения из [remoteConfig] */
    fun getCachedString(key: String): String = remoteConfig.getString(key)

    /**
     * Обновление значений из [remoteConfig]
     * Если произошла ошибка, то значение будет взято из кеша
     * @return значение по ключу key из [remoteConfig]
     * */
    suspend fun getString(key: String): String {
        updateRemoteConfig()
        return getCachedString(key)
    }

    /** Метод, обновляющий значения из [remoteConfig] */
    suspend fun updateRemoteConfig() {
        // Any failure, including timeout, is swallowed, so callers always continue with whatever
        // values are already cached or the defaults.
        runCatching {
            val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(minFetchIntervalSeconds)
                .setFetchTimeoutInSeconds(fetchTimeoutSeconds)
                .build()
            remoteConfig.setConfigSettingsAsync(configSettings).await()
            // Passing the same interval to fetch means a fetch within 30 minutes of the last one
            // returns cached values; in developer mode (0) every call goes to the server.
            remoteConfig.fetch(minFetchIntervalSeconds).await()
            // Fetched values stay invisible to getString until activated, so this step must follow
            // fetch.
            remoteConfig.activate().await()
        }
    }

    /**
     * Метод преобразует таск в корутину
     * */
    private suspend fun <T> Task<T>.await(): T {
        return suspendCoroutine { continuation ->
            addOnCompleteListener {
                // A failed Task always carries an exception, so the non-null assertion only
                // rethrows it into the coroutine.
                if (it.isSuccessful) continuation.resume(it.result)
                else continuation.resumeWithException(it.exception!!)
            }
        }
    }
}
