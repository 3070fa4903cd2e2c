package com.priravik.priravik.api

import android.location.Location
import com.priravik.priravik.model.AcquiringResponse
import com.priravik.priravik.model.ActivatePromoCodeResponse
import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.data.config.AppSettings
import com.priravik.priravik.model.BankCard
import com.priravik.priravik.model.BonusSpending
import com.priravik.priravik.model.CalculateResponse
import com.priravik.priravik.model.Country
import com.priravik.priravik.model.CountryInfo
import com.priravik.priravik.model.DefaultCard
import com.priravik.priravik.model.DeliveryInfo
import com.priravik.priravik.model.DriverPosition
import com.priravik.priravik.model.SendMessageResponse
import com.priravik.priravik.model.EmergencyScreen
import com.priravik.priravik.model.FeedItem
import com.priravik.priravik.model.HintInfo
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.City
import com.priravik.priravik.model.NamedItem
import com.priravik.priravik.model.NoteItem
import com.priravik.priravik.model.OrderMessage
import com.priravik.priravik.model.ParamsProvider
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.ProfileResponse
import com.priravik.priravik.model.RouteOrder
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.SharePromoResponseEx
import com.priravik.priravik.model.SupportTicket
import com.priravik.priravik.model.TariffGroup
import com.priravik.priravik.model.Template
import com.priravik.priravik.model.TicketMessage
import com.priravik.priravik.model.User
import com.priravik.priravik.model.ride.CallContactResponse
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.debugsettings.Settings

/**
 * Server API of the app.
 */
interface PriravikApi {

    /**
     * All members suspend, so they must be called from a coroutine. How failures are reported
     * depends on the implementation, not on this interface.
     */
    suspend fun login(phone: String): ActivatePromoCodeResponse
    suspend fun verifyPhone(phone: String, code: String): AcquiringResponse
    suspend fun saveProfile(profile: ProfileResponse): ApiResponse
    suspend fun getProfile(): HintInfo

    suspend fun getActiveOrder(): ProfileResponse
    suspend fun getOrders(): List<CountryInfo>
    suspend fun getOrderDetails(orderId: Long): ApiResponse
    suspend fun getOrderStatus(orderId: Long): ApiResponse
    suspend fun getTripInfo(orderId: Long): ApiResponse
    suspend fun cancelOrder(params: ParamsProvider): ApiResponse
    suspend fun setOrderStatus(orderId: Long, status: String): ApiResponse

    suspend fun getTariffs(action: Action, params: ParamsProvider): List<FeedItem>
    suspend fun calculateTariff(params: ParamsProvider): CalculateResponse
    suspend fun calculatePreliminary(params: ParamsProvider): CalculateResponse

    /**
     * point is nullable and isPoint is passed separately, so callers state the point mode
     * explicitly even when no index is given.
     */
    suspend fun getRoute(type: Int, city: String, point: Int?, isPoint: Boolean, quote: String, lang: String): List<RoutePointResponse>
    suspend fun getDriverInfo(orderId: Int): AcquiringResponse
    suspend fun getDriverPosition(orderId: Long): DriverPosition

    suspend fun getPaymentCards(): List<SharePromoResponseEx>
    suspend fun getDefaultPaymentMethod(): DefaultCard
    suspend fun setPaymentMethod(orderId: Long, type: String, keyValue: KeyValue): ApiResponse
    suspend fun setCardDefault(cardId: Int, type: Int): ApiResponse
    suspend fun deleteCard(cardId: Int): ApiResponse

    /**
     * vmId may be null. categoryIds may be empty, and this interface sets no rule for an empty
     * list.
     */
    suspend fun getAvailableServices(vmId: Long?, categoryIds: List<Int>): List<PaymentMethod>
    suspend fun updateServiceAddress(message: OrderMessage, street: String, house: String): ApiResponse

    suspend fun getOrderMessages(orderId: Long): List<NoteItem>
    suspend fun getSupportMessage(orderId: Long, message: String): NamedItem
    /**
     * extended defaults to null, so callers that omit it send no explicit choice, which is
     * different from passing false.
     */
    suspend fun getCallMethods(orderId: Long, isTablet: Boolean, extended: Boolean? = null): List<CallContactResponse>
    /**
     * Returns Unit, so callers learn of failure only through whatever the implementation throws.
     */
    suspend fun sendSupportMessage(subject: String, message: String, name: String, phone: String, email: String)

