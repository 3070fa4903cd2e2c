/*
 * Draws a map screen's vector content: driver markers, a route line with start, middle and end
 * dots, a my-location marker and a near-car marker, all kept in step with incoming data. The data
 * flows in a fixed order. loadTileLayers fetches tile layers in a coroutine, then setupLayers puts
 * them in the map's layer list and appends five vector layers. After that, setupMarkers creates
 * the fixed markers and an empty route line, and only then do updateRoute, updateDriverPositions
 * and updateNearCarMarker have elements to change. Driver markers are wrapped in
 * MarkerRotationAnimator and matched to incoming positions through driver id and category metadata
 * stored on each marker. Most methods return early when the map view is null or the activity is
 * not active, and onDestroy stops the zoom, snow, route and marker animations before dropping
 * references.
 */
package com.priravik.priravik.feature.core

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.Point
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.rallevia.core.MapPos
import com.rallevia.core.MapPosVector
import com.rallevia.core.Variant
import com.rallevia.datasources.LocalVectorDataSource
import com.rallevia.graphics.Color
import com.rallevia.layers.TileLayer
import com.rallevia.layers.VectorLayer
import com.rallevia.styles.LineJoinType
import com.rallevia.styles.LineStyle
import com.rallevia.styles.LineStyleBuilder
import com.rallevia.styles.MarkerStyleBuilder
import com.rallevia.ui.MapView
import com.rallevia.utils.BitmapUtils
import com.rallevia.vectorelements.Line
import com.rallevia.vectorelements.Marker
import com.priravik.base.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.locationcenter.LocationCenterListener
import com.priravik.priravik.locationcenter.LocationCenterState
import com.priravik.priravik.location.map.MapUtils
import com.priravik.priravik.model.DriverPosition
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.TrackOrder
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.ui.utils.MarkerRotationAnimator
import com.priravik.priravik.ui.utils.MarkerRouteMotionAnimator
import com.priravik.priravik.ui.widgets.SnowflakeParticle
import com.priravik.priravik.utils.AppRuntime
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.utils.resolveThemeInt
import com.priravik.priravik.utils.HelperFunctions
import com.priravik.priravik.utils.LocationListParser
import com.priravik.priravik.utils.ThemeHandler
import com.priravik.priravik.view.ViewUtils
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

abstract class BaseMapActivity : BaseActivity(), LocationCenterListener {
    protected var busy: Boolean = false

    /**
     * Holds the route line's colour fade; it is cancelled before a new fade starts and again in
     * onDestroy.
     */
    private var routeAnimator: ValueAnimator? = null

    /**
     * Holds the driver markers; driverLayer holds only the near-car marker and myLocationLayer
     * only the my-location marker. All three stay null until setupLayers, so adds through them are
     * skipped before then.
     */
    private var positionLayer: VectorLayer? = null
    private var driverLayer: VectorLayer? = null
    private var myLocationLayer: VectorLayer? = null

    /**
     * Null until setupMarkers sets it to an empty list. While null, updateRouteMarkers builds dots
     * but none reach the dot layer.
     */
    private var dotMarkers: MutableList<Marker>? = null

