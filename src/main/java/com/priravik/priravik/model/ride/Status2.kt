/*
 * Gson-read, parcelable ride record that answers every status question from statusCode alone and
 * serves as an OrderStatus for the screens that edit or price an order. Server fields arrive
 * through the SerializedName constructor properties. externalOptions is stamped on the device and
 * read by driverWaitMessage and buildRequestParams. Route points and options are the mutable
 * parts, so clone and toOrderDraft copy them point by point and edits stay off the stored ride.
 * buildRequestParams turns the current fields, or a freshly chosen payment method, into the key
 * map sent to the server.
 */
package com.priravik.priravik.model.ride

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Parcelable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import androidx.collection.ArrayMap
import androidx.core.text.HtmlCompat
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.model.AlertLevels
import com.priravik.priravik.model.DeliveryInfo
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.OrderPayment
import com.priravik.priravik.model.OrderStatus
import com.priravik.priravik.model.ParamsProvider
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.Template
import com.priravik.priravik.model.VisibilityState
import com.priravik.priravik.utils.AppRuntime
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.utils.RequestParams
import com.priravik.priravik.utils.RouteSummarizer
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * A ride (order) as the server reports it in the order list, over the WebSocket and for a single
 * order, and as it is stored locally as JSON. The status groups below are all read from
 * statusCode, so a status set locally (for example CLOSED_CANCEL after a cancel) takes effect at
 * once: ENTERED is the search for a driver, DRIVER_SET and DRIVER_SET_PRE a driver on the way,
 * DRIVER_WAIT and DRIVER_WAIT_ARE a driver the client has to confirm, the WAIT_CLIENT codes a
 * driver waiting for the client, DOING the ride itself, and every code starting with CLOSED a
 * finished ride, CLOSED_CANCEL a cancelled one.
 */
