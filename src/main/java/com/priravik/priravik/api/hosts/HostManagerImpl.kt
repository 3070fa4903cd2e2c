/*
 * Picks and caches the base address of the API server and appends the service path for callers.
 * getActualHost goes through getHost. Under a mutex, getHost returns the cached host, or else a
 * dev server from debug preferences, or else it pings candidates in order: the last working host,
 * remote-config hosts, saved hosts, then bundled ones. Each candidate is pinged over https and
 * then http by switching the interceptor's scheme. The first response body that normalizes to a
 * parseable URL is cached and saved as the last checked host, and saveHosts and clearHost drop the
 * cache so the next call searches again.
 */
package com.priravik.priravik.api.hosts

import android.content.Context
import android.text.TextUtils
import android.webkit.URLUtil
import com.priravik.base.R
import com.priravik.priravik.api.SchemeOverrideInterceptor
import com.priravik.priravik.cache.PictureViewController
import com.priravik.priravik.exceptions.PingRedirectException
import com.priravik.priravik.feature.debug.DebugPreferencesProvider
import com.priravik.priravik.utils.ApiUrlBuilder
import com.priravik.priravik.utils.LocaleSettings
import com.priravik.priravik.prefs.Prefs
import io.ktor.client.response.HttpResponse
import io.ktor.util.cio.toByteArray
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.HttpUrl
import java.net.URL
import java.nio.charset.Charset