    /**
     * Assigned only when the snow effect starts. onDestroy clears snowHandler with
     * removeCallbacksAndMessages(null) instead of reading this property, so it never touches it
     * uninitialised.
     */
    private lateinit var snowRunnable: Runnable
    /**
     * Handler() binds to the looper of the thread that builds the activity.
     */
    private val snowHandler: Handler = Handler()
    /**
     * Runs only when the profile's isSnowEffect is exactly true, so a null profile or setting
     * counts as off. It uses the real display size, including system bars, so particles span the
     * whole screen, and it is called from the tile-layer callback with overlayContainer.
     */
    private fun startSnowEffect(container: ViewGroup?) {
        container ?: return
        if (authPresenter.profile?.map?.isSnowEffect != true) return
        // getRealSize needs API 17, so older devices get no snow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            val realSize = Point()
            if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.R
            ) {
                // When display is null, realSize stays 0 by 0 and the particles get zero bounds.
                display?.getRealSize(realSize)
            } else {
                @Suppress("DEPRECATION")
                windowManager.defaultDisplay.getRealSize(realSize)
            }
            val snowflakeParticles = mutableListOf<SnowflakeParticle>()
            val displayWidth = realSize.x
            val displayHeight = realSize.y
            // Fixed count of 200 flakes, advanced every 10 ms after a 500 ms start delay. The
            // runnable reposts itself until onDestroy removes it.
            for (i in 0 until 200) {
                snowflakeParticles.add(SnowflakeParticle(baseContext, displayWidth, displayHeight, container))
            }
            // The lambda reposts itself through the snowRunnable property, which already holds
            // this same runnable by the time it first runs.
            snowRunnable = Runnable {
                for (snowflake in snowflakeParticles) {
                    snowflake.advance()
                }
                snowHandler.postDelayed(snowRunnable, 10L)
            }
            snowHandler.postDelayed(snowRunnable, 500L)
        }
    }

    /**
     * Parent view for the snow particles; when it is null, startSnowEffect returns at once.
     */
    protected var overlayContainer: ViewGroup? = null
    /**
     * One wrapper per driver marker in positionLayer. Each marker carries a META_MARKER_DRIVER_ID
     * long and a META_MARKER_CATEGORY string that updateDriverPositions matches against.
     */
    private val driverMarkers = mutableListOf<MarkerRotationAnimator>()
    /**
     * The single route line; setupMarkers creates it empty and hidden, and updateRoute replaces
     * its positions and style.
     */
    protected var routeLine2: Line? = null; private set

    protected var currentLocation: Location? = null

    /**
     * Set from the first and last route point by updateRouteMarkers. endLocation changes only when
     * there are two or more points, so a one-point route keeps the previous end.
     */
    protected var startLocation: Location? = null; private set
    protected var endLocation: Location? = null; private set

    /**
     * Not created in this class; onDestroy finishes its animations and drops it.
     */
    protected var dataController: MarkerRouteMotionAnimator? = null
    protected var zoomHandler: Handler? = null; private set
    /**
     * Applied as the initial zoom in setupLayers and compared with each position's minZoom. This
     * class never assigns it after that.
     */
    protected var zoomLevel: Double = 17.0
    /**
     * The driver position list last accepted; redrawDriverMarkers draws from it.
     */
    protected val positions = mutableListOf<DriverPosition>()

    protected var dotLayer2: VectorLayer? = null; private set
    protected var routeLayer2: VectorLayer? = null; private set

    /**
     * Created hidden by setupMarkers; updateNearCarMarker does nothing while it is null.
     */
    protected var nearCarMarker: Marker? = null; private set
    protected var myLocationMarker: Marker? = null; private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here so that zoomContinuously and stopZoom have a handler on the activity's
        // thread.
        zoomHandler = Handler()
    }

    override fun onDestroy() {
        // The listener is removed first, so no location callback arrives while zoom, route, snow
        // and driver animations are stopped and references are dropped.
        locationCenter.removeListener(this@BaseMapActivity)
        // stopZoom is given null and returns at once, so pending zoom callbacks on zoomHandler are
        // removed directly.
        stopZoom(null)
        zoomHandler?.removeCallbacksAndMessages(null)
        dataController?.finishAnimations()
        dataController = null
        routeAnimator?.cancel()
        myLocationMarker = null
        nearCarMarker = null
        routeLine2 = null
        dotMarkers?.clear()
        dotMarkers = null
        snowHandler.removeCallbacksAndMessages(null)
        driverMarkers.forEach { it.cancelAnimation(false) }
        driverMarkers.clear()
        super.onDestroy()
    }

    override fun onLocationUpdated(location: Location?) {
        // Every update, null included, overwrites the application-wide last location. A subclass
        // that overrides this should call super to keep that.
        PriravikApplication.lastLocation = location
    }

    override fun onStateChanged(state: LocationCenterState, data: Any?) {}

    override fun onStop() {
        // The listener is removed here and again in onDestroy.
        locationCenter.removeListener(this)
        super.onStop()
    }


    // region Methods

    fun hideOsmCopyright(view: View?, listener: Runnable? = Runnable { ViewUtils.hide(view) }) {
        // Fades the view to alpha 0 over 500 ms after a 2 s delay, then runs listener. The default
        // listener hides the view; passing null leaves it transparent but still in place. A null
        // view does nothing.
        view?.let {
            view.animate()
                .setStartDelay(TimeUnit.SECONDS.toMillis(2L))
                .setDuration(500)
                .alpha(0f)
                .withEndAction {
                    listener?.run()
                }.start()
        }
    }

    protected open fun setupLayers(mapView: MapView?, layers: List<TileLayer>) {
        mapView ?: return
        if (!isActive) return

        MapUtils.configureMapView(
            mapView,
            AppRuntime.getSession()?.tileSourceInfo,
            debugManagerWrapper.getDebugPreferences()
        )
        // Tile layers go in at indices 0 to n-1, ahead of anything already in the list. The five
        // vector layers are then appended after them in the order route, dots, driver positions,
        // near car, my location.
        layers.forEachIndexed { index, tileLayer ->
            mapView.layers.insert(index, tileLayer)
        }

        routeLayer2 = VectorLayer(LocalVectorDataSource(mapView.options.baseProjection))
        dotLayer2 = VectorLayer(LocalVectorDataSource(mapView.options.baseProjection))
        positionLayer = VectorLayer(LocalVectorDataSource(mapView.options.baseProjection))
        driverLayer = VectorLayer(LocalVectorDataSource(mapView.options.baseProjection))
        myLocationLayer = VectorLayer(LocalVectorDataSource(mapView.options.baseProjection))

        mapView.layers.add(routeLayer2)
        mapView.layers.add(dotLayer2)
        mapView.layers.add(positionLayer)
        mapView.layers.add(driverLayer)
        mapView.layers.add(myLocationLayer)

        // Zooms with duration 0, so the start zoom takes effect at once.
        mapView.setZoom(zoomLevel.toFloat(), 0f)

        // Must come after the layers exist, because setupMarkers adds its markers and line to
        // them.
        setupMarkers(mapView)
    }

    /**
     * Rebuilds every driver marker from positions: the wrapper list and the position layer are
     * cleared, then a marker is created per position. Positions whose minZoom is above zoomLevel
     * are skipped; for example, minZoom 18 at zoomLevel 17 is not drawn.
     */
    protected fun redrawDriverMarkers(mapView: MapView?) {
        mapView ?: return
        if (!isActive) return

        driverMarkers.clear()
        (positionLayer?.dataSource as? LocalVectorDataSource)?.clear()

        if (positions.isNotEmpty()) {
            positions.forEach { driverPosition ->
                if (zoomLevel < driverPosition.minZoom) return@forEach

                val androidMarker = createMarker(
                    mapView,
                    driverPosition.getCategoryCodeValue(),
                    16f.dp
                )
                androidMarker?.setMetaDataElement(
                    "META_MARKER_CATEGORY", Variant(driverPosition.categoryCode.toString())
                )
                androidMarker?.setPos(
                    MapUtils.mapPosFromLngLat(
                        driverPosition.longitude,
                        driverPosition.latitude
                    )
                )
                // A position without a bearing is drawn at rotation 0.
                androidMarker?.setRotation(driverPosition.getBearing()?.toFloat() ?: 0f)
                androidMarker?.setVisible(true)
                // The driver id is stored only when present; updateDriverPositions matches markers
                // on it.
                driverPosition.getDriverId()?.let { driverId ->
                    androidMarker?.setMetaDataElement("META_MARKER_DRIVER_ID", Variant(driverId.toLong()))
                }
                if (androidMarker != null) {
                    driverMarkers.add(MarkerRotationAnimator(androidMarker))
                }
            }
        }

        // Markers are added to the layer only after the loop, once the wrapper list is complete.
        driverMarkers.forEach { marker ->
            (positionLayer?.dataSource as? LocalVectorDataSource)?.add(marker.marker)
        }
    }

    protected fun updateRoute(
        mapView: MapView?,
        pointList: List<RoutePointResponse?>?,
        trackOrder: TrackOrder?
    ) {
        mapView ?: return
        if (!isActive) return

        // runCatching swallows any exception in the whole body. A failure partway, for example in
        // calcRoad parsing, leaves the dots or line as far as they got.
        kotlin.runCatching {
            /* point list */
            val points = mutableListOf<Location>()
            // The order's route wins; pointList is read only when route is null or empty. Points
            // with a null or exactly 0.0 coordinate are dropped, so (0.0, 30.5) is skipped.
            val route = trackOrder?.route
            if (!route.isNullOrEmpty()) {
                route.forEach {
                    val latitude = it.lat
                    val longitude = it.lon
                    if (latitude != null && longitude != null && latitude != 0.0 && longitude != 0.0) {
                        points.add(MapUtils.createLocation(longitude, latitude))
                    }
                }
            } else if (!pointList.isNullOrEmpty()) {
                pointList.forEach {
                    val latitude = it?.latitude
                    val longitude = it?.longitude
                    if (latitude != null && longitude != null && latitude != 0.0 && longitude != 0.0) {
                        points.add(MapUtils.createLocation(longitude, latitude))
                    }
                }
            }

            /* markers */
            updateRouteMarkers(mapView, points)

            /* route */
            val calcRoad = trackOrder?.calcRoad
            // The line is drawn only with a non-empty calcRoad and at least two valid points;
            // otherwise it is hidden. Its positions are startLocation, then the parsed calcRoad,
            // then endLocation. updateRouteMarkers has just set both ends from the same points.
            if (trackOrder != null && !calcRoad.isNullOrEmpty() && points.size >= 2) {
                val routePoints = mutableListOf<Location>()
                startLocation?.let { routePoints.add(it) }
                routePoints.addAll(LocationListParser.parseLocations(calcRoad.orEmpty()).toList())
                endLocation?.let { routePoints.add(it) }
                val npp = MapPosVector()
                routePoints.forEach {
                    npp.add(MapUtils.mapPosFromLngLat(it.longitude, it.latitude))
                }

                // Dark theme uses the AccentColor attribute, falling back to white; light theme
                // uses black.
                val endColor =
                    if (ThemeHandler.getInstance().isDarkTheme) {
                        this.resolveThemeInt(R.attr.AccentColor, android.graphics.Color.WHITE)
                    } else {
                        android.graphics.Color.BLACK
                    }
                // The fade runs only while the line still has the empty position vector given by
                // setupMarkers, which is the first route drawn. It goes from the line's current
                // colour to endColor over 400 ms. Later updates set the style directly.
                if (routeLine2 != null && routeLine2?.poses != null && routeLine2?.poses?.isEmpty() == true) {
                    routeLine2?.poses = npp
                    routeLine2?.isVisible = true
                    routeAnimator?.cancel()
                    val colorEvaluator = ArgbEvaluator()
                    routeAnimator = ValueAnimator.ofObject(
                        colorEvaluator,
                        routeLine2?.style?.color?.argb,
                        endColor
                    ).apply {
                        duration = 400L
                        addUpdateListener {
                            // Each frame builds a whole new LineStyle, because the style is
                            // replaced rather than recoloured.
                            routeLine2?.style = createRouteStyle(it.animatedValue as Int)
                        }
                        start()
                    }
                } else {
                    routeLine2?.poses = npp
                    routeLine2?.style = createRouteStyle(endColor)
                    routeLine2?.isVisible = true
                }
            } else {
                routeLine2?.isVisible = false
            }
        }
    }

    /**
     * Builds a driver marker the same way as redrawDriverMarkers but adds it to no layer; the
     * caller adds it. Returns null when the map is null or the activity is inactive.
     */
    protected fun createPositionMarker(
        mapView: MapView?,
        position: DriverPosition
    ): Marker? {
        mapView ?: return null
        if (!isActive) return null

        val androidMarker = createMarker(
            mapView,
            position.getCategoryCodeValue(),
            16f.dp
        )
        androidMarker?.setMetaDataElement(
            "META_MARKER_CATEGORY", Variant(position.categoryCode.toString())
        )

        androidMarker?.setPos(
            MapUtils.mapPosFromLngLat(
                position.longitude,
                position.latitude
            )
        )
        androidMarker?.setRotation(position.getBearing()?.toFloat() ?: 0f)
        androidMarker?.setVisible(true)
        position.getDriverId()?.let { driverId ->
            androidMarker?.setMetaDataElement("META_MARKER_DRIVER_ID", Variant(driverId.toLong()))
        }

        return androidMarker
    }

    protected open fun loadTileLayers(mapView: MapView?, done: () -> Unit) {
        mapView ?: return
        if (!isActive) return

        // The tile layers arrive in a callback. setupLayers runs first, then done, then the snow
        // effect. done is invoked even if setupLayers returned early because the activity became
        // inactive.
        launch {
            MapUtils.addTileLayers(
                context = this@BaseMapActivity,
                mapStyleLoader = mapStyleManager,
                server = AppRuntime.getSession()?.tileSourceInfo,
                debugPreferences = debugManagerWrapper.getDebugPreferences(),
                theme = ThemeHandler.getInstance().theme
            ) { tileLayers ->
                setupLayers(mapView, tileLayers)
                done.invoke()
                startSnowEffect(overlayContainer)
            }
        }
    }

    /**
     * Removes every pending callback on zoomHandler. With a null map or an inactive activity it
     * does nothing, so onDestroy clears the handler itself.
     */
    protected fun stopZoom(mapView: MapView?) {
        mapView ?: return
        if (!isActive) return

        zoomHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * The first step runs at once, then repeats until stopZoom. zoomStep is both the argument
     * passed to zoom and, times 1000, the repost delay, so holding for 2 s gives steps at 0, 600,
     * 1200 and 1800 ms.
     */
    protected fun zoomContinuously(mapView: MapView?, zoomIn: Boolean) {
        mapView ?: return
        if (!isActive) return

        // Clears any earlier loop, so two zoom runnables never run together.
        stopZoom(mapView)
        val zoomStep = 0.6f
        val runnable: Runnable = object : Runnable {
            override fun run() {
                if (zoomIn) {
                    mapView.zoom(1f, zoomStep)
                } else {
                    mapView.zoom(-1f, zoomStep)
                }
                zoomHandler?.postDelayed(this, (zoomStep * 1000).toLong())
            }
        }
        runnable.run()
    }

    /**
     * Returns calcRoad while the ride is doing and an empty string when it is closed or
     * closed-cancelled. Any other status gets calcRoadToStart, and null arguments give an empty
     * string. isDoing is checked first.
     */
    protected fun getAddressText(status: Status2?, trackOrder: TrackOrder?): String {
        if (status == null || trackOrder == null) return ""
        if (status.isDoing) return trackOrder.calcRoad.orEmpty()
        if (status.isClosed || status.isClosedCancel) return ""
        return trackOrder.calcRoadToStart.orEmpty()
    }

    protected fun updateNearCarMarker(
        mapView: MapView?,
        currentLocation: Location?,
        resourceId: Int,
        rotation: Float
    ) {
        // The parameter currentLocation hides the field of the same name inside this method.
        mapView ?: return
        if (nearCarMarker == null) return
        if (!isActive) return

        // The style is rebuilt from resourceId on every call, so the drawable can change between
        // updates.
        val markerStyleBuilder = MarkerStyleBuilder().apply {
            setAnchorPoint(0f, 0f)
            size = 16f.dp
            bitmap = BitmapUtils.createBitmapFromAndroidBitmap(
                HelperFunctions.drawableToBitmap(
                    ContextCompat.getDrawable(this@BaseMapActivity, resourceId)
                )
            )
        }
        nearCarMarker?.style = markerStyleBuilder.buildStyle()
        // With a null location the marker keeps its old position but still gets the new style,
        // rotation and visibility.
        currentLocation?.let { nearCarMarker?.setPos(MapUtils.locationToMapPos(it)) }
        nearCarMarker?.setRotation(rotation)
        nearCarMarker?.isVisible = true
    }

    protected fun updateZoomButtons(mapView: MapView?, zoomIn: View, zoomOut: View) {
        mapView ?: return
        if (!isActive) return

        // Compares the zoom exactly with the range ends. At the minimum, zoom-out is dimmed to 0.5
        // and disabled, and continuous zoom is stopped once, only when the button was still
        // enabled. Any other zoom restores 0.9 and enabled.
        if (mapView.zoom == mapView.options.zoomRange.min) {
            if (zoomOut.isEnabled) {
                zoomOut.alpha = 0.5f
                zoomOut.isEnabled = false
                stopZoom(mapView)
            }
        } else {
            zoomOut.alpha = 0.9f
            zoomOut.isEnabled = true
        }

        if (mapView.zoom == mapView.options.zoomRange.max) {
            if (zoomIn.isEnabled) {
                zoomIn.alpha = 0.5f
                zoomIn.isEnabled = false
                stopZoom(mapView)
            }
        } else {
            zoomIn.alpha = 0.9f
            zoomIn.isEnabled = true
        }
    }

    /**
     * There are three paths. With no current positions, incoming ones are taken and fully redrawn.
     * With null or empty input, positions and the layer are cleared. Otherwise existing markers
     * are updated in place, new drivers get markers, and drivers no longer listed lose theirs.
     */
    protected fun updateDriverPositions(
        mapView: MapView?,
        driverPositions: MutableList<DriverPosition>?,
        animated: Boolean
    ) {
        mapView ?: return
        if (!isActive) return

        if (positions.isEmpty()) {
            if (!driverPositions.isNullOrEmpty()) {
                positions.addAll(driverPositions)
                redrawDriverMarkers(mapView)
            }
        } else {
            if (!driverPositions.isNullOrEmpty()) {
                // The copy is taken before filtering, so positions ends up with every incoming
                // entry. The caller's list itself loses entries below their minZoom through
                // iterator.remove.
                val oldList = driverPositions.toMutableList()
                val iterator = driverPositions.iterator()
                while (iterator.hasNext()) {
                    val driverPosition = iterator.next()
                    if (zoomLevel < driverPosition.minZoom) {
                        iterator.remove()
                        continue
                    }

                    // Moves the first marker of this driver with the same category; markers of the driver
                    // with another category are hidden. A new marker is created when none was moved.
                    val markerUpdated = driverMarkers.any { marker ->
                        val metaData = marker.marker.getMetaDataElement("META_MARKER_DRIVER_ID")
                        val markerDriverId = metaData.long
                        val jsonDriverId = driverPosition.getDriverId()
                        // A position without a driver id never matches, so it gets a new marker on
                        // each call.
                        if (jsonDriverId == null || markerDriverId != jsonDriverId) {
                            return@any false
                        }

                        val categoryMetaData = marker.marker.getMetaDataElement("META_MARKER_CATEGORY")
                        val markerCategoryCode = categoryMetaData.string
                        val jsonCategoryCode = driverPosition.categoryCode.toString()
                        if (jsonCategoryCode != markerCategoryCode) {
                            if (marker.isAnimating) marker.cancelAnimation(false)
                            marker.marker.setVisible(false)
                            return@any false
                        }

                        val hasBearing = driverPosition.hasBearing()
                        val jsonLocation = MapUtils.createLocationWithBearing(
                            driverPosition.longitude,
                            driverPosition.latitude,
                            driverPosition.getBearing() ?: 0.0
                        )
                        // Uses the animator's fromLocation when one is set, otherwise the marker's
                        // current centre converted to WGS84.
                        val markerLocation = marker.fromLocation
                            ?: MapUtils.toWgs84Location(marker.marker.geometry.centerPos)

                        // When the locations differ, any running animation is cancelled and a new
                        // one moves the marker from its current position and rotation toward the
                        // new position.
                        if (!MapUtils.isSameLocation(jsonLocation, markerLocation, 6, !marker.isAnimating, false)) {
                            if (marker.isAnimating) marker.cancelAnimation(false)
                            val markerRotation = marker.marker.rotation
                            // Bearing from the marker's current spot to the new one. A result of 0
                            // while the marker is rotated keeps the old rotation: with rotation
                            // 45, the angle becomes -45 and the target 45. Without a bearing the
                            // target rotation is 0.
                            var bearingAngle = AppUtils.getBearingByCoords(
                                MapUtils.markerLocation(marker.marker).latitude,
                                MapUtils.markerLocation(marker.marker).longitude,
                                driverPosition.latitude,
                                driverPosition.longitude
                            )
                            if (bearingAngle == 0.0f && markerRotation != 0.0f) {
                                bearingAngle = -1 * markerRotation
                            }
                            val bearing = if (hasBearing) bearingAngle * -1 else 0.0f
                            marker.animate(
                                MarkerRotationAnimator.Dataset(
                                    markerRotation,
                                    bearing,
                                    MapUtils.toWgs84Location(marker.marker.geometry.centerPos),
                                    MapUtils.createLocation(driverPosition.longitude, driverPosition.latitude),
                                    1500L,
                                    7000L
                                )
                            )
                        }
                        // Returns true even when no move was needed, so a matched driver never
                        // gets a second marker.
                        true
                    }
                    if (!markerUpdated) {
                        val androidMarker = createPositionMarker(mapView, driverPosition)
                        (positionLayer?.dataSource as? LocalVectorDataSource)?.add(androidMarker)
                        if (androidMarker != null) {
                            driverMarkers.add(MarkerRotationAnimator(androidMarker))
                        }
                    }
                }

                // A marker is kept only if some incoming position's id equals its stored driver
                // id. The check runs against the already-filtered list, so drivers dropped by
                // minZoom lose their markers here.
                val iter = driverMarkers.iterator()
                while (iter.hasNext()) {
                    val marker = iter.next()
                    val metaData = marker.marker.getMetaDataElement("META_MARKER_DRIVER_ID")
                    val markerDriverId = metaData.long
                    val markerExists = driverPositions.any { position ->
                        position.id?.let { id ->
                            markerDriverId == id
                        } ?: false
                    }
                    if (!markerExists) {
                        marker.cancelAnimation(false)
                        (positionLayer?.dataSource as? LocalVectorDataSource)?.remove(marker.marker)
                        iter.remove()
                    }
                }

                positions.clear()
                positions.addAll(oldList)
            } else {
                positions.clear()
                (positionLayer?.dataSource as? LocalVectorDataSource)?.clear()
            }
        }
    }

    /**
     * Empty default hooks for subclasses to override.
     */
    protected open fun onMapReady() {}

    protected open fun onMapLayersReady() {}

    protected open fun onBusyChanged(busy: Boolean) {}

    // endregion Methods

    // region Private Methods

    private fun updateRouteMarkers(mapView: MapView?, points: List<Location>?) {
        // Replaces the route dots: a white dot at the first point and yellow dots at each later
        // point, so 4 points give 1 white and 3 yellow. It also sets startLocation and endLocation
        // for updateRoute.
        mapView ?: return
        if (!isActive) return

        // The old markers are copied before the list is cleared, so they can still be removed from
        // the layer after the new ones are added.
        val oldMarkers = if (dotMarkers != null) {
            ArrayList(dotMarkers!!)
        } else {
            mutableListOf()
        }
        // Empty input returns here, leaving the existing dots and both route ends unchanged.
        if (points.isNullOrEmpty()) return

        dotMarkers?.clear()

        startLocation = points[0]
        val dotSize = 6f.dp
        val firstDotMarker = createMarker(mapView, R.drawable.ic_white_dot_12dp, dotSize)
        startLocation?.let { firstDotMarker?.setPos(MapUtils.locationToMapPos(it)) }
        firstDotMarker?.setVisible(true)
        if (firstDotMarker != null) {
            dotMarkers?.add(firstDotMarker)
        }
        // With a single point only the white start dot is made, and endLocation keeps its previous
        // value.
        if (points.size >= 2) {
            for (i in 1 until points.size - 1) {
                val location = points[i]
                val dotMarker = createMarker(mapView, R.drawable.ic_yellow_dot_12dp, dotSize)
                dotMarker?.setPos(MapUtils.locationToMapPos(location))
                dotMarker?.setVisible(true)
                if (dotMarker != null) {
                    dotMarkers?.add(dotMarker)
                }
            }

            endLocation = points[points.size - 1]
            val lastDotMarker = createMarker(mapView, R.drawable.ic_yellow_dot_12dp, dotSize)
            endLocation?.let { lastDotMarker?.setPos(MapUtils.locationToMapPos(it)) }
            lastDotMarker?.setVisible(true)
            if (lastDotMarker != null) {
                dotMarkers?.add(lastDotMarker)
            }
        }

        // If the dot layer is missing, nothing is added or removed, although dotMarkers already
        // holds the new markers.
        if ((dotLayer2?.dataSource as? LocalVectorDataSource) != null) {
            dotMarkers?.forEach { (dotLayer2?.dataSource as? LocalVectorDataSource)?.add(it) }
            // The plain cast relies on the check above having found a LocalVectorDataSource.
            oldMarkers.forEach { (dotLayer2?.dataSource as LocalVectorDataSource).remove(it) }
        }
    }

    /**
     * Builds a hidden marker at a default MapPos from the drawable at the given size. The caller
     * sets its position and visibility.
     */
    private fun createMarker(mapView: MapView?, resourceId: Int, size: Float): Marker? {
        mapView ?: return null
        if (!isActive) return null

        val markerStyleBuilder = MarkerStyleBuilder().apply {
            setAnchorPoint(0f, 0f)
            setSize(size)
            bitmap = BitmapUtils.createBitmapFromAndroidBitmap(
                HelperFunctions.drawableToBitmap(
                    ContextCompat.getDrawable(
                        this@BaseMapActivity, resourceId
                    )
                )
            )
        }

        val marker = Marker(MapPos(), markerStyleBuilder.buildStyle())
        marker.setVisible(false)

        return marker
    }

    /**
     * Creates a hidden 10 dp my-location marker in myLocationLayer, a hidden 16 dp near-car marker
     * in driverLayer, an empty hidden route line in routeLayer2 and an empty dot list. Before
     * setupLayers the adds are skipped, but the fields are still set.
     */
    protected fun setupMarkers(mapView: MapView?) {
        mapView ?: return
        if (!isActive) return

        val markerStyleBuilder = MarkerStyleBuilder().apply {
            setAnchorPoint(0f, 0f)
            size = 10f.dp
            bitmap = BitmapUtils.createBitmapFromAndroidBitmap(
                HelperFunctions.drawableToBitmap(
                    ContextCompat.getDrawable(
                        this@BaseMapActivity, R.drawable.ic_my_location
                    )
                )
            )
        }

        myLocationMarker = Marker(MapPos(), markerStyleBuilder.buildStyle())
        myLocationMarker?.setVisible(false)
        (myLocationLayer?.dataSource as? LocalVectorDataSource)?.add(myLocationMarker)

        val nearCarMarkerStyleBuilder = MarkerStyleBuilder().apply {
            setAnchorPoint(0f, 0f)
            size = 16f.dp
            bitmap = BitmapUtils.createBitmapFromAndroidBitmap(
                HelperFunctions.drawableToBitmap(
                    ContextCompat.getDrawable(
                        this@BaseMapActivity, R.drawable.ic_near_car
                    )
                )
            )
        }
        nearCarMarker = Marker(MapPos(), nearCarMarkerStyleBuilder.buildStyle())
        nearCarMarker?.setVisible(false)
        (driverLayer?.dataSource as? LocalVectorDataSource)?.add(nearCarMarker)

        // The empty position vector is what updateRoute checks before running the first colour
        // fade.
        routeLine2 = Line(MapPosVector(), createRouteStyle(0))
        routeLine2?.setVisible(false)
        (routeLayer2?.dataSource as? LocalVectorDataSource)?.add(routeLine2)

        dotMarkers = mutableListOf()
    }

    /**
     * Each call builds a new style: 1 dp wide with round joins in the given ARGB colour.
     */
    private fun createRouteStyle(color: Int): LineStyle {
        return LineStyleBuilder().run {
            setColor(Color(color))
            setWidth(1f.dp)
            setLineJoinType(LineJoinType.LINE_JOIN_TYPE_ROUND)
            buildStyle()
        }
    }

    // Converts dp to pixels using this activity's display metrics
    private val Float.dp: Float
        get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, resources.displayMetrics)

    // endregion Private Methods

}
