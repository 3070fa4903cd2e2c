/*
 * Edits a saved route template: the screen's view drives it, and it reads and writes one Template
 * kept in order, loaded from the in-memory "Favorites" list or from favoritesInteractor. The route
 * is a list of nullable slots; prepareRoute keeps it padded with empty slots to fit the first
 * tariff's route metadata, and every route mutator calls it afterwards. routePoints turns those
 * slots into display points, validateAddress turns gaps into one user message, and save and delete
 * go through favoritesInteractor on the view's scope. simpleMode, set through setLoading, switches
 * off route preparation and metadata, so it should be set before init and the route calls.
 */
package com.priravik.priravik.feature.template

import android.content.Context
import android.content.Intent
import com.priravik.base.R
import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.CityInteractor
import com.priravik.priravik.interactor.FavoritesInteractor
import com.priravik.priravik.interactor.PaymentMethodsInteractor
import com.priravik.priravik.interactor.TariffsInteractor
import com.priravik.priravik.feature.options.getDeliveryOptions
import com.priravik.priravik.view.asWeakReference
import com.priravik.priravik.model.DeliveryInfo
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.TariffGroup
import com.priravik.priravik.model.Template
import com.priravik.priravik.data.route.PointMeta
import com.priravik.priravik.data.route.PointType
import com.priravik.priravik.data.route.RoutePoint
import com.priravik.priravik.data.route.create
import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.utils.AppUtils
import java.util.Locale
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FavoritePresenterImpl(
    private val favoritesInteractor: FavoritesInteractor,
    cityInteractor: CityInteractor,
    private val paymentsInteractor: PaymentMethodsInteractor,
    private val authInteractor: AuthInteractor,
    private val memoryCache: DebugStore,
    private val tariffsInteractor: TariffsInteractor,
    favoriteView: TemplateView
) : Presenter<TemplateView>(favoriteView.asWeakReference(), favoriteView), TemplatePresenter {

    /**
     * Null until setMarkerColors runs, so both random-color pickers return null until then.
     */
    private var markerColors: MutableList<String>? = null
    private var order = Template()
    private var routeChanged = false
    private var simpleMode = false

    /**
     * Read from the shared memory cache on each access; a missing or null entry gives an empty
     * string, so delivery subtitles then carry no currency.
     */
    private val currency: String
        get() = memoryCache.get("CURRENCY") as String? ?: ""

    /**
     * The setter replaces the reference without copying, so later edits reach whatever object was
     * assigned.
     */
    override var template: Template
        get() = order
        set(value) {
            order = value
        }

    override fun isNewTemplate(): Boolean {
        // Reports routeChanged, which this class sets only through setRouteChanged; init sets it
        // when the new-template extra is true.
        return routeChanged
    }

    override fun isPrepaymentRequired(): Boolean {
        // Decided by the first tariff only; with no tariffs the answer is false.
        return orderTariffs?.firstOrNull()?.isCourierOrPurchase ?: false
    }

    override fun isOrderEditable(): Boolean {
        // With no tariffs the order counts as editable.
        return orderTariffs?.firstOrNull()?.needShowingCommentInAdditionals ?: true
    }

    /**
     * The list must not be empty, since nextInt(0) throws.
     */
    override fun pickRandomColor() = markerColors?.let { it[Random().nextInt(it.size)] }

    override fun pickAndPromoteRandomColor() = pickRandomColor()?.also { moveColorToFront(it) }

    /**
     * A color that is not in the list leaves it unchanged.
     */
    override fun moveColorToFront(color: String) {
        markerColors?.let {
            val index = it.indexOf(color)
            if (index == -1) return
            it[index] = it.last()
            it[0] = color
        }
    }

    override fun allTariffs(): List<TariffGroup>? = tariffsInteractor.getTariffGroups(-1)

    /**
     * Only the first tariff id of the template is looked up; with no ids the lookup gets null.
     */
    override fun selectedTariffSettings(): TariffGroup? =
            tariffsInteractor.getTariffById(template.getTariffs()?.firstOrNull())

    override fun hasPrimaryTariffFlag(): Boolean =
        orderTariffs?.firstOrNull()?.isCourierOnly ?: false

    /**
     * Contacts are offered only when the first tariff's isCourierOnly flag is set; otherwise, or
     * without delivery info, the result is null.
     */
    override fun getPassengerContact(isForSender: Boolean): Pair<String?, String?>? {
        if (!hasPrimaryTariffFlag()) return null
        return if (isForSender) {
            contactInfo?.let { it.senderName to it.senderPhone }
        } else {
            contactInfo?.let { it.recipientName to it.recipientPhone }
        }
    }

    override fun setPassengerContact(isForSender: Boolean, name: String?, phone: String?) {
        with(template) {
            // Creates the delivery info on first use so the contact can be stored on a template
            // that has none yet.
            if (getDeliveryInfo() == null) setDeliveryInfo(DeliveryInfo())
            if (isForSender) {
                getDeliveryInfo()?.apply {
                    senderName = name
                    senderPhone = phone
                }
            } else {
                getDeliveryInfo()?.apply {
                    recipientName = name
                    recipientPhone = phone
                }
            }
        }
    }

    override fun setComment(text: String?) {
        with(template) {
            // Same lazy creation as for contacts, so a comment can be set first.
            if (getDeliveryInfo() == null) setDeliveryInfo(DeliveryInfo())
            getDeliveryInfo()?.apply { info = text }
        }
    }

    override val contactInfo: DeliveryInfo?
        get() = template.getDeliveryInfo()

    override val orderTariffs: List<PriceInfo>?
        get() {
            // Resolved from the interactor on every access rather than cached, so it follows the
            // current tariff ids of the template.
            return tariffsInteractor.getTariffsByIds(template.getTariffs())
        }

    override fun getTariffSettings(tariff: PriceInfo?): TariffGroup? {
        return tariffsInteractor.getTariffById(tariff?.classId)
    }

    override val isSimpleMode: Boolean
        get() = simpleMode

    /**
     * Despite the name, this only sets simpleMode; in simple mode prepareRoute does nothing and
     * routePoints ignores tariff metadata.
     */
    override fun setLoading(isSimpleMode: Boolean) {
        this.simpleMode = isSimpleMode
    }

    /**
     * Returns the index and metadata of the first gap, or null. A required point with metadata
     * counts as missing only when it has neither a label nor a point. A required point that is
     * filled skips to the next index, and a non-required one with metadata falls through to it.
     * The first point without metadata ends the search with a check of slots 0 and 1 only.
     * Example: two slots without metadata, slot 0 set, slot 1 empty: the result is (1, null), or
     * null when the first tariff's taximeter is 1.
     */
    private fun findMissingPoint(): Pair<Int, PointMeta?>? {
        val points = routePoints
        points.forEachIndexed { index: Int, point: RoutePoint ->
            val meta = point.meta
            if (meta != null && meta.isRequired) {
                if (meta.label.isNullOrEmpty() && point.point == null) {
                    return Pair<Int, PointMeta?>(index, point.meta)
                }
                return@forEachIndexed
            }
            if (meta == null) {
                // Without point metadata only the departure and destination points are checked
                val first = points.firstOrNull()
                // A departure that is absent or has no point is reported at index 0, whichever
                // point lacked metadata.
                if (first == null || first.hasNoPoint()) {
                    return Pair<Int, PointMeta?>(0, null)
                }
                val second = points.getOrNull(1)
                if (second != null && !second.hasNoPoint()) {
                    return null
                }
                if (orderTariffs?.firstOrNull()?.taximeter == 1)
                    return null

                return Pair<Int, PointMeta?>(1, null)
            }
        }
        return null
    }

    /**
     * Collects missing fields in a fixed order, name, address, meet_point, each at most once, and
     * maps the combination to one string; null means nothing is missing. Example: blank name and
     * empty departure give name_and_address, and the departure message is then dropped.
     */
    override fun validateAddress(context: Context): String? {
        val missingFields = mutableListOf<String>()
        // Tries to fill the name from the route first, so only a route that yields no name counts
        // as missing.
        if (template.name.isNullOrBlank())
            template.updateRouteName()

        if (template.name.isNullOrBlank()) {
            missingFields.add("name")
        }

        var missingPointMessage: String? = null
        if (simpleMode) {
            // Simple mode checks only the first slot, whatever the metadata says.
            if (template.route.size == 0 || template.route[0] == null) {
                missingFields.add("address")
            }
        } else {
            val missingPoint = findMissingPoint()
            if (missingPoint != null) {
                missingFields.add("address")
                val pointMeta = missingPoint.second
                // Index 0 only records a message and goes on; index 1 and later indexes return at
                // once, so name and meet point are then not reported.
                when (missingPoint.first) {
                    0 -> {
                        missingPointMessage = when {
                            pointMeta == null ->
                                context.getString(R.string.SelectPointOfDepartureMsg)
                            // A blank label needs a non-null title here, because of the !! call.
                            pointMeta.label.isNullOrBlank() ->
                                context.getString(
                                    R.string.SelectPoint,
                                    pointMeta.title!!.lowercase(Locale.getDefault())
                                )
                            else -> null
                        }
                    }
                    1 -> {
                        return when {
                            pointMeta == null ->
                                context.getString(R.string.SelectDestinationMsg)
                            pointMeta.label.isNullOrBlank() ->
                                context.getString(
                                    R.string.SelectPoint,
                                    pointMeta.title!!.lowercase(Locale.getDefault())
                                )
                            else -> null
                        }
                    }
                    else -> {
                        // The !! call needs the title to be non-null whenever the label is blank.
                        return if (pointMeta?.label.isNullOrBlank()) {
                            context.getString(
                                R.string.SelectPoint,
                                pointMeta?.title!!.lowercase(Locale.getDefault())
                            )
                        } else null
                    }
                }
            }
        }

        // Meet-point rules come from the first tariff's route metadata, and each entry's index is
        // matched with the same index in template.route.
        val routePointsInfo = orderTariffs?.firstOrNull()?.routeMeta?.points
        if (routePointsInfo != null) {
            routePointsInfo.forEachIndexed { index: Int, pointInfo: PointMeta ->
                if (pointInfo.meetPointMeta != null && pointInfo.meetPointMeta?.isRequired == true) {
                    val point = template.route.getOrNull(index)
                    val meetPointComment = point?.comment
                    if ((point == null || meetPointComment.isNullOrBlank()) &&
                        !missingFields.contains("meet_point")
                    ) {
                        // Missing meet points add a single entry, however many lack a comment.
                        missingFields.add("meet_point")
                    }
                }
            }
        } else {
            // Without route metadata, the active card's entranceRequired flag decides, and only
            // the comment of the first slot is checked.
            val activeCard = authInteractor.activeCard
            if (activeCard?.entranceRequired == true) {
                if (template.route.size == 0 || template.route[0] == null ||
                    template.route[0]?.comment.isNullOrBlank()
                ) {
                    missingFields.add("meet_point")
                }
            }
        }

        // missingPointMessage is used only when address is the only missing field; in the two- and
        // three-field cases it is ignored.
        return when (missingFields.size) {
            1 -> {
                when (missingFields[0]) {
                    "name" -> context.getString(R.string.specify_favorite_name)
                    "address" -> missingPointMessage ?: context.getString(R.string.specify_favorite_address)
                    "meet_point" -> context.getString(R.string.specify_favorite_meet_point)
                    else -> null
                }
            }
            2 -> {
                when {
                    missingFields[0] == "name" && missingFields[1] == "address" ->
                        context.getString(R.string.specify_favorite_name_and_address)
                    missingFields[0] == "name" && missingFields[1] == "meet_point" ->
                        context.getString(R.string.specify_favorite_name_and_meet_point)
                    missingFields[0] == "address" && missingFields[1] == "meet_point" ->
                        context.getString(R.string.specify_favorite_address_and_meet_point)
                    else -> null
                }
            }
            // Three entries can only be name, address and meet_point, since each is added once and
            // in that order.
            3 -> context.getString(R.string.specify_favorite_field_3)
            else -> null
        }
    }

    override fun getPaymentMethod(paymentType: Int?, paymentSubtype: String?): PaymentMethod? {
        return paymentsInteractor.getPaymentMethodById(paymentType, paymentSubtype)
    }

    override fun isNewOrderDesign(): Boolean = AppUtils.isMaximBrand()

    override fun <V : ContextHost> init(view: V, data: Any?): Job {
        val intent = data as? Intent
        // -1 stands for no template id, both when there is no Intent and when the extra is absent.
        val templateId = intent?.getIntExtra("template_id", -1) ?: -1
        val isNewTemplateFlag = intent?.getBooleanExtra("is_tempalte_new", false) ?: false

        (view as? TemplateView)?.let { favoriteView ->
            favoriteView.dismissLoading()
            // Without an id nothing is loaded and the current template is kept.
            if (templateId != -1) {
                // A copy of the cached template is edited, otherwise it is loaded
                val cached = memoryCache.get("Favorites") as? List<*>
                val found = cached?.toMutableList()
                    ?.firstOrNull { t -> (t as Template).id == templateId } as Template?
                if (found != null) {
                    // Working on a clone keeps edits away from the cached list until a save.
                    template = found.clone()
                    favoriteView.showTemplate(template)
                    favoriteView.hideProgress()
                } else {
                    favoriteView.showLoading()
                    // The fetch runs on the IO dispatcher; a null response leaves an empty
                    // Template.
                    val loadJob = scope.launch(Dispatchers.IO) {
                        val response = favoritesInteractor.getServiceById(templateId)
                        template = response ?: Template()
                    }
                    // Storing the job is what lets init return the network load to its caller.
                    job = loadJob
                    // The completion handler runs after the fetch ends, then re-prepares and shows
                    // the template on the view.
                    loadJob.invokeOnCompletion {
                        launchOnView(scope) {
                            if (!isSimpleMode) {
                                prepareRoute()
                                loadAndShowPaymentMethods(it)
                            }
                            it.showTemplate(template)
                            it.hideProgress()
                        }
                    }
                }
            }
            // Runs right after the load is started; a template fetched over the network is
            // prepared again once it arrives.
            if (!isSimpleMode) {
                prepareRoute()
                loadAndShowPaymentMethods(favoriteView)
                loadAndShowTariffs(favoriteView)
            }
            // Marks the template as new, so isNewTemplate returns true, and shows it again.
            if (isNewTemplateFlag) {
                setRouteChanged(true)
                favoriteView.showTemplate(template)
            }
        }
        // job is assigned in this method only when a network load starts.
        return job
    }

    /**
     * Keeps route slots in line with the first tariff's metadata. maxPoints defaults to
     * Int.MAX_VALUE and pointsSize to 2 when there is no metadata.
     */
    override fun prepareRoute(isNewPoint: Boolean) {
        if (isSimpleMode) return
        val routeMeta = orderTariffs?.firstOrNull()?.routeMeta
        val maxPoints = routeMeta?.maxPoints ?: Int.MAX_VALUE
        val pointsSize = routeMeta?.points?.size ?: 2

        // When a new point pushes the route past maxPoints, the fixed points are kept and the
        // extras are appended reversed without the last entry. Example: maxPoints 3, pointsSize 2,
        // route A,B,C,D gives A,B,C.
        if (isNewPoint && template.route.size > maxPoints) {
            val allowedPoints = template.route.subList(0, pointsSize).toMutableList()
            if (maxPoints > pointsSize) {
                allowedPoints.addAll(
                    template.route.subList(pointsSize, template.route.lastIndex)
                        .reversed().toMutableList()
                )
            }
            template.route = allowedPoints as ArrayList<RoutePointResponse?>
        }
        val pointInfoList = orderTariffs?.firstOrNull()?.routeMeta?.points
        if (pointInfoList != null) {
            // Pads with empty slots so each metadata entry has a route slot.
            if (template.route.size < pointInfoList.size) {
                for (i in template.route.size until pointInfoList.size) {
                    template.route.add(null)
                }
            }
            // Adds a single trailing empty slot for an extra stop, only when all slots are filled
            // and both limits leave room.
            if (pointInfoList.size < maxPoints
                && !template.route.contains(null)
                && template.route.size < maxPoints
            ) {
                template.route.add(null)
            }
            return
        }
        // Without metadata the route always keeps departure and destination slots. Example: A
        // becomes A,null, and A,B becomes A,B,null.
        if (template.route.size < 2) {
            repeat(2 - template.route.size) {
                template.route.add(null)
            }
        } else if (!template.route.contains(null)
            && template.route.size < maxPoints
        ) {
            template.route.add(null)
        }
    }

    fun loadAndShowPaymentMethods(view: TemplateView) {
        // Uses cached payment methods when there are any; otherwise shows loading and asks for
        // them by the class ids of the current tariffs. The view is told through
        // onPaymentMethodsLoaded in both branches.
        launch(Dispatchers.IO) {
            val paymentMethods = paymentsInteractor.getPaymentMethods()
            if (paymentMethods.isNullOrEmpty()) {
                runWithView { it.showPaymentMethodsLoading() }

                paymentsInteractor.loadPaymentMethods(
                    null, orderTariffs?.map { tariff -> tariff.classId } as MutableList<Int>?
                ) {
                    launchOnView(scope) { it.onPaymentMethodsLoaded() }
                }
            } else {
                launchOnView(scope) { it.onPaymentMethodsLoaded() }
            }
        }
    }

    fun loadAndShowTariffs(view: TemplateView) {
        launch(Dispatchers.IO) {
            // An empty tariff cache after a finished load goes straight to onTariffsFailed without
            // retrying.
            if (!tariffsInteractor.hasTariffs() && tariffsInteractor.isLoaded) {
                launchOnView(scope) { it.onTariffsFailed() }
            } else {
                // Clearing isLoaded before the request lets the empty-cache check above tell a
                // running load from a finished one.
                tariffsInteractor.isLoaded = false

                runWithView {
                    it.onTariffsLoading()
                }

                // The lambda given to loadTariffs reports onTariffsFailed to the view.
                tariffsInteractor.loadTariffs {
                    launchOnView(scope) {
                        it.onTariffsFailed()
                    }
                }
            }
        }
    }

    /**
     * Builds one display point per route slot, index for index; the result is rebuilt on each
     * access.
     */
    override val routePoints: List<RoutePoint>
        get() {
            val points = template.route
            val tariff = orderTariffs?.firstOrNull()
            val routePoints = ArrayList<RoutePoint>()
            for (i in points.indices) {
                val point = points[i]
                if (simpleMode) {
                    routePoints.add(create(point))
                    continue
                }
                // Route metadata is looked up by slot index on the first tariff.
                val info = tariff?.getRouteItem(i)
                if (info != null) {
                    val infoType = info.type
                    if (infoType != null) {
                        when (infoType) {
                            PointType.DELIVERY -> {
                                // The label and subtitle are written onto the object returned by
                                // getRouteItem.
                                info.label = template.getDeliveryInfo()?.info
                                val options: List<OptionItem>? = template.getServices()
                                // Each delivery option with a non-blank value becomes one
                                // CRLF-separated line. Example: name Weight, value 5, no currency
                                // gives "Weight 5 " with a trailing space.
                                val subtitle = if (options != null) {
                                    getDeliveryOptions(options)
                                        ?.filter { !it.value.isNullOrBlank() }
                                        ?.joinToString("\r\n") {
                                            "${it.name} ${it.value} ${if (it.showCurrency) currency else ""}"
                                        }
                                } else null

                                info.subtitle = subtitle
                                // A delivery slot is built from its metadata alone; the route
                                // point in that slot is not used.
                                routePoints.add(RoutePoint(info))
                            }
                            else -> {
                                routePoints.add(create(
                                    point,
                                    info
                                ))
                            }
                        }
                        continue
                    }
                    // Metadata without a type still pairs the point with its metadata.
                    routePoints.add(create(
                        point,
                        info
                    ))
                    continue
                }
                routePoints.add(create(point))
            }
            return routePoints
        }

    override fun loadMarkerColors() {
        launch(Dispatchers.IO) {
            // Colors are fetched from getOrderStatuses only once; later calls reuse the list.
            if (getMarkerColors() == null)
                setMarkerColors(favoritesInteractor.getOrderStatuses()?.toMutableList())

            val currentMarkerColors = getMarkerColors()
            if (currentMarkerColors != null) {
                runWithView {
                    it.showColors(currentMarkerColors)
                }
            }
        }
    }

    override fun setRoutePoint(position: Int, routePointResponse: RoutePointResponse?) {
        // Out-of-range positions are ignored, but the route is still re-prepared.
        if (position >= 0 && position < template.route.size) {
            template.route.set(position, routePointResponse)
        }
        prepareRoute()
    }

    override fun setPoints(points: List<RoutePointResponse?>) {
        // Replaces the route with the given list object, cast to ArrayList, then pads it.
        template.route = points as ArrayList<RoutePointResponse?>
        prepareRoute()
    }

    override fun removePoint(position: Int) {
        // Slot 0 is cleared rather than removed, so the departure slot stays at index 0; other
        // slots are removed and prepareRoute refills as needed.
        if (position == 0) {
            template.route.set(0, null)
        } else {
            template.route.removeAt(position)
        }
        prepareRoute()
    }

    override fun deleteTemplate() {
        launchOnView(scope) { view ->
            val id = template.id
            // A template without an id sends no delete request and gives the view no result.
            if (id != null) {
                val response = favoritesInteractor.deleteFavorites(listOf(id))
                view.onDeleteResult(response)
            }
        }
    }

    override fun saveTemplate() {
        launchOnView(scope) { view ->
            val response = favoritesInteractor.saveFavorite(template.toRequest())
            // After a successful save the favorites list is reloaded with true. runCatching keeps
            // a failed reload from skipping onSaveResult, which also gets failed or null
            // responses.
            if (response?.isSuccess == true) {
                runCatching {
                    favoritesInteractor.getFavorites(true)
                }
            }
            view.onSaveResult(response)
        }
    }

    fun setRouteChanged(isChanged: Boolean) {
        this.routeChanged = isChanged
    }

    fun getMarkerColors(): MutableList<String>? = markerColors

    override fun setMarkerColors(colors: MutableList<String>?) {
        this.markerColors = colors
        val currentColor = template.markerColor
        // An existing template color is kept; otherwise a random one is picked and moved to the
        // front.
        if (currentColor.isNullOrBlank()) {
            template.markerColor = pickAndPromoteRandomColor()
        }
    }

    override fun saveState(context: Context) {
        // Stores the same template object in the memory cache under ORDER_OBJECT.
        memoryCache.put("ORDER_OBJECT", template)
    }

    override fun restoreCachedOrder() {
        // The flag is removed before reading, so cached options, comment and OTHER_PHONE are
        // applied at most once per time the flag is set.
        if (memoryCache.get("NEED_READ_OPTIONS") == true) {
            memoryCache.remove("NEED_READ_OPTIONS")
            memoryCache.get("OPTIONS")?.let { o ->
                template.mergeServices(o as MutableList<OptionItem>, true)
            }
            template.setCommentText(memoryCache.get("COMMENT") as String?)
            template.setPlaceholder(memoryCache.get("OTHER_PHONE") as String?)
        }
    }
}