class HostManagerImpl(
        private val context: Context,
        private val debugManagerWrapper: DebugPreferencesProvider,
        private val commonApi: CommonApi,
        private val pingInterceptor: SchemeOverrideInterceptor,
        private val prefs: Prefs,
        private val userPreferencesCache: PictureViewController,
        private val rcHostsReceiver: ApiConfig
) : HostManager {

    /**
     * Result of the last search; null or blank makes getHost search again.
     */
    private var host: String? = null
    private var listener: HostListener? = null
    private val servicePath = "Services/Public.svc/"
    /**
     * Serializes getHost so that concurrent callers wait for one search instead of pinging in
     * parallel.
     */
    private val mutex = Mutex()

    override fun clearHost() {
        host = null
    }

    /**
     * Keeps only strings URLUtil accepts as URLs, then drops the cached host so the next lookup
     * uses the new list.
     */
    override fun saveHosts(hosts: Set<String>) {
        hosts
                .filter { URLUtil.isValidUrl(it) }
                .toSet()
                .also { prefs.hosts = it }
        clearHost()
    }

    override fun setListener(listener: HostListener?) {
        this.listener = listener
    }

    override suspend fun getActualHost(): String = withContext(Dispatchers.IO) {
        // servicePath is appended with no separator, so the host is expected to end with a slash,
        // which normalizeUrl ensures for pinged results.
        getHost() + servicePath
    }

    private suspend fun getAllAvailableHosts(): MutableList<String> = withContext(Dispatchers.IO) {
        val hosts = mutableListOf<String>()
        // Adds a candidate only if it is non-empty and not yet listed, so first appearance sets
        // ping priority.
        val add = { candidate: String? ->
            if (!candidate.isNullOrEmpty() && !hosts.contains(candidate)) {
                hosts.add(candidate)
            }
        }
        val addAll = { candidates: List<String>? ->
            candidates?.forEach { add.invoke(it) }
        }

        if (prefs.lastCheckedHost.isNotEmpty()) add(prefs.lastCheckedHost)

        // Remote config is refreshed only when there is no last checked host. Any failure while
        // fetching or reading yields no remote hosts instead of stopping the search.
        val rcHosts = runCatching {
            if (hosts.isEmpty()) {
                rcHostsReceiver.fetchAndActivate(true)
            }

            rcHostsReceiver.getHosts(
                    ApiUrlBuilder(context, debugManagerWrapper.getDebugPreferences()).mcc,
                    userPreferencesCache.state?.location?.cityId,
                    LocaleSettings.getInstance().locale?.language
            )
        }
        addAll(rcHosts.getOrDefault(emptyList()))

        addAll(ArrayList(prefs.hosts))

        // Bundled hosts come last, as the final fallback.
        addAll(context.resources.getStringArray(R.array.host_choosers).toList())

        hosts
    }

    private suspend fun getHost(): String = withContext(Dispatchers.IO) {
        mutex.withLock {
            //Если уже получали ранее, возвращаем
            if (!host.isNullOrBlank()) {
                // The blank check above guarantees host is non-null here.
                return@withLock host as String
            }

            //Проверяем, если выбран DEV сервер возвращаем его
            val pref = debugManagerWrapper.getDebugPreferences()
            // A dev server is used only when the flag is on and an address is set, and it skips
            // pinging entirely.
            if (pref?.isDevServerStatus() == true) {
                val devServer = pref.getDevServer()
                if (devServer != null) {
                    host = devServer
                    return@withLock devServer
                }
            }
            //Ищем хост
            handleHosts(getAllAvailableHosts()) ?: run {
                prefs.lastCheckedHost = ""
                host = null
                throw Exception()
            }
        }
    }

    private suspend fun handleHosts(hosts: MutableList<String>): String? = withContext(Dispatchers.IO) {
        for (baseHost in hosts.distinct()) {
            // The ping response body, not the candidate string, becomes the host.
            val hostNormalized = pingHost("$baseHost$servicePath").normalizeUrl()

            // A null ping result normalizes to an empty string, which fails to parse, so the loop
            // moves to the next candidate.
            if (HttpUrl.parse(hostNormalized) != null) {
                host = hostNormalized
                prefs.lastCheckedHost = hostNormalized

                return@withContext hostNormalized
            }
        }
        null
    }

    private suspend fun pingHost(host: String): String? = withContext(Dispatchers.IO) {
        val protocols = listOf("https", "http")

        // https is tried first and any failure falls back to http. A redirect exception propagates
        // at once and ends the whole search.
        for (protocol in protocols) {
            try {
                val res = pingWithScheme(protocol, host)

                return@withContext res
            } catch (e: Throwable) {
                if (e is PingRedirectException) throw e
            }
        }
        null
    }

    private suspend fun pingWithScheme(scheme: String, host: String): String? {
        pingInterceptor.setScheme(scheme)
        val res = commonApi.ping(host, listener?.getCurrentCity(), listener?.getTargetCity())

        pingInterceptor.setScheme("")

        res ?: throw Exception()

        // Only 200 counts as success. A 3xx status carries the Location header in a redirect
        // exception, and any other status is a plain failure that pingHost swallows.
        when (res.status.value) {
            200 -> Unit

            in 300..399 ->
                throw PingRedirectException(
                        res.status.value,
                        res.headers["Location"]
                )
            else -> throw Exception()
        }

        // City values are cleared only after a successful ping, so a failed attempt keeps them for
        // the next protocol or host.
        listener?.apply {
            setCurrentCity(null)
            setTargetCity(null)
        }

        return readBody(res)
    }

    //Если не удалось прочитать строку, берём содержимое целиком
    private suspend fun readBody(res: HttpResponse): String? =
            runCatching { res.content.readUTF8Line(Int.MAX_VALUE) }
                    .getOrDefault(String(res.content.toByteArray(), Charset.forName("UTF-8")))

    private fun String?.normalizeUrl(): String {
        if (this.isNullOrBlank()) return ""
        var result = this.replace("\\", "").replace("\"", "")
        if (!result.contains("/")) result += "/"
        if (!URLUtil.isNetworkUrl(result)) result = "http://" + result
        try {
            val substitute = URL(result).toURI() ?: return ""
            // A result that fails to parse or has no host part returns empty.
            if (TextUtils.isEmpty(substitute.host)) return ""
        } catch (e: Throwable) {
            return ""
        }

        return result
    }
}