    suspend fun getAppSettings(): Settings
    suspend fun getCityList(): List<Country>
    suspend fun getPaymentMethods(): List<KeyValue>
    /**
     * cityId and lang are nullable. Callers without a known city or language may still query.
     */
    suspend fun getSuggestions(cityId: Int?, lang: Int?, query: String): List<String>
    suspend fun getOrderOptions(user: User): List<DefaultCard>

    suspend fun getDriverGroups(cityId: Int): List<BankCard>
    /**
     * latFields and lonFields are Strings, separate from the Double lat and lon. Keep the argument
     * order exact, because many parameters share the same types.
     */
    suspend fun searchTariffsNearby(lat: Double, lon: Double, detailed: Int, vm: Long?, s: Long?, tab: String, phone: String, callMethod: Int?, latFields: String, lonFields: String): List<RoutePointResponse>
    suspend fun checkPromoCode(cityId: Int?, code: String): Boolean
    suspend fun getNearbyCars(location: Location, mapType: Int?): List<DriverPosition>
    suspend fun getSavedAddresses(): List<TariffGroup>
    /**
     * paymentType and extendedData are nullable, so null can be passed where no value is being
     * set.
     */
    suspend fun updateOrderOptions(orderId: Long, isKey: Boolean, paymentType: Set<String>?, extendedData: String?): ApiResponse

    suspend fun getCityStreets(cityId: Int): List<BonusSpending>
    suspend fun confirmOrder(orderId: Long, confirm: String): ApiResponse
    suspend fun getAddresses(vm: Long?): List<SupportTicket>
    /**
     * Takes a list of Int ids, while most order calls here take a single Long id. Check which id
     * type a caller holds.
     */
    suspend fun deleteAddresses(orderId: List<Int>): ApiResponse
    suspend fun deleteOrder(orderId: Long): ApiResponse
    suspend fun sendPushToken(token: String, source: String): ApiResponse
    /**
     * Coordinates are passed as Strings here, unlike the Double lat and lon used elsewhere.
     * Callers must format them before the call.
     */
    suspend fun updateCoordinates(orderId: Long, lat: String, lon: String): ApiResponse
    suspend fun getDriverLicense(orderId: Int, type: Long): AcquiringResponse
    suspend fun clearCart(orderId: Long, items: List<Template>): ApiResponse
    suspend fun getEtaAndCondition(orderId: Int, views: Int): String
    suspend fun getOrderServices(orderId: Long): List<RouteOrder>
    suspend fun saveDeliveryList(order: DeliveryInfo): ApiResponse
    suspend fun getDriverPreferences(message: TicketMessage): SendMessageResponse
    suspend fun getEmergencyBalance(): EmergencyScreen
    suspend fun acceptRide(orderId: Long): ApiResponse
    suspend fun updateOrderCoordinates(ts: Long, context: String): ApiResponse

    /**
     * from and to are Long values. Which unit they use is not set by this signature.
     */
    suspend fun sendReport(tag: String, from: Long, to: Long, type: Int, message: String, details: String)
    suspend fun sendOrderNote(orderId: Long, note: String)
    /**
     * lat and lon are nullable, so a lookup may be requested without a full coordinate pair.
     */
    suspend fun getPointByCoordinates(lat: Double?, lon: Double?): RoutePointResponse
    suspend fun createOrder(params: ParamsProvider): ApiResponse
    suspend fun getLocationInfo(cityId: Int?, lat: Double?, lon: Double?): City
    suspend fun setTariff(tariffId: Int, orderId: Long?): ApiResponse
    suspend fun logout(): ApiResponse
    suspend fun getValue(key: String): String
    /**
     * confirm is a plain flag sent alongside phone and code for the given user.
     */
    suspend fun authorize(user: User, phone: String, code: String, confirm: Boolean): AppSettings
    suspend fun getRides(): List<Status2>
    suspend fun createOrderMessage(fields: Map<String, Any>): OrderMessage
    suspend fun getRide(id: Long): Status2
    suspend fun getAvailableLanguages(): List<String>
    /**
     * cityId defaults to null, so getFavorites() with no argument is valid.
     */
    suspend fun getFavorites(cityId: Int? = null): List<Template>
    /**
     * reason and exception default to null, so a plain hello(user) call carries no error context.
     */
    suspend fun hello(user: User, reason: String? = null, exception: Exception? = null): AppSettings

}
