/*
 * Lets the user choose an address by typing a query or by dragging the map so its centre rests on
 * a building. A drag start hides the panels and shows the centre marker. A drag end looks up the
 * buildings under the centre at once and posts MapIdleRunnable 350 ms later, which reloads the
 * addresses there and brings the bottom panel back. Building lookups, address loads and text
 * searches each keep one Job that the next call cancels before launching a new one. The presenter
 * holds the selected address and answers every load, and returnAddress hands the chosen address on
 * and finishes.
 */
package com.priravik.priravik.feature.address_search

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.location.Location
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.rallevia.core.MapPos
import com.rallevia.datasources.LocalVectorDataSource
import com.rallevia.ui.MapView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.priravik.base.R
import com.priravik.priravik.feature.core.BaseMapActivity
import com.priravik.priravik.location.map.MapUtils
import com.priravik.priravik.model.MapObject
import com.priravik.priravik.ui.widgets.CustomProgressBar
import com.priravik.priravik.ui.widgets.InteractiveMapView
import com.priravik.priravik.ui.widgets.MapMarkerView
import com.priravik.priravik.utils.resolveThemeInt
import com.priravik.priravik.view.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import android.os.Handler
import android.os.Looper
import com.rallevia.core.MapPosVector
import com.rallevia.geometry.MultiPolygonGeometry
import com.rallevia.geometry.PolygonGeometry
import com.rallevia.graphics.Color
import com.rallevia.layers.VectorLayer
import com.rallevia.styles.LineStyle
import com.rallevia.styles.LineStyleBuilder
import com.rallevia.vectorelements.Line
import com.priravik.priravik.analytics.MainScreenListener
import kotlinx.coroutines.Job
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.di.factory.AddressSearchModule
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.ui.adapters.AddressAdapter
import com.priravik.priravik.utils.dpToPx

/**
 * Picks the address of one route point, by text search or by the building under the map centre.
 * Opened with the extras AddressSearchPresenterImpl.init reads; ends with result "address" and
 * "point", or, with extraNavigateToMain, opens the main screen with the address as pickup.
 */
class AddressSearchActivity : BaseMapActivity(), AddressSearchListener, AddressAdapter.AddressAdapterListener {

    /**
     * lateinit, so any read before it is assigned throws UninitializedPropertyAccessException;
     * onCreate casts it to Presenter to hand it the intent.
     */
    lateinit var presenter: AddressSearchPresenter

    lateinit var analytics: MainScreenListener

    /**
     * Bound to the main looper, so every posted runnable touches views on the UI thread; both
     * MapEventHandler callbacks clear all of its callbacks and messages at once.
     */
    private val handler: Handler? = Handler(Looper.getMainLooper())

    /**
     * The map in map_panel; null until the map has been created.
     */
    private var mapView: InteractiveMapView? = null

    private var wasInteractWithMap = false

    /**
     * Set when MapIdleRunnable finds the map's zoom different from zoomLevel.
     */
    private var wasZoomedFor = false

    /**
     * False until the first addresses for the map centre have arrived; until then a drag fades
     * the copyright out and shows the progress.
     */
    private var isSearchReady = false

    /**
     * Reads and writes the visibility of map_progress directly, so it always reflects the view
     * rather than a stored flag.
     */
    private var loadingVisible: Boolean
        get() = ViewUtils.isVisible(findViewById<CustomProgressBar>(R.id.map_progress))
        set(value) = ViewUtils.setVisible(findViewById<CustomProgressBar>(R.id.map_progress), value)

    /**
     * Buildings found under the map centre, outlined in addressLayer.
     */
    private val addressPolygons = mutableListOf<MapObject>()

    /**
     * Created by the first drawAddressPolygonsFor call and added to the map's layers then; later
     * calls reuse it.
     */
    private var addressLayer: VectorLayer? = null

    /**
     * Animates the outline colour of the current highlight; highlightObjects cancels and replaces
     * it whenever it restarts the highlight.
     */
    private var markerAnimator: ValueAnimator? = null

