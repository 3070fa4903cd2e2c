package com.priravik.priravik.api

import android.location.Location
import com.priravik.priravik.model.AcquiringResponse
import com.priravik.priravik.model.ActivatePromoCodeResponse
import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.data.config.AppSettings
import com.priravik.priravik.model.BankCard
import com.priravik.priravik.model.BonusSpending
import com.priravik.priravik.model.CalculateResponse
import com.priravik.priravik.model.CancelReasonsResponse
import com.priravik.priravik.model.CodeResponse
import com.priravik.priravik.model.Country
import com.priravik.priravik.model.CountryInfo
import com.priravik.priravik.model.DefaultCard
import com.priravik.priravik.model.DriverPosition
import com.priravik.priravik.model.EmergencyPhone
import com.priravik.priravik.model.NamedItem
import com.priravik.priravik.model.EmergencyScreen
import com.priravik.priravik.model.ExtendedItem
import com.priravik.priravik.model.FeedItem
import com.priravik.priravik.model.HintInfo
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.City
import com.priravik.priravik.model.MessageItem
import com.priravik.priravik.model.NoteItem
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.OrderMessage
import com.priravik.priravik.model.ParamsProvider
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.ProfileResponse
import com.priravik.priravik.model.PromoCode
import com.priravik.priravik.model.RouteOrder
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.SharePromoResponseEx
import com.priravik.priravik.model.SupportTicket
import com.priravik.priravik.model.TariffGroup
import com.priravik.priravik.model.Template
import com.priravik.priravik.model.TicketMessage
import com.priravik.priravik.model.TrackOrder
import com.priravik.priravik.model.User
import com.priravik.priravik.model.ride.CallContactResponse
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.debugsettings.Settings

/**
 * Server API of the app. Calls whose result the callers can do without return null when the
 * request fails; the others, and the calls without a result, throw.
 */
interface PriravikApi {

    /** Hello: the session settings for the user; reason tells why it is asked (auto, city, locale, manual, push). */
    suspend fun hello(user: User, reason: String? = null, exception: Exception? = null): AppSettings?

    /** SendCodeTypes: the ways the login code can be sent. */
    suspend fun getSendCodeTypes(user: User?): List<DefaultCard>?

    /** SendCode2: sends the login code to the phone. */
    suspend fun sendCode(user: User?, phone: String, type: String?, silentPush: Boolean): CodeResponse?

    /** ActivatePromoEx: activates a promo code. */
    suspend fun activatePromo(token: String): ActivatePromoCodeResponse

    /** Settings. */
    suspend fun getSettings(): Settings?

    /** SetPushTokenPost. */
    suspend fun sendPushToken(token: String?, advertId: String?, appsFlyerId: String?, status: String?, extra: String?)

    /** SetInstallInfo: the install referrer; the timestamps are in seconds. */
    suspend fun sendInstallReferrer(referrer: String, referrerClickTimestampSeconds: Long, installBeginTimestampSeconds: Long,
                             googlePlayInstant: Int, advertId: String?, appsFlyerId: String?)

    /** api/v2/countries: countries with their phone formats. */
    suspend fun getCountries(): List<CountryInfo>?

    /** CitiesEx. */
    suspend fun getCities(): List<Country>?

    /** GetCityEx: the city by id or by position. */
    suspend fun getCity(cityId: Int?, latitude: Double?, longitude: Double?): City?

    /** Profile (read). */
    suspend fun getProfile(): ProfileResponse?

    /** Profile (save). */
    suspend fun saveProfile(profile: ProfileResponse): ApiResponse?

    /** TariffsEx. */
    suspend fun getTariffs(): List<TariffGroup>?

    /** TariffsCalculatePost or CarriersCalculatePost, as action says. */
    suspend fun calculatePrices(action: Action, params: ParamsProvider): List<FeedItem>?

    /** GetTariffDescription. */
    suspend fun getTariffDescription(tariffId: Int, time: Int): String

    /** CalculatePost for the order being made. */
    suspend fun calculateOrNull(params: ParamsProvider): CalculateResponse?

    /** CalculatePost for a changed order. */
    suspend fun calculate(params: ParamsProvider): CalculateResponse

    /** OrderPost: creates the order; the reply carries its id. */
    suspend fun createOrder(params: ParamsProvider): ExtendedItem?

    /** OfferFromComment. */
    suspend fun offerFromComment(params: ParamsProvider)

    /** GetPaymentMethodsPost: payment methods for the order and tariffs. */
    suspend fun getPaymentMethods(orderId: Long?, tariffIds: List<Int>): List<PaymentMethod>?

    /** MeetPoints. */
    suspend fun getMeetPoints(addressId: Int?, streetId: Int?, house: String?): List<String>

    /** ValidatePoint. */
    suspend fun validatePoint(streetId: Int?, house: String?): Boolean?

    /** NearDrivers. */
    suspend fun getNearDrivers(location: Location?, category: Int?): List<DriverPosition>?

    /** AddressesEx around a point of the map. */
    suspend fun getAddressesNear(latitude: Double, longitude: Double, radius: Int, osmId: Long?, dbId: Long?,
                                    street: String?, house: String?, limit: Int?, types: String?, text: String?): List<RoutePointResponse>?

    /** AddressesEx by text. */
    suspend fun searchAddresses(cityId: Int, query: String?, limit: Int?, singleResponse: Boolean, types: String?,
                            focus: String?): List<RoutePointResponse>?