@Parcelize
data class Status2(
    @SerializedName("OrderId") var id: Long = 0,
    @SerializedName("BaseId") var cityId: Int = 0,
    @SerializedName("StatusCode") var statusCode: String? = null,
    @SerializedName("StatusName") var statusName: String? = null,
    @SerializedName("StatusForDisplay") var statusForDisplay: String? = null,
    @SerializedName("StatusShortForDisplay") var statusShortForDisplay: String? = null,
    @SerializedName("StatusTitle") var statusTitle: String? = null,
    @SerializedName("StatusDescription") var statusDescription: String? = null,
    @SerializedName("TripDescription") var tripDescription: String? = null,
    @SerializedName("Date") var date: String? = null,
    @SerializedName("DateEx") var dateEx: String? = null,
    @SerializedName("DateCreateTimeStamp") var dateCreateTimeStamp: Long = 0,
    @SerializedName("ScheduledTime") var scheduledTime: Long = 0,
    @SerializedName("ScheduleNote") var scheduleNote: String? = null,
    @SerializedName("WaitingDeadline") var waitingDeadline: Long = 0,
    @SerializedName("ExtendWaitTimeEx") var extendWaitTimeEx: Long = 0,
    @SerializedName("RouteEx") var routeEx: ArrayList<RoutePointResponse?> = ArrayList(),
    @SerializedName("Tariffs") var tariffList: List<Int>? = null,
    @SerializedName("CarrierId") var carrierId: Int = -1,
    @SerializedName("AccountId") var accountId: Int? = null,
    @SerializedName("PaymentType") var paymentType: String? = null,
    @SerializedName("Price") var price: Double = 0.0,
    @SerializedName("PriceString") var priceString: String? = null,
    @SerializedName("CurrencyCode") var currencyCode: String? = null,
    @SerializedName("Payments") var payment: List<OrderPayment>? = null,
    @SerializedName("Plate") var plate: PictureInfo? = null,
    @SerializedName("CarNumber") var carNumber: String? = null,
    @SerializedName("CarDescription") var carDescription: String? = null,
    @SerializedName("DriverName") var driver: String? = null,
    @SerializedName("DriverPhoto") var driverPhoto: DriverPhoto? = null,
    @SerializedName("Pay2Driver") var driverInfo: Pay2Driver? = null,
    @SerializedName("Phone2") var phone2: String? = null,
    @SerializedName("Rem") var note: String? = null,
    @SerializedName("ServicesEx") var services: List<OptionItem>? = null,
    @SerializedName("DeliveryInfo") var deliveryInfo: DeliveryInfo? = null,
    @SerializedName("ReviewPositive") var positiveReview: String? = null,
    @SerializedName("ReviewNegative") var negativeReview: String? = null,
    @SerializedName("AllowReview") var allowReview: Boolean = false,
    @SerializedName("DriverAccept") var driverAccept: String? = null,
    @SerializedName("CanRepeat") var canRepeat: Boolean = false,
    @SerializedName("FavoriteName") var favoriteName: String? = null,
    @SerializedName("OrderNumber") var orderNumber: String? = null,
    @SerializedName("ServicesDialogs") var servicesDialogs: List<ServicesDialog>? = null,
    @SerializedName("AllowedChanges") var editOptions: OrderFlags? = null,
    @SerializedName("PointEditingAlert") var pointEditingAlert: String? = null,
    @SerializedName("FeaturesTimestamps") var featuresTimestamps: FeaturesTimestamps? = null,
    @SerializedName("IsAuctionInProgress") var isAuctionInProgress: Boolean = false,
    @SerializedName("PriceWasIncreased") var priceWasIncreased: Boolean = false,
    @SerializedName("Arrive") var arrive: String? = null,
    @SerializedName("TrackUrl") var trackUrl: String? = null
) : OrderStatus, Parcelable, Cloneable {

    /**
     * Device-side values stamped on every read of the stored rides (see the trips interactor):
     * when the server time was taken (local elapsed-realtime millis), that server time (seconds)
     * and the free driver waiting time in minutes. paymentData holds a Google Pay token for the
     * next save of the order.
     */
    class ExternalOptions(
        val startTimeStamp: Long?,
        val driverArrivalTimeStamp: Long?,
        val driverTimeLimit: Int,
        var paymentData: String? = null
    )

    /**
     * Not part of the server JSON, the stored copy or the parcel, and not compared by equals.
     */
    @Transient
    @IgnoredOnParcel
    var externalOptions: ExternalOptions? = null

    val isEntered: Boolean
        get() = statusCode == "ENTERED"

    val isDriverSet: Boolean
        get() = statusCode == "DRIVER_SET" || statusCode == "DRIVER_SET_PRE"

    val isDriverWait: Boolean
        get() = statusCode == "DRIVER_WAIT" || statusCode == "DRIVER_WAIT_ARE"

    val isWaitingClient: Boolean
        get() = statusCode == "WAIT_CLIENT" || statusCode == "WAIT_CLIENT_RE" || statusCode == "WAIT_CLIENT_A"

    val isDoing: Boolean
        get() = statusCode == "DOING"

    // A null statusCode never counts as closed. The prefix test also takes in CLOSED_CANCEL, which
    // is why isClosedNotCancelled has to remove it again.
    val isClosed: Boolean
        get() = statusCode?.startsWith("CLOSED") == true

    val isClosedCancel: Boolean
        get() = statusCode == "CLOSED_CANCEL"

    // False for CLOSED_CANCEL, true for any other code starting with CLOSED, and false for every
    // open ride.
    val isClosedNotCancelled: Boolean
        get() = isClosed && !isClosedCancel

    /**
     * A ride booked for a later time carries a date.
     */
    val isScheduled: Boolean
        get() = hasDate()

    /**
     * Set by the server when the search for a driver ran out of time and the client has to extend
     * it or cancel; cleared once the wait was extended.
     */
    val isWaitTimeExpired: Boolean
        get() = extendWaitTimeEx > 0

    /**
     * The way back needs a start and at least one more point.
     */
    val isReturnRouteAvailable: Boolean
        get() = routeEx.firstOrNull() != null && routeEx.drop(1).any { it != null }

    /**
     * An open ride without a destination whose destination may be set.
     */
    val isAddEndPointPrompt: Boolean
        get() = !isClosed && routeEx.getOrNull(1) == null && editOptions?.endPoint != false

    // A null featuresTimestamps or a null until-date turns the call off, since isAllowedNow
    // returns false for null. Chat follows the same rule with its own date.
    val isCallAvailable: Boolean
        get() = isAllowedNow(featuresTimestamps?.allowCallToDriverUntilDate)

    val isChatAvailable: Boolean
        get() = isAllowedNow(featuresTimestamps?.allowChatWithDriverUntilDate)

    /**
     * The until-dates are server seconds. Without a known server time only the presence of the
     * date counts.
     */
    private fun isAllowedNow(untilDate: Long?): Boolean {
        // A missing until-date turns the action off whatever the current time is.
        if (untilDate == null) return false
        val now = AppRuntime.getSessionElapsedMillis()
        // Seconds are turned into millis before comparing. An until-date of 100 is 100000 ms, so
        // with now at 99000 the action is allowed, and at 100000 it is not. A now of 0 allows any
        // present date.
        return now == 0L || untilDate * 1000 > now
    }

    /**
     * The display status with its "|||" variants resolved against the time left until
     * waitingDeadline (server seconds), as for bound rides in tickets; null before the trips
     * interactor stamped externalOptions. With no server time the remaining time counts as 0.
     */
    val driverWaitMessage: String?
        get() {
            // Either null stops early: no display text or no stamped externalOptions gives null,
            // never a message built on an unknown time.
            val status = statusForDisplay ?: return null
            val options = externalOptions ?: return null
            // A missing stamp is passed to computeElapsedTime as 0.
            val serverNow = AppRuntime.computeElapsedTime(options.startTimeStamp ?: 0L, options.driverArrivalTimeStamp ?: 0L)
            // waitingDeadline is in seconds and serverNow in millis. A deadline of 1000 with
            // serverNow 940000 leaves 60000 ms, and once the deadline has passed the value is
            // negative. A serverNow of 0 gives 0 left rather than the whole deadline.
            val leftMillis = if (serverNow != 0L) waitingDeadline * 1000 - serverNow else 0L
            // The remaining millis and the free waiting minutes go to AlertLevels.pickWaitMessage,
            // which returns the text used.
            return AlertLevels.pickWaitMessage(status, leftMillis, options.driverTimeLimit)
        }

    /**
     * statusForDisplay read as HTML, with its "#plate#" marker replaced by the plate picture when
     * one is given, else by the car number.
     */
    fun buildStatusSpannable(context: Context, plateBitmap: Bitmap?): SpannableString {
        // The whole text is read as HTML at once, so the spaces around the marker stay
        val builder = SpannableStringBuilder(HtmlCompat.fromHtml(statusForDisplay ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY))
        // With a bitmap the marker becomes one space that the ImageSpan then covers. Without one
        // it becomes the car number, or nothing when that is null. For "Car #plate# is here" and
        // carNumber "A123" the result reads "Car A123 is here".
        val plate = if (plateBitmap != null) " " else carNumber ?: ""
        var start = builder.indexOf("#plate#")
        while (start >= 0) {
            builder.replace(start, start + "#plate#".length, plate)
            if (plateBitmap != null) {
                val drawable = BitmapDrawable(context.resources, plateBitmap)
                drawable.setBounds(0, 0, plateBitmap.width, plateBitmap.height)
                // The span covers exactly the one space put in above, from start to start + 1. It
                // is drawn on the text baseline at the bitmap's own pixel size.
                builder.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // The next search starts after the inserted text, so a car number that itself contains
            // the marker is not replaced again and the loop ends.
            start = builder.indexOf("#plate#", start + plate.length)
        }
        return SpannableString(builder)
    }

    /**
     * A null point, or one without a meet point comment, counts as empty, and so does an index
     * past the route.
     */
    fun isRoutePointEmpty(index: Int): Boolean = routeEx.getOrNull(index)?.comment.isNullOrBlank()

    /**
     * With copy set the options are clones, so the result can be edited without changing the ride.
     */
    fun getServices(copy: Boolean): List<OptionItem>? =
        if (copy) services?.map { it.clone() } else services

    /**
     * Only options whose visibility for this ride is VISIBLE.
     */
    fun getVisibleServices(copy: Boolean = false): List<OptionItem>? =
        getServices(copy)?.filter { it.getVisibilityFor(this) == VisibilityState.VISIBLE }

    /**
     * With orderedParameters the list replaces the current one, otherwise it is merged into it by
     * AppUtils.replaceOrders, as Template.mergeServices does.
     */
    fun setServices(services: List<OptionItem>?, orderedParameters: Boolean = false) {
        // replaceOrders gets the current list first and the new one second. With orderedParameters
        // the given list, even null, is stored as it is.
        this.services = if (orderedParameters) services else AppUtils.replaceOrders(this.services, services, true)
    }

    /**
     * A template with this ride's route, payment, options, tariffs, comment and delivery details,
     * named after its route. Points and options are copies.
     */
    fun toOrderDraft(): Template {
        // Each point is cloned, null points stay null, and tariffs get a fresh list. deliveryInfo
        // is the same object as the ride's, so changing it on the template changes the ride too.
        val template = Template(
            route = ArrayList(routeEx.map { it?.clone() }),
            services = getServices(true),
            tariffs = tariffList?.let { ArrayList(it) },
            rem = note,
            deliveryInfo = deliveryInfo
        )
        template.setAccountId(accountId)
        template.setPaymentType(paymentType)
        // Runs after the route is in the template, since the name is taken from that route.
        template.updateRouteName()
        return template
    }

    /**
     * Request parameters for pricing or saving this ride. The given payment method replaces the
     * ride's own account and payment type; a Google Pay token from externalOptions is sent as
     * paymentData. Absent values send no key.
     */
    fun buildRequestParams(paymentMethod: PaymentMethod?): ParamsProvider {
        val params = ArrayMap<String, Any>()
        // orderId is always sent, also when id is still the default 0.
        params["orderId"] = id
        // tariffs is always present: an empty list when tariffList is null, and otherwise a new
        // list, so later changes to the ride do not reach the parameters.
        params["tariffs"] = ArrayList(tariffList ?: emptyList())
        // -1 is the constructor default, and no carrier key is sent for it.
        if (carrierId != -1) {
            params["carrier"] = carrierId
        }
        // The route summary's keys are copied in one by one, and null values are left out so they
        // send no key.
        RouteSummarizer.createRouteSummary(routeEx).toMap().forEach { (key, value) ->
            if (value != null) params[key] = value
        }
        // rem is the one text key sent even when note is null, through AppUtils.toStringOrEmpty.
        params["rem"] = AppUtils.toStringOrEmpty(note)
        // A chosen method replaces the ride's values entirely, and the ride's accountId and
        // paymentType are not looked at. paymentType comes from typeLabel even when the method has
        // no id, and bindingId goes along only with an active card.
        if (paymentMethod != null) {
            paymentMethod.id?.let { params["account"] = it }
            params["paymentType"] = paymentMethod.typeLabel
            paymentMethod.activeCard?.let { params["bindingId"] = it.bindingId }
        } else {
            accountId?.let { params["account"] = it }
            paymentType?.let { params["paymentType"] = it }
        }
        // Only VISIBLE options are sent, and they are the ride's own objects, not clones.
        getVisibleServices()?.let {
            params["servicesex"] = it
        }
        // A blank phone2 sends no key. The check above rules out null for the assertion.
        if (!phone2.isNullOrBlank()) {
            params["phone2"] = phone2!!
        }
        deliveryInfo?.let {
            params["deliveryInfo"] = it
        }
        // paymentData is sent only while externalOptions holds a token.
        externalOptions?.paymentData?.let {
            params["paymentData"] = it
        }
        return RequestParams(params)
    }

    /**
     * Route points and options are cloned; externalOptions is shared with the copy.
     */
    public override fun clone(): Status2 {
        // copy takes every constructor property as it is, so tariffList, payment, deliveryInfo and
        // the other objects stay shared. Only the route list and the options are new.
        val trip = copy(
            routeEx = ArrayList(routeEx.map { it?.clone() }),
            services = services?.map { it.clone() }
        )
        // externalOptions is not a constructor property, so copy leaves it null and it has to be
        // set by hand.
        trip.externalOptions = externalOptions
        return trip
    }

    // The OrderStatus comment text is the ride's note, the Rem field.
    override fun setCommentText(commentText: String?) {
        note = commentText
    }

    override fun getCommentText(): String? = note

    // The first point's addressTypeCode, null when the route is empty or starts with a null point.
    override fun getStartAddress(): String? = routeEx.firstOrNull()?.addressTypeCode

    /**
     * A null account counts as zero.
     */
    override fun isAccountZero(): Boolean = (accountId ?: 0) == 0

    // The ride's own list, not copies, unlike getServices(true).
    override fun listServices(): List<OptionItem>? = services

    override fun getContactPhone(): String? = phone2

    // No payment method is given, so the ride's own account and payment type are sent.
    override fun toRequest(): ParamsProvider = buildRequestParams(null)

    // A null or blank dateEx means no date, which also makes isScheduled false.
    override fun hasDate(): Boolean = !dateEx.isNullOrBlank()

    override fun listTariffIds(): List<Int>? = tariffList
}