    /**
     * Each of these three jobs is cancelled by the next call of its launcher, so at most one of
     * each kind runs.
     */
    private var lookupJob: Job? = null

    private var addressesJob: Job? = null

    private var searchJob: Job? = null

    private var searchField: EditText? = null

    private var addressAdapter: AddressAdapter? = null

    // Shows the bottom panel again once the map has stayed still after a drag.
    private val panelCheck = Runnable {
        // A null map also passes this check, because null != true, so the panel is shown then too.
        if (mapView?.isActive() != true) {
            ViewUtils.show(findViewById(R.id.bottom_panel))
        }
    }

    /**
     * Registered on the map in onCreate; holds the activity strongly and reaches its private
     * members directly.
     */
    class MapEventHandler(private val activity: AddressSearchActivity) : InteractiveMapView.MapTouchListener {
        override fun onInteractionStart() {
            // Dropping every pending message also drops a MapIdleRunnable from an earlier drag, so
            // idle work runs only after the last drag ends.
            activity.handler?.removeCallbacksAndMessages(null)
            activity.wasInteractWithMap = true
            activity.cancelPanelCheck()
            activity.hideKeyboard()
            activity.hideAddressesPanel()
            activity.hideSearchPanel()
            activity.hideBottomPanel()
            val mapView = activity.mapView
            val zoomIn = activity.findViewById<FloatingActionButton>(R.id.zoom_in)
            val zoomOut = activity.findViewById<FloatingActionButton>(R.id.zoom_out)
            activity.updateZoomButtons(mapView, zoomIn, zoomOut)
            if (!activity.isSearchReady) {
                val textView = activity.findViewById<TextView>(R.id.tv_osm_copyright)
                if (textView != null) {
                    ViewUtils.prepare(textView)
                    textView.movementMethod = LinkMovementMethod.getInstance()
                    activity.hideOsmCopyright(textView, CopyrightVisibilityRunnable(textView))
                }
                activity.loadingVisible = true
            }
            activity.findViewById<MapMarkerView>(R.id.markerNew).show()
        }

        override fun onInteractionEnd() {
            // Clears the queue before posting, so only one idle check is pending after a burst of
            // drag ends.
            activity.handler?.removeCallbacksAndMessages(null)
            activity.mapView?.let {
                // With no focus position the building lookup is skipped, but the idle check is
                // still posted.
                it.focusPos?.let { pos ->
                    activity.scheduleLocationLookupFor(pos)
                }
            }
            // If a new drag starts within 350 ms, onInteractionStart removes this runnable before
            // it runs.
            activity.handler?.postDelayed(MapIdleRunnable(activity, this), 350L)
        }
    }

    /**
     * Runs 350 ms after a drag ends and does the work that must wait until the map is still.
     */
    private class MapIdleRunnable(
        private val activity: AddressSearchActivity,
        private val listener: MapEventHandler
    ) : Runnable {
        override fun run() {
            activity.findViewById<MapMarkerView>(R.id.markerNew).hide()
            // The marker is already hidden, but while the map still reports activity the addresses
            // and panel wait for the next onInteractionEnd.
            if (activity.mapView?.isActive() == true) {
                return
            }
            // A finishing activity or missing map gets its listeners detached instead of being
            // updated.
            if (activity.isFinishing || activity.mapView == null) {
                activity.mapView?.removeListener(listener)
                activity.mapView?.setMapEventListener(null)
                return
            }
            activity.startPanelCheckFor()
            activity.mapView?.let {
                // Example: zoomLevel 15.0 and map zoom 16 store 16.0, set wasZoomedFor and redraw
                // the driver markers; an unchanged zoom skips all three.
                if (activity.zoomLevel != it.zoom.toDouble()) {
                    activity.zoomLevel = it.zoom.toDouble()
                    activity.wasZoomedFor = true
                    activity.redrawDriverMarkers(it)
                }
            }
            activity.analytics.onSwitchChanged(true)
            // delayed = true makes the presenter wait 350 ms before loading, and the first address
            // found becomes the selection.
            activity.updateAddresses(null, false, true, null)
            val zoomIn = activity.findViewById<FloatingActionButton>(R.id.zoom_in)
            val zoomOut = activity.findViewById<FloatingActionButton>(R.id.zoom_out)
            activity.updateZoomButtons(activity.mapView, zoomIn, zoomOut)
        }
    }

