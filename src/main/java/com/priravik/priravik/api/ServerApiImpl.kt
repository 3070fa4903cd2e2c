/*
 * Implements the app's server calls as thin wrappers over one private send routine. Each public
 * method packs its arguments into query parameters or a JSON body and then picks fetch,
 * fetchOrNull or post. fetch throws on failure, fetchOrNull turns every failure except
 * cancellation into null, and post sends without parsing a typed result. send merges the
 * parameters, waits for an optional debug delay, calls the HTTP client, checks the status and
 * parses the reply, all on the IO dispatcher. It reports any failure before rethrowing it.
 */
package com.priravik.priravik.api

import android.content.Context
import android.location.Location
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.analytics.FailedRequestListener
import com.priravik.priravik.api.hosts.HostManager
import com.priravik.priravik.data.config.AppSettings
import com.priravik.priravik.data.request.HelloBody
import com.priravik.priravik.debugsettings.Settings
import com.priravik.priravik.exceptions.BadResponseException
import com.priravik.priravik.feature.debug.DebugPreferencesProvider
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.model.ABTestGroup
import com.priravik.priravik.model.AcquiringResponse
import com.priravik.priravik.model.ActivatePromoCodeResponse
import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.BankCard
import com.priravik.priravik.model.BonusSpending
import com.priravik.priravik.model.CalculateResponse
import com.priravik.priravik.model.CancelReasonsResponse
import com.priravik.priravik.model.City
import com.priravik.priravik.model.CodeResponse
import com.priravik.priravik.model.Country
import com.priravik.priravik.model.CountryInfo
import com.priravik.priravik.model.DefaultCard
import com.priravik.priravik.model.DriverPosition
import com.priravik.priravik.model.EmergencyPhone
import com.priravik.priravik.model.EmergencyScreen
import com.priravik.priravik.model.ExtendedItem
import com.priravik.priravik.model.FeedItem
import com.priravik.priravik.model.FeedbackRequest
import com.priravik.priravik.model.HintInfo
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.MessageItem
import com.priravik.priravik.model.NoteItem
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.OrderMessage
import com.priravik.priravik.model.ParamsProvider as RequestParams
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.ProfileResponse
import com.priravik.priravik.model.PromoCode
import com.priravik.priravik.model.PushTokenInfo
import com.priravik.priravik.model.RouteOrder
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.NamedItem
import com.priravik.priravik.model.SharePromoResponseEx
import com.priravik.priravik.model.SupportTicket
import com.priravik.priravik.model.TariffGroup
import com.priravik.priravik.model.Template
import com.priravik.priravik.model.TicketMessage
import com.priravik.priravik.model.TrackOrder
import com.priravik.priravik.model.User
import com.priravik.priravik.model.ride.CallContactResponse
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.prefs.Prefs
import com.priravik.priravik.repository.GsonProvider
import io.ktor.client.HttpClient
import io.ktor.client.call.call
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.http.content.TextContent
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.util.cio.toByteArray
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import ru.priravik.tools.DeviceInfo
import ru.priravik.tools.LegacyEmulatorDetector
import ru.priravik.tools.MobileCellHelper
import ru.priravik.tools.remoteconfig.RemoteConfigManager
import java.lang.reflect.Type

/**
 * The server API over HTTP. Every request goes to the host the host manager finds, at
 * "<host>Services/Public.svc/<action>", and carries the common parameters in its query; the
 * request's own parameters replace common ones of the same name. Calls without a body are GET
 * with the parameters in the query, calls with a body send it as JSON. A reply counts only with a
 * status below 300; its body is JSON read with the app's Gson. A failed request is reported to
 * the action tracker and to the network analytics before the call throws, or gives null.
 */