    /** GetMyLocation: the address at a point. */
    suspend fun getMyLocation(latitude: Double, longitude: Double): RoutePointResponse?

    /** Status: all trips. */
    suspend fun getStatuses(): List<Status2>?

    /** Status of one trip. */
    suspend fun getStatus(orderId: Long): Status2?

    /** TrackOrderById. */
    suspend fun trackOrder(orderId: Long): TrackOrder?

    /** OrderPaid. */
    suspend fun sendOrderPaid(orderId: Long): ApiResponse?

    /** AddWaitTime. */
    suspend fun addWaitTime(orderId: Long): ApiResponse?

    /** MarkDeleted: removes the trip from the history. */
    suspend fun deleteFromHistory(orderId: Long): ApiResponse?

    /** WaitMe: the client is coming out. */
    suspend fun clientGoOut(orderId: Long): ApiResponse?

    /** OrderCancelEx. */
    suspend fun cancelOrder(orderId: Long, statusCode: String?, reason: KeyValue?): ApiResponse?

    /** EditPost. */
    suspend fun editOrder(params: ParamsProvider): ApiResponse?

    /** ServicesSetPost. */
    suspend fun setServices(orderId: Long, services: List<OptionItem>): ApiResponse?

    /** SendReceipt. */
    suspend fun sendReceipt(orderId: Long, email: String): MessageItem?

    /** SaveOrderReviewPost. */
    suspend fun saveOrderReview(orderId: Long, liked: Boolean, keys: Set<String>?, comment: String?): ApiResponse?

    /** GetOrderCancelTypeEx. */
    suspend fun getCancelReasons(orderId: Long): CancelReasonsResponse?

    /** Notify. */
    suspend fun sendNotify(orderId: Long, type: String)

    /** CallTo. */
    suspend fun callTo(orderId: Long, typeContact: String, typeMethod: String): ApiResponse

    /** CallTypes: the ways to reach the driver, or with isOnly the SOS contacts. */
    suspend fun getCallContacts(tripId: Long, internetStatus: Boolean, isOnly: Boolean? = null): List<CallContactResponse>?

    /** ChatMessages. */
    suspend fun getChatMessages(orderId: Long): List<NoteItem>?

    /** SendChatMessage. */
    suspend fun sendChatMessage(orderId: Long, text: String): ApiResponse?

    /** AcceptOffer. */
    suspend fun acceptOffer(orderId: Long, offerId: String): ApiResponse?

    /** DeclineOffer. */
    suspend fun declineOffer(orderId: Long, offerId: String): ApiResponse?

    /** SetMessageStatusEx: what became of a push message, and the button pressed on it. */
    suspend fun setMessageStatus(message: OrderMessage, status: String?, button: String?)

    /** Templates. */
    suspend fun getFavorites(): List<Template>?

    /** TemplateSetPost. */
    suspend fun setFavorite(params: ParamsProvider): ApiResponse?

    /** TemplateDel. */
    suspend fun deleteFavorites(templateIds: List<Int>): ApiResponse?

    /** TemplateSetOrder: moves a template to another position. */
    suspend fun setTemplateOrder(templateId: Int, position: Int): ApiResponse?

    /** GetMarkerColors. */
    suspend fun getMarkerColors(): List<String>?

    /** ClearHistoryAddresses. */
    suspend fun clearHistoryAddresses(): ApiResponse?

    /** GetBankCards. */
    suspend fun getBankCards(paymentMethodId: Int): List<BankCard>?

    /** SetDefaultBankCard. */
    suspend fun setDefaultBankCard(paymentMethodId: Int, bindingId: Long?): ApiResponse?

    /** AlfadeleteBinding. */
    suspend fun deleteBinding(paymentMethodId: Int, bindingId: Long): AcquiringResponse?

    /** AlfaCreateBinding. */
    suspend fun createBinding(accountId: Int): AcquiringResponse?

    /** AcquiringAddPay. */
    suspend fun acquiringAddPay(sum: String, guid: String): AcquiringResponse?

    /** ReplenishmentInfo. */
    suspend fun getReplenishmentInfo(): HintInfo?

    /** AccountMovementsEx. */
    suspend fun getAccountMovements(paymentMethodId: Int): List<BonusSpending>?

    /** CreatedTickets. */
    suspend fun getCreatedTickets(orderId: Long?): List<SupportTicket>

    /** TicketTypes. */
    suspend fun getTicketTypes(): List<KeyValue>?

    /** TicketMessages. */
    suspend fun getTicketMessages(ticketId: Long): List<RouteOrder>?

    /** SendTicketPost. */
    suspend fun sendTicket(message: TicketMessage): NamedItem?

    /** api/v1/emergency-phones: the list. */
    suspend fun getEmergencyPhones(): EmergencyScreen?

    /** api/v1/emergency-phones: adds a phone. */
    suspend fun addEmergencyPhone(name: String, phone: String): ApiResponse?

    /** api/v1/emergency-phones/{id}: changes a phone. */
    suspend fun editEmergencyPhone(phone: EmergencyPhone): ApiResponse?

    /** api/v1/emergency-phones/{id}: removes a phone. */
    suspend fun deleteEmergencyPhone(id: Int): ApiResponse?

    /** GetMyPromoEx. */
    suspend fun getMyPromo(): List<SharePromoResponseEx>

    /** GetMyPromo. */
    suspend fun getMyPromoOld(): PromoCode

    /** An app:send request of a web page: the path it names, under the API address. */
    suspend fun getPromoText(action: String): String?
}