    /**
     * Posted from onMapLayersReady; loads the drivers near location on the main dispatcher and
     * draws them on the map.
     */
    private class NearDriversRunnable(
        private val activity: AddressSearchActivity,
        private val location: Location
    ) : Runnable {
        override fun run() {
            activity.launch(Dispatchers.Main) {
                val drivers = activity.presenter.loadNearDrivers(location)
                activity.updateDriverPositions(activity.mapView, drivers.toMutableList(), true)
            }
        }
    }

    /**
     * Removes view from map_panel, prepares the map and the centre marker, and hides the progress
     * bar.
     */
    private class MapCleanupRunnable(
        private val view: View,
        private val activity: AddressSearchActivity,
        private val mapView: MapView
    ) : Runnable {
        override fun run() {
            activity.findViewById<FrameLayout>(R.id.map_panel).removeView(view)
            ViewUtils.prepare(mapView)
            ViewUtils.prepare(activity.findViewById<MapMarkerView>(R.id.markerNew))
            ViewUtils.hide(activity.findViewById<CustomProgressBar>(R.id.map_progress))
        }
    }

    private class CopyrightVisibilityRunnable(private val view: TextView) : Runnable {
        override fun run() = ViewUtils.invisible(view)
    }

    /**
     * Each animation frame redraws the outlines of list in the interpolated colour; frames
     * arriving while the activity is inactive or without an Int value are ignored.
     */
    private class HighlightAnimatorListener(
        private val activity: AddressSearchActivity,
        private val list: List<MapObject>?
    ) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator?) {
            if (!activity.isActive) return
            val color = animation?.animatedValue as? Int ?: return
            activity.drawAddressPolygonsFor(list, color)
        }
    }

    private object NoOpAction : () -> Unit {
        override fun invoke() {}
    }

    /**
     * Finds the map objects closest to point and restarts the highlight animation only when that
     * set differs from the one already outlined.
     */
    private suspend fun highlightObjects(point: MapPos) {
        val mapView = mapView ?: return
        val zoomMode = presenter.isMapModeEnabled
        // A null result leaves the current outlines and addressPolygons untouched.
        val found = MapUtils.getClosestMapObjects(mapView, point, 300f, true, zoomMode) ?: return

        // Restart the highlight when a highlighted object is gone or added, or the layer is empty
        val hasRemovedObject = addressPolygons.any { candidate -> found.none { MapObject.isSameMapObject(it, candidate) } } ||
            found.any { candidate -> addressPolygons.none { MapObject.isSameMapObject(it, candidate) } }
        // A missing layer or a count of zero means nothing is drawn, so the highlight has to be
        // drawn again even though no object was removed.
        if (hasRemovedObject || ((addressLayer?.dataSource as? LocalVectorDataSource)?.all?.size() ?: 0L) == 0L) {
            // Cancelling first stops the old animator's frames from redrawing the previous objects
            // over the new highlight.
            markerAnimator?.cancel()
            markerAnimator = null
            drawAddressPolygonsFor(null, 0)
            // Both ends get alpha 255, so the outline is fully opaque whatever alpha the theme
            // colour carries.
            val fromColor = ColorUtils.setAlphaComponent(resolveThemeInt(R.attr.AccentLightColor, ContextCompat.getColor(applicationContext, R.color.AccentLight)), 255)
            val toColor = ColorUtils.setAlphaComponent(resolveThemeInt(R.attr.AccentSelectedColor, ContextCompat.getColor(applicationContext, R.color.AccentSelected)), 255)
            markerAnimator = ValueAnimator.ofObject(ArgbEvaluator(), fromColor, toColor)
            markerAnimator?.duration = 300L
            // The listener captures found, so every frame draws this lookup's objects even after
            // addressPolygons changes again.
            markerAnimator?.addUpdateListener(HighlightAnimatorListener(this, found))
            markerAnimator?.start()
        }

        // Stored whether or not the highlight restarted, so the next lookup compares against the
        // latest result; example: outlined {A, B} and found {A} restarts the highlight because B
        // is missing.
        val target = addressPolygons
        target.clear()
        target.addAll(found)
    }

    /**
     * Centres the map at zoom 12 on the location from getCurrentLocation, loads addresses with
     * zoomOutFlag as the delay switch and sets didZoom; a null location does nothing.
     */
    private suspend fun zoomToAddress(zoomOutFlag: Ref.BooleanRef, didZoom: Ref.BooleanRef, zoomInFlag: Boolean) {
        presenter.getCurrentLocation()?.let { location ->
            moveToCoordinatesFromTask(location.latitude, location.longitude, 12.0)
            updateAddresses(null, false, zoomOutFlag.element, null)
            didZoom.element = true
        }
    }

    private fun cancelPanelCheck() {
        handler?.removeCallbacks(panelCheck)
    }

    /**
     * Removing before posting keeps at most one panel check queued.
     */
    private fun startPanelCheckFor() {
        handler?.removeCallbacks(panelCheck)
        handler?.post(panelCheck)
    }

    private fun hideAddressesPanel() = ViewUtils.hide(findViewById(R.id.addresses_panel))

    private fun hideSearchPanel() = ViewUtils.hide(findViewById(R.id.search_panel))

    private fun hideBottomPanel() = ViewUtils.hide(findViewById(R.id.bottom_panel))

    /**
     * Looks up the buildings under pos; a newer lookup replaces one still running.
     */
    private fun scheduleLocationLookupFor(pos: MapPos) {
        // Cancellation only stops the old lookup at its next suspension point.
        lookupJob?.cancel()
        lookupJob = launch { highlightObjects(pos) }
    }

    /**
     * Loads the addresses at the map centre. Unless keepSelection is set, the first one becomes
     * the selected address. A delayed load waits 350 ms first, so quick map moves load only once.
     */
    private fun updateAddresses(mapObject: MapObject?, keepSelection: Boolean, delayed: Boolean, hexagon: Int?) {
        // Without a focus position the earlier load keeps running and nothing new starts.
        val position = mapView?.focusPos ?: return
        // Cancelling the older load stops its result from overwriting the selection made for a
        // newer map centre.
        addressesJob?.cancel()
        addressesJob = launch {
            val addresses = presenter.loadAddressesAt(position, mapObject, hexagon, if (delayed) 350L else 0L)
            // Reached only when the load returns, so a cancelled load leaves the progress bar and
            // the ready flag as they were.
            isSearchReady = true
            loadingVisible = false
            if (!keepSelection) {
                // An empty list sets the selection to null.
                presenter.setSelectedAddress(addresses.firstOrNull())
            }
        }
    }

    /**
     * Outlines the polygons of objects in color; null clears the outlines.
     */
    private fun drawAddressPolygonsFor(objects: List<MapObject>?, color: Int) {
        // Does nothing while the map is missing, and creates the layer on the first call.
        val mapView = mapView ?: return
        val layer = addressLayer ?: VectorLayer(LocalVectorDataSource(mapView.options.baseProjection)).also {
            mapView.layers.add(it)
            addressLayer = it
        }
        val dataSource = layer.dataSource as? LocalVectorDataSource ?: return
        // Clearing first makes each call replace the outlines; with null objects the layer ends up
        // empty, which highlightObjects reads as nothing drawn.
        dataSource.clear()
        val style = LineStyleBuilder().run {
            // color is a packed ARGB Int, as produced by the ArgbEvaluator in highlightObjects.
            setColor(Color(color))
            setWidth(2f)
            buildStyle()
        }
        // Geometries that are neither polygons nor multipolygons are left undrawn.
        objects?.forEach { mapObject ->
            when (val geometry = mapObject.geometry) {
                is PolygonGeometry -> dataSource.add(outline(geometry.poses, style))
                is MultiPolygonGeometry -> for (i in 0 until geometry.geometryCount) {
                    dataSource.add(outline(geometry.getGeometry(i).poses, style))
                }
            }
        }
    }

    // The ring is closed by repeating its first position.
    private fun outline(poses: MapPosVector, style: LineStyle): Line {
        // Example: a square of 4 positions becomes a ring of 5 whose last position repeats the
        // first; an empty input gives an empty line.
        val ring = MapPosVector()
        for (i in 0 until poses.size().toInt()) {
            ring.add(poses.get(i))
        }
        if (poses.size() > 0) {
            ring.add(poses.get(0))
        }
        return Line(ring, style)
    }

    /**
     * Does nothing if either coordinate is null.
     */
    private fun moveToCoordinatesFromTask(latitude: Double?, longitude: Double?, zoom: Double) {
        if (latitude == null || longitude == null) return
        // mapPosFromLngLat takes longitude first, the reverse of this method's parameters.
        mapView?.setFocusPos(MapUtils.mapPosFromLngLat(longitude, latitude), 0f)
        mapView?.setZoom(zoom.toFloat(), 0f)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the layout cannot be set, the method returns before any view, map or presenter setup.
        if (!setContentViewSafe(R.layout.activity_address_search)) {
            return
        }
        // Views come before listeners because initViewListeners looks up the children that
        // initViews adds.
        initViews()
        initViewListeners()

        val map = InteractiveMapView(this)
        findViewById<FrameLayout>(R.id.map_panel).addView(map)
        mapView = map
        // The touch listener is attached before the layers load; onMapLayersReady runs once they
        // are ready.
        map.addListener(MapEventHandler(this))
        loadTileLayers(map) { onMapLayersReady() }

        (presenter as? Presenter<*>)?.init(this, intent)
    }

    override fun initActivityComponent() {
        super.initActivityComponent()
        // Builds the screen's component with this activity in both module slots and injects into
        // it.
        activityComponent?.addressSearchComponent(AddressSearchModule(this, this))?.inject(this)
    }

    /**
     * The search field goes into search_panel, the suggestions under it into addresses_panel and
     * the button taking the address under the map centre into bottom_panel.
     */
    override fun initViews() {
        super.initViews()
        val field = EditText(this).apply { setSingleLine() }
        // The field is 56 dp high, matching the 56 dp top margin given to addresses_panel below,
        // so the suggestions start under it.
        findViewById<FrameLayout>(R.id.search_panel).addView(field, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dpToPx(56)))
        searchField = field

        addressAdapter = AddressAdapter(this, null, null, this)
        val list = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@AddressSearchActivity)
            adapter = addressAdapter
        }
        val addressesPanel = findViewById<FrameLayout>(R.id.addresses_panel)
        (addressesPanel.layoutParams as FrameLayout.LayoutParams).topMargin = dpToPx(56)
        addressesPanel.addView(list)

        // initViewListeners finds this button as the first child of bottom_panel.
        val done = Button(this).apply { setText(R.string.Done) }
        findViewById<FrameLayout>(R.id.bottom_panel).addView(done)
    }

    override fun initViewListeners() {
        super.initViewListeners()
        searchField?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Every edit starts a search; a null Editable is searched as an empty string,
                // which clears the suggestions.
                searchAddresses(s?.toString().orEmpty())
            }
        })
        searchField?.setOnClickListener { ViewUtils.show(findViewById(R.id.addresses_panel)) }
        // With no current address in the presenter, the click does nothing.
        findViewById<FrameLayout>(R.id.bottom_panel).getChildAt(0).setOnClickListener {
            presenter.currentAddress?.let { returnAddress(it) }
        }
        // Zooms by one level in or out, passing 0.3f as the second argument.
        findViewById<FloatingActionButton>(R.id.zoom_in).setOnClickListener { mapView?.zoom(1f, 0.3f) }
        findViewById<FloatingActionButton>(R.id.zoom_out).setOnClickListener { mapView?.zoom(-1f, 0.3f) }
    }

    /**
     * Called by the presenter once it has read the screen's extras.
     */
    override fun dismiss() {
        // Only forwards to onDisplay.
        onDisplay()
    }

    override fun onDisplay() {
        super.onDisplay()
        // The field's hint comes from the presenter and may be null.
        searchField?.hint = presenter.addressText
        // Suggestions stay hidden until the presenter reports its history as loaded.
        if (!presenter.isHistoryLoaded) {
            hideAddressesPanel()
        }
    }

    /**
     * The map starts at the previous address, else at the city card's location, else over the
     * current city; without a previous address the address under the centre becomes the selection.
     */
    override fun onMapLayersReady() {
        super.onMapLayersReady()
        val address = presenter.currentAddress
        val latitude = address?.latitude
        val longitude = address?.longitude
        // Coordinates of exactly 0.0 count as missing; example: a saved address at latitude 0.0
        // falls back to the card's location.
        val location = if (latitude != null && longitude != null && latitude != 0.0 && longitude != 0.0) {
            MapUtils.createLocation(longitude, latitude)
        } else {
            presenter.locationFlow.second
        }
        if (location != null) {
            moveToCoordinatesFromTask(location.latitude, location.longitude, zoomLevel)
            // keepSelection is true when a previous address exists, so that address stays selected
            // instead of the first one found.
            updateAddresses(null, address != null, false, null)
            // Near drivers are loaded only while the presenter reports isLoading.
            if (presenter.isLoading) {
                handler?.post(NearDriversRunnable(this, location))
            }
        } else {
            // With no address and no card location, the map moves to the current city instead.
            launch { zoomToAddress(Ref.BooleanRef(), Ref.BooleanRef(), false) }
        }
    }

    /**
     * A newer text replaces a search still running; a blank text clears the suggestions.
     */
    private fun searchAddresses(text: String) {
        // Cancelling before the blank check means clearing the text also stops a search still
        // running.
        searchJob?.cancel()
        ViewUtils.show(findViewById(R.id.addresses_panel))
        if (text.isBlank()) {
            // A null list together with the blank text clears the suggestions.
            addressAdapter?.updateItems(presenter.locationFlow.first?.placeId, null, text)
            return
        }
        searchJob = launch {
            // Passes false and 350L to the presenter's search.
            val addresses = presenter.searchAddresses(text, false, 350L)
            addressAdapter?.updateItems(presenter.locationFlow.first?.placeId, ArrayList(addresses), text)
        }
    }

    /**
     * A suggestion ends the search with that address; the "choose on the map" row (null) leaves
     * the map to the user.
     */
    override fun onAddressSelected(address: RoutePointResponse?, isFrom: Boolean) {
        // A null row only hides the keyboard and suggestions, leaving the map centre to set the
        // address.
        if (address == null) {
            hideKeyboard()
            hideAddressesPanel()
            return
        }
        returnAddress(address)
    }

    private fun returnAddress(address: RoutePointResponse) {
        // In order mode the address opens the main screen; otherwise it goes back to the caller as
        // the result.
        if (presenter.isOrderMode) {
            startActivity(Intent(this, MainActivityV2::class.java).putExtra("address", address as Parcelable))
        } else {
            // "point" carries the presenter's zoomLevel as an Int.
            setResult(Activity.RESULT_OK, Intent().putExtra("address", address as Parcelable).putExtra("point", presenter.zoomLevel))
        }
        // Both branches finish the screen.
        finish()
    }

    override fun onDestroy() {
        // The presenter clears its route before the activity itself is torn down.
        presenter.clearRoute()
        super.onDestroy()
    }
}
