/*
 * Creates the networking objects the app uses, one factory method per object, and each method
 * takes its dependencies as arguments. So the caller must build them in order: ParamsProvider,
 * SchemeOverrideInterceptor and GsonProvider before the HttpClient, the HttpClient before
 * CommonApi, CommonApi and ApiConfig before HostManager, and the handler manager before the
 * tracker, with the server API last. Because createHttpClient and createHostManager both take a
 * SchemeOverrideInterceptor, passing the same instance lets them share it.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.api.ActionHandlerManager
import com.priravik.priravik.api.ActionHandlerManagerImpl
import com.priravik.priravik.api.ActionTracker
import com.priravik.priravik.api.ActionTrackerImpl
import com.priravik.priravik.api.AuthInterceptor
import com.priravik.priravik.api.ChuckerToggleInterceptor
import com.priravik.priravik.api.HeadersInterceptor
import com.priravik.priravik.api.ParamsProvider
import com.priravik.priravik.api.ParamsProviderImpl
import com.priravik.priravik.api.QueryParamStripInterceptor
import com.priravik.priravik.api.QueryParamsInterceptor
import com.priravik.priravik.api.SchemeOverrideInterceptor
import com.priravik.priravik.api.ServerApiImpl
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.api.hosts.ApiConfig
import com.priravik.priravik.api.hosts.CommonApi
import com.priravik.priravik.api.hosts.CommonApiImpl
import com.priravik.priravik.api.hosts.HostManager
import com.priravik.priravik.api.hosts.HostManagerImpl
import com.priravik.priravik.cache.AccountStorage
import com.priravik.priravik.cache.PictureViewController
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.feature.debug.DebugPreferencesProvider
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.repository.GsonProvider
import com.priravik.priravik.analytics.FailedRequestListener
import com.priravik.priravik.locationcenter.LocationCenterApi
import com.priravik.priravik.prefs.Prefs
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.features.json.JsonFeature
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import ru.priravik.tools.MobileCellHelper
import ru.priravik.tools.remoteconfig.RemoteConfigManager
import java.util.concurrent.TimeUnit

class ApiModule {
    fun createHandlerManager(): ActionHandlerManager {
        return ActionHandlerManagerImpl()
    }

    fun createActionTracker(handlerManager: ActionHandlerManager): ActionTracker {
        return ActionTrackerImpl(handlerManager)
    }

    fun createCommonApi(application: PriravikApplication, httpClient: HttpClient, paramsProvider: ParamsProvider, debugManagerWrapper: DebugPreferencesProvider): CommonApi {
        return CommonApiImpl(application, httpClient, paramsProvider, debugManagerWrapper)
    }

    fun createGson(): GsonProvider {
        return GsonProvider()
    }

    fun createHostManager(application: PriravikApplication, debugManagerWrapper: DebugPreferencesProvider, commonApi: CommonApi, pingInterceptor: SchemeOverrideInterceptor, prefs: Prefs, userPreferencesCache: PictureViewController, receiver: ApiConfig): HostManager {
        return HostManagerImpl(application, debugManagerWrapper, commonApi, pingInterceptor, prefs, userPreferencesCache, receiver)
    }

    /**
     * Every call returns a new client, and the cache and debug choices inside it are fixed when it
     * is built.
     */
    fun createHttpClient(application: PriravikApplication, debugManagerWrapper: DebugPreferencesProvider, paramsProvider: ParamsProvider, pingInterceptor: SchemeOverrideInterceptor, gson: GsonProvider): HttpClient {
        return HttpClient(OkHttp) {
            // This turns off Ktor's own redirect handling, and the two OkHttp settings below turn
            // off the engine's, so a 3xx response reaches the caller as is.
            followRedirects = false
            engine {
                config {
                    // Only the read timeout is set here, so the connect and write timeouts keep
                    // OkHttp's defaults.
                    readTimeout(10, TimeUnit.SECONDS)
                    // The HTTP cache is on unless debug preferences switch it off
                    if (debugManagerWrapper.getDebugPreferences()?.isHttpCacheStatus() ?: true) {
                        // The response cache is 10 × 1024 × 1024 = 10,485,760 bytes in the app
                        // cache directory. A null debug preferences object counts as cache on, and
                        // the choice is made only once per client.
                        cache(Cache(application.cacheDir, 10L * 1024 * 1024))
                    }
                    followRedirects(false)
                    followSslRedirects(false)
                    // Network interceptors run in the order they are added. So each request passes
                    // the strip interceptor, then the params interceptor, then auth, and OkHttp
                    // skips them for responses served from the cache.
                    addNetworkInterceptor(QueryParamStripInterceptor(paramsProvider))
                    addNetworkInterceptor(QueryParamsInterceptor(paramsProvider))
                    addNetworkInterceptor(AuthInterceptor(application))
                    // Application interceptors run before every network interceptor, once per
                    // call, even though they are added after them here.
                    addInterceptor(pingInterceptor)
                    addInterceptor(HeadersInterceptor(application.applicationContext, true, true))
                    if (AppConfig.getInstance().isDebug) {
                        // This logs full request and response bodies, only in debug builds, and it
                        // sees the URL after the strip, params and auth interceptors have run.
                        addNetworkInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                        addNetworkInterceptor(ChuckerToggleInterceptor(application.applicationContext) {
                            // A lambda is passed rather than a value, so the preference is read
                            // whenever the interceptor calls it, and null preferences count as
                            // off.
                            debugManagerWrapper.getDebugPreferences()?.isLoggingNetworkStatus() ?: false
                        })
                    }
                }
            }
            install(JsonFeature) {
                serializer = gson.getJsonSerializer()
            }
            // With this false, non-2xx responses do not throw, so callers must check the status
            // themselves.
            expectSuccess = false
        }
    }

    fun createParamsProvider(application: PriravikApplication, sharedPreferencesCache: PictureViewController, locationCenter: LocationCenterApi, debugManagerWrapper: DebugPreferencesProvider): ParamsProvider {
        return ParamsProviderImpl(application, sharedPreferencesCache, locationCenter, debugManagerWrapper)
    }

    fun createPingInterceptor(): SchemeOverrideInterceptor {
        return SchemeOverrideInterceptor()
    }

    fun createHostReceiver(): ApiConfig {
        return ApiConfig()
    }

    fun createServerApi(application: PriravikApplication, debugManagerWrapper: DebugPreferencesProvider, networkAnalytics: FailedRequestListener, hostManager: HostManager, actionTracker: ActionTracker, networkManager: NetworkManager, httpClient: HttpClient, gson: GsonProvider, remoteConfigManager: RemoteConfigManager, paramsProvider: ParamsProvider, prefs: Prefs, mobileCellHelper: MobileCellHelper): PriravikApi {
        return ServerApiImpl(application.applicationContext, debugManagerWrapper, networkAnalytics, hostManager, actionTracker, networkManager, httpClient, gson, remoteConfigManager, paramsProvider, prefs, mobileCellHelper)
    }

    /**
     * The AccountStorage is returned typed as PictureViewController, the type that
     * createParamsProvider and createHostManager take.
     */
    fun createSharedPreferencesCache(application: PriravikApplication): PictureViewController {
        return AccountStorage(application)
    }

    /**
     * This is a separate client with no cache, no query or auth interceptors and OkHttp's default
     * redirects. It only adds headers and sends a ping every 10 seconds on HTTP/2 and WebSocket
     * connections.
     */
    fun createOkHttpClient(application: PriravikApplication): OkHttpClient {
        return OkHttpClient.Builder()
                .pingInterval(10, TimeUnit.SECONDS)
                .addInterceptor(HeadersInterceptor(application.applicationContext, true, true))
                .build()
    }
}