class ServerApiImpl(
    private val context: Context,
    private val debugManagerWrapper: DebugPreferencesProvider,
    private val networkAnalytics: FailedRequestListener,
    private val hostManager: HostManager,
    private val actionTracker: ActionTracker,
    private val networkManager: NetworkManager,
    private val httpClient: HttpClient,
    private val gson: GsonProvider,
    private val remoteConfigManager: RemoteConfigManager,
    private val paramsProvider: ParamsProvider,
    prefs: Prefs,
    mobileCellHelper: MobileCellHelper
) : PriravikApi {

    /**
     * Sends one request and returns the reply read as type, or null when type is null. Throws
     * when the request fails.
     */
    private suspend fun send(
        action: Action,
        type: Type?,
        params: Map<String, Any?>,
        body: Any?,
        method: HttpMethod,
        path: String
    ): Any? = withContext(Dispatchers.IO) {
        // Copied into a new LinkedHashMap so that adding request keys never touches the map
        // commonParams returned, and the query keeps the common keys' order with the request's own
        // keys after them.
        val query = LinkedHashMap(paramsProvider.commonParams())
        // Null values are skipped rather than written, so a null request value leaves any common
        // value under the same key in place. Other values go through toString, so true is sent as
        // "true" and 55.75 as "55.75".
        params.forEach { (key, value) ->
            if (value != null) query[key] = value.toString()
        }
        // Declared outside the try so the failure handler can report how far the request got. Both
        // stay null when it fails before a response arrives, and reply holds the error body when
        // the status is bad.
        var httpCode: Int? = null
        var reply: String? = null
        try {
            // A debug setting can slow every request down.
            debugManagerWrapper.getDebugPreferences()?.getRequestDelay()?.takeIf { it > 0 }?.let { delay(it) }
            // Plain concatenation with no separator added, so editing emergency phone 12 gives
            // host + action + "12".
            val address = hostManager.getActualHost() + action.action + path
            // The query parameters go onto the URL for every method, including POST, PUT and
            // DELETE, so sending a body never replaces them.
            val response = httpClient.call {
                url(address)
                this.method = method
                query.forEach { (key, value) -> parameter(key, value) }
                if (body != null) {
                    // Serialised by the same Gson provider that later parses the reply, and sent
                    // as JSON text.
                    this.body = TextContent(gson.getGson().toJson(body), ContentType.Application.Json)
                }
            }.response
            // The body is read before the status is checked so that an error reply is still
            // captured for the tracker. The finally closes the response whether reading or the
            // status check throws.
            try {
                httpCode = response.status.value
                reply = String(response.content.toByteArray(), Charsets.UTF_8)
                // Only codes below 300 pass: 200 or 204 go on, while 301, 404 or 500 throw
                // BadResponseException carrying the action name and the status.
                if (response.status.value >= 300) {
                    throw BadResponseException(action.action, response.status)
                }
            } finally {
                response.close()
            }
            // Within this class a null type comes only from post. The reply is read and its status
            // checked but not parsed, and the block yields null.
            if (type == null) {
                null
            } else {
                // Gson gives null for an empty body or a JSON null. That is turned into an
                // exception, so it is reported like any other failure, and fetchOrNull maps it
                // back to null.
                gson.getGson().fromJson<Any>(reply, type)
                    ?: throw IllegalStateException("Request - ${action.action}. Empty response.")
            }
        } catch (e: CancellationException) {
            // Must stay before the Throwable catch: cancellation is rethrown at once, so a
            // cancelled coroutine is never tracked or reported as a failed request.
            throw e
        } catch (e: Throwable) {
            // The tracker gets the merged query, so the report shows the common parameters
            // alongside the request's own.
            actionTracker.next(action, query, httpCode, reply, e)
            // Network availability is sampled here, after the failure, not when the request
            // started.
            networkAnalytics.reportFailedRequest(context, action.action, networkManager.isNetworkAvailable(), e)
            // Rethrown after reporting, so the choice between throwing and giving null stays with
            // fetch, fetchOrNull and post.
            throw e
        }
    }

    /**
     * The anonymous TypeToken subclass keeps T's full generic type, so List<CountryInfo> is parsed
     * into CountryInfo objects rather than generic maps. The final cast is unchecked. Passing a
     * body switches the default method to POST.
     */
    private suspend inline fun <reified T> fetch(
        action: Action,
        params: Map<String, Any?> = emptyMap(),
        body: Any? = null,
        method: HttpMethod = if (body != null) HttpMethod.Post else HttpMethod.Get,
        path: String = ""
    ): T = send(action, object : TypeToken<T>() {}.type, params, body, method, path) as T

    /**
     * Any failure except cancellation becomes null after send has already tracked and reported it.
     * Callers therefore cannot tell a network error from a bad status or an empty reply.
     */
    private suspend inline fun <reified T> fetchOrNull(
        action: Action,
        params: Map<String, Any?> = emptyMap(),
        body: Any? = null,
        method: HttpMethod = if (body != null) HttpMethod.Post else HttpMethod.Get,
        path: String = ""
    ): T? = try {
        fetch<T>(action, params, body, method, path)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        null
    }

    /**
     * Failures here are not swallowed, so callers of methods built on post, such as sendPushToken
     * or sendNotify, receive the exception. The method is POST only when a body is given, and
     * never PUT or DELETE.
     */
    private suspend fun post(action: Action, params: Map<String, Any?> = emptyMap(), body: Any? = null) {
        send(action, null, params, body, if (body != null) HttpMethod.Post else HttpMethod.Get, "")
    }

    /**
     * The A/B test groups this device is in: every cached remote config value under an
     * "abtest_" key.
     */
    private fun abTestGroups(): List<ABTestGroup> =
        remoteConfigManager.getCachedKeys("abtest_").mapNotNull { key ->
            remoteConfigManager.getCachedString(key).takeIf { it.isNotEmpty() }?.let { ABTestGroup(key, it) }
        }

    /**
     * The query starts from the user's parameters and then adds reason and error; a null reason or
     * exception leaves that key out. The device facts travel in the POST body, and any failure
     * yields null settings.
     */
    override suspend fun hello(user: User, reason: String?, exception: Exception?): AppSettings? {
        val params = LinkedHashMap<String, Any?>(user.toParams())
        params["reason"] = reason
        // Throwable's toString gives the class name, followed by the message when there is one.
        params["error"] = exception?.toString()
        // isEmulator is sent as 1 or 0 rather than as a boolean.
        val body = HelloBody(
            isEmulator = if (LegacyEmulatorDetector.isEmulator(context)) 1 else 0,
            ssid = DeviceInfo.getWifiSSID(context),
            abTestGroups = abTestGroups()
        )
        return fetchOrNull(Action.HELLO, params, body)
    }

    /**
     * A null user sends only the common parameters.
     */
    override suspend fun getSendCodeTypes(user: User?): List<DefaultCard>? =
        fetchOrNull(Action.GET_SEND_CODE_TYPES, user?.toParams().orEmpty())

    /**
     * silentPush goes out as the text "true" or "false", and a null type is left out.
     */
    override suspend fun sendCode(user: User?, phone: String, type: String?, silentPush: Boolean): CodeResponse? {
        val params = LinkedHashMap<String, Any?>(user?.toParams().orEmpty())
        params["phone"] = phone
        params["type"] = type
        params["silentPush"] = silentPush
        return fetchOrNull(Action.SEND_CODE2, params)
    }

    /**
     * Uses fetch, so a failed activation throws instead of giving null, and callers must catch it.
     */
    override suspend fun activatePromo(token: String): ActivatePromoCodeResponse =
        fetch(Action.ACTIVATE_PROMO, mapOf("promoCode" to token))

    /**
     * The application settings travel as a body, which makes this call a POST.
     */
    override suspend fun getSettings(): Settings? =
        fetchOrNull(Action.SETTINGS, body = paramsProvider.applicationSettings())

    /**
     * Goes through post, so a failure throws and the reply is not parsed.
     */
    override suspend fun sendPushToken(token: String?, advertId: String?, appsFlyerId: String?, status: String?, extra: String?) =
        post(Action.SEND_PUSH_TOKEN, body = PushTokenInfo.create(context, token, advertId, appsFlyerId, status, extra))

    /**
     * There is no body, so every value rides in a GET query, and a null id is simply left out.
     */
    override suspend fun sendInstallReferrer(referrer: String, referrerClickTimestampSeconds: Long, installBeginTimestampSeconds: Long,
                                      googlePlayInstant: Int, advertId: String?, appsFlyerId: String?) =
        post(Action.SEND_INSTALL_REFERRER, mapOf(
            "referrer" to referrer,
            "referrerClickTimestampSeconds" to referrerClickTimestampSeconds,
            "installBeginTimestampSeconds" to installBeginTimestampSeconds,
            "googlePlayInstant" to googlePlayInstant,
            "advertId" to advertId,
            "appsFlyerId" to appsFlyerId
        ))

    override suspend fun getCountries(): List<CountryInfo>? = fetchOrNull(Action.COUNTRIES)

    override suspend fun getCities(): List<Country>? = fetchOrNull(Action.CITIES_EX)

    /**
     * Any of the three may be null and is then left out, so only the known values are sent.
     */
    override suspend fun getCity(cityId: Int?, latitude: Double?, longitude: Double?): City? =
        fetchOrNull(Action.GET_CITY, mapOf("cityId" to cityId, "latitude" to latitude, "longitude" to longitude))

    override suspend fun getProfile(): ProfileResponse? = fetchOrNull(Action.PROFILE)

    /**
     * Uses the same PROFILE action as getProfile, but the body turns the call into a POST.
     */
    override suspend fun saveProfile(profile: ProfileResponse): ApiResponse? =
        fetchOrNull(Action.PROFILE, body = profile)

    override suspend fun getTariffs(): List<TariffGroup>? = fetchOrNull(Action.TARIFFS)

    /**
     * The caller chooses the action, and the parameters are posted as the body.
     */
    override suspend fun calculatePrices(action: Action, params: RequestParams): List<FeedItem>? =
        fetchOrNull(action, body = params.params)

    /**
     * Throws on failure, and the reply must parse as a JSON string.
     */
    override suspend fun getTariffDescription(tariffId: Int, time: Int): String =
        fetch(Action.GET_TARIFF_DESCRIPTION, mapOf("tariffId" to tariffId, "time" to time))

    override suspend fun calculateOrNull(params: RequestParams): CalculateResponse? =
        fetchOrNull(Action.CALCULATE, body = params.params)

    /**
     * Sends the same request as calculateOrNull; the two differ only in whether a failure throws
     * or becomes null.
     */
    override suspend fun calculate(params: RequestParams): CalculateResponse =
        fetch(Action.CALCULATE, body = params.params)

    override suspend fun createOrder(params: RequestParams): ExtendedItem? =
        fetchOrNull(Action.ORDER, body = params.params)

    override suspend fun offerFromComment(params: RequestParams) =
        post(Action.OFFER_FROM_COMMENT, body = params.params)

    /**
     * orderId goes in the query and the tariff list in the JSON body, which makes this a POST. For
     * example, orderId null and tariffs [1, 2] send the body {"tariffs":[1,2]} with no orderId
     * key.
     */
    override suspend fun getPaymentMethods(orderId: Long?, tariffIds: List<Int>): List<PaymentMethod>? =
        fetchOrNull(Action.GET_PAYMENT_METHODS, mapOf("orderId" to orderId), mapOf("tariffs" to tariffIds))

    /**
     * Uses fetch, so failures throw; a null addressId, streetId or house is dropped from the
     * query.
     */
    override suspend fun getMeetPoints(addressId: Int?, streetId: Int?, house: String?): List<String> =
        fetch(Action.GET_MEET_POINTS, mapOf("addressId" to addressId, "streetId" to streetId, "house" to house))

    override suspend fun validatePoint(streetId: Int?, house: String?): Boolean? =
        fetchOrNull(Action.VALIDATE_POINT, mapOf("streetId" to streetId, "house" to house))

    /**
     * A null location drops both coordinates, leaving only category if it is set.
     */
    override suspend fun getNearDrivers(location: Location?, category: Int?): List<DriverPosition>? =
        fetchOrNull(Action.NEAR_DRIVERS, mapOf(
            "latitude" to location?.latitude,
            "longitude" to location?.longitude,
            "category" to category
        ))

    /**
     * Shares ADDRESSES_EX with searchAddresses; the two differ only in which query keys they send.
     */
    override suspend fun getAddressesNear(latitude: Double, longitude: Double, radius: Int, osmId: Long?, dbId: Long?,
                                             street: String?, house: String?, limit: Int?, types: String?,
                                             text: String?): List<RoutePointResponse>? =
        fetchOrNull(Action.ADDRESSES_EX, mapOf(
            "latitude" to latitude,
            "longitude" to longitude,
            "radius" to radius,
            "osmId" to osmId,
            "dbId" to dbId,
            "street" to street,
            "house" to house,
            "limit" to limit,
            "types" to types,
            "text" to text
        ))

    /**
     * singleResponse is sent under the key "single".
     */
    override suspend fun searchAddresses(cityId: Int, query: String?, limit: Int?, singleResponse: Boolean, types: String?,
                                     focus: String?): List<RoutePointResponse>? =
        fetchOrNull(Action.ADDRESSES_EX, mapOf(
            "cityId" to cityId,
            "query" to query,
            "limit" to limit,
            "single" to singleResponse,
            "types" to types,
            "focus" to focus
        ))

    override suspend fun getMyLocation(latitude: Double, longitude: Double): RoutePointResponse? =
        fetchOrNull(Action.GET_MY_LOCATION, mapOf("latitude" to latitude, "longitude" to longitude))

    override suspend fun getStatuses(): List<Status2>? = fetchOrNull(Action.STATUS)

    /**
     * Uses the same STATUS action as getStatuses, narrowed by orderId.
     */
    override suspend fun getStatus(orderId: Long): Status2? =
        fetchOrNull(Action.STATUS, mapOf("orderId" to orderId))

    override suspend fun trackOrder(orderId: Long): TrackOrder? =
        fetchOrNull(Action.TRACK_ORDER, mapOf("orderId" to orderId))

    override suspend fun sendOrderPaid(orderId: Long): ApiResponse? =
        fetchOrNull(Action.ORDER_PAID, mapOf("orderId" to orderId))

    override suspend fun addWaitTime(orderId: Long): ApiResponse? =
        fetchOrNull(Action.ADD_WAIT_TIME, mapOf("orderId" to orderId))

    override suspend fun deleteFromHistory(orderId: Long): ApiResponse? =
        fetchOrNull(Action.HISTORY_DELETE, mapOf("orderId" to orderId))

    override suspend fun clientGoOut(orderId: Long): ApiResponse? =
        fetchOrNull(Action.CLIENT_GO_OUT, mapOf("orderId" to orderId))

    /**
     * A null reason drops both reasonId and comment. An empty comment text is turned into null, so
     * it is dropped as well.
     */
    override suspend fun cancelOrder(orderId: Long, statusCode: String?, reason: KeyValue?): ApiResponse? =
        fetchOrNull(Action.CANCEL_ORDER, mapOf(
            "orderId" to orderId,
            "status" to statusCode,
            "reasonId" to reason?.key,
            "comment" to reason?.value?.takeIf { it.isNotEmpty() }
        ))

    override suspend fun editOrder(params: RequestParams): ApiResponse? =
        fetchOrNull(Action.EDIT, body = params.params)

    /**
     * Both values go in the JSON body, with the options list under the key "servicesex".
     */
    override suspend fun setServices(orderId: Long, services: List<OptionItem>): ApiResponse? =
        fetchOrNull(Action.SET_SERVICES, body = mapOf("orderId" to orderId, "servicesex" to services))

    override suspend fun sendReceipt(orderId: Long, email: String): MessageItem? =
        fetchOrNull(Action.SEND_RECEIPT, mapOf("orderId" to orderId, "email" to email))

    override suspend fun saveOrderReview(orderId: Long, liked: Boolean, keys: Set<String>?, comment: String?): ApiResponse? =
        fetchOrNull(Action.SAVE_ORDER_REVIEW_POST, body = FeedbackRequest(orderId, liked, keys, comment))

    override suspend fun getCancelReasons(orderId: Long): CancelReasonsResponse? =
        fetchOrNull(Action.CANCEL_REASONS, mapOf("orderId" to orderId))

    /**
     * Built on post with no body, so this is a GET whose failure throws.
     */
    override suspend fun sendNotify(orderId: Long, type: String) =
        post(Action.NOTIFY, mapOf("orderId" to orderId, "type" to type))

    /**
     * Throws on failure rather than giving null.
     */
    override suspend fun callTo(orderId: Long, typeContact: String, typeMethod: String): ApiResponse =
        fetch(Action.CALL_TO, mapOf("orderId" to orderId, "typeContact" to typeContact, "typeMethod" to typeMethod))

    /**
     * The trip id is sent under the key "orderId", and a null isOnly is left out.
     */
    override suspend fun getCallContacts(tripId: Long, internetStatus: Boolean, isOnly: Boolean?): List<CallContactResponse>? =
        fetchOrNull(Action.GET_CALL_CONTACTS, mapOf(
            "orderId" to tripId,
            "internetStatus" to internetStatus,
            "isOnly" to isOnly
        ))

    override suspend fun getChatMessages(orderId: Long): List<NoteItem>? =
        fetchOrNull(Action.CHAT_MESSAGES, mapOf("orderId" to orderId))

    override suspend fun sendChatMessage(orderId: Long, text: String): ApiResponse? =
        fetchOrNull(Action.SEND_CHAT_MESSAGE, mapOf("orderId" to orderId, "text" to text))

    override suspend fun acceptOffer(orderId: Long, offerId: String): ApiResponse? =
        fetchOrNull(Action.ACCEPT_OFFER, mapOf("orderId" to orderId, "offerId" to offerId))

    override suspend fun declineOffer(orderId: Long, offerId: String): ApiResponse? =
        fetchOrNull(Action.DECLINE_OFFER, mapOf("orderId" to orderId, "offerId" to offerId))

    /**
     * Both ids come from the message. A null status or button is left out, and failures throw.
     */
    override suspend fun setMessageStatus(message: OrderMessage, status: String?, button: String?) =
        post(Action.SET_MESSAGE_STATUS, mapOf(
            "messageId" to message.messageId,
            "orderId" to message.orderId,
            "status" to status,
            "button" to button
        ))

    override suspend fun getFavorites(): List<Template>? = fetchOrNull(Action.FAVORITES)

    override suspend fun setFavorite(params: RequestParams): ApiResponse? =
        fetchOrNull(Action.FAVORITES_SET, body = params.params)

    /**
     * The ids are joined here so that [3, 7] is sent as "3,7" rather than the list's own text "[3,
     * 7]". An empty list still sends an empty ids value, because "" is not null.
     */
    override suspend fun deleteFavorites(templateIds: List<Int>): ApiResponse? =
        fetchOrNull(Action.FAVORITES_DEL, mapOf("ids" to templateIds.joinToString(",")))

    override suspend fun setTemplateOrder(templateId: Int, position: Int): ApiResponse? =
        fetchOrNull(Action.TEMPLATE_SET_ORDER, mapOf("templateId" to templateId, "position" to position))

    override suspend fun getMarkerColors(): List<String>? = fetchOrNull(Action.GET_MARKER_COLORS)

    override suspend fun clearHistoryAddresses(): ApiResponse? = fetchOrNull(Action.CLEAR_HISTORY_ADDRESSES)

    override suspend fun getBankCards(paymentMethodId: Int): List<BankCard>? =
        fetchOrNull(Action.BANK_CARDS, mapOf("paymentMethodId" to paymentMethodId))

    override suspend fun setDefaultBankCard(paymentMethodId: Int, bindingId: Long?): ApiResponse? =
        fetchOrNull(Action.SET_DEFAULT_BANK_CARD, mapOf("paymentMethodId" to paymentMethodId, "bindingId" to bindingId))

    override suspend fun deleteBinding(paymentMethodId: Int, bindingId: Long): AcquiringResponse? =
        fetchOrNull(Action.ALFA_DELETE_BINDING, mapOf("paymentMethodId" to paymentMethodId, "bindingId" to bindingId))

    override suspend fun createBinding(accountId: Int): AcquiringResponse? =
        fetchOrNull(Action.ALFA_CREATE_BINDING, mapOf("accountId" to accountId))

    override suspend fun acquiringAddPay(sum: String, guid: String): AcquiringResponse? =
        fetchOrNull(Action.ACQUIRING_ADD_PAY, mapOf("sum" to sum, "guid" to guid))

    override suspend fun getReplenishmentInfo(): HintInfo? = fetchOrNull(Action.REPLENISHMENT_INFO)

    override suspend fun getAccountMovements(paymentMethodId: Int): List<BonusSpending>? =
        fetchOrNull(Action.ACCOUNT_MOVEMENTS, mapOf("paymentMethodId" to paymentMethodId))

    /**
     * Throws on failure, and a null orderId is left out of the query.
     */
    override suspend fun getCreatedTickets(orderId: Long?): List<SupportTicket> =
        fetch(Action.CREATED_TICKETS, mapOf("orderId" to orderId))

    override suspend fun getTicketTypes(): List<KeyValue>? = fetchOrNull(Action.TICKET_TYPES)

    override suspend fun getTicketMessages(ticketId: Long): List<RouteOrder>? =
        fetchOrNull(Action.TICKET_MESSAGES, mapOf("ticketId" to ticketId))

    override suspend fun sendTicket(message: TicketMessage): NamedItem? =
        fetchOrNull(Action.SEND_TICKET_POST, body = message)

    override suspend fun getEmergencyPhones(): EmergencyScreen? = fetchOrNull(Action.EMERGENCY_PHONES)

    override suspend fun addEmergencyPhone(name: String, phone: String): ApiResponse? =
        fetchOrNull(Action.EMERGENCY_ADD, body = mapOf("name" to name, "phone" to phone))

    /**
     * A PUT with the phone as the JSON body and its id appended straight after the action.
     */
    override suspend fun editEmergencyPhone(phone: EmergencyPhone): ApiResponse? =
        fetchOrNull(Action.EMERGENCY_EDIT, body = phone, method = HttpMethod.Put, path = phone.id.toString())

    /**
     * A DELETE with no body; the id after the action is the only thing naming the phone.
     */
    override suspend fun deleteEmergencyPhone(id: Int): ApiResponse? =
        fetchOrNull(Action.EMERGENCY_DEL, method = HttpMethod.Delete, path = id.toString())

    /**
     * Both promo getters use fetch, so their failures throw.
     */
    override suspend fun getMyPromo(): List<SharePromoResponseEx> = fetch(Action.GET_MY_PROMO)

    override suspend fun getMyPromoOld(): PromoCode = fetch(Action.GET_MY_PROMO_OLD)

    /**
     * Sent as an action with no name: action is the path added to the API address.
     */
    override suspend fun getPromoText(action: String): String? = fetchOrNull(Action.EMPTY, path = action)
}
