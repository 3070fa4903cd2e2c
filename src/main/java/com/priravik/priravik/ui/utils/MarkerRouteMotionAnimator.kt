/*
 * Moves a map marker along a route in timed steps and can keep the map camera centred on it.
 * updateData snaps each incoming position onto the parsed route when it is close enough, builds a
 * path from where the marker will end up to that point, turns it into MOVE and ROTATE steps,
 * merges runs of similar steps and appends them to a shared queue. One coroutine job drains that
 * queue, and animateStep suspends until each step's ValueAnimator ends or is cancelled.
 * finishAnimations stops the job and animators, clears the queue and returns where the marker
 * would have ended. Animators are started and marker updates made on the main dispatcher, while
 * queue building and the drain loop run on Dispatchers.Default.
 */
package com.priravik.priravik.ui.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.location.Location
import android.view.animation.LinearInterpolator
import com.rallevia.ui.MapView
import com.rallevia.vectorelements.Marker
import com.priravik.priravik.location.map.MapUtils
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.utils.LocationListParser
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.abs
import kotlin.math.min
import java.util.Vector

class MarkerRouteMotionAnimator(
    val mapView: MapView,
    val marker: Marker,
    threshold: Int?
) {

    /**
     * One queued unit of motion: for MOVE, from and to are Locations; for ROTATE, they are Float
     * angles. to is mutable so that consecutive MOVE steps can be merged by extending the earlier
     * step's end point.
     */
    internal class Step(val type: StepType, val from: Any?, var to: Any?) {

        enum class StepType {
            UNKNOWN, MOVE, ROTATE
        }
    }

    /**
     * Snapping radius for updateData, compared against Location.distanceTo, so it is in metres; it
     * defaults to 50 when null is passed.
     */
    val threshold = threshold ?: 50
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Pending steps, shared between the updateData coroutine that appends and the drain loop that
     * removes from the front.
     */
    private val steps = Vector<Step>()
    /**
     * Holds only the animator of the step in progress, because animateStep clears it before adding
     * a new one; finishAnimations cancels whatever is here.
     */
    private val animators = Vector<ValueAnimator>()
    /**
     * Route parsed from routeSource; it is used both for snapping positions and for building the
     * path between them.
     */
    private val routePoints = Vector<Location>()

    @Volatile
    private var animationJob: Job? = null
    @Volatile
    private var currentLocation = MapUtils.emptyLocation()
    @Volatile
    private var routeSource = ""
    @Volatile
    private var currentStep: Step? = null
    @Volatile
    var isFollowing = false
        @Synchronized
        get
        @Synchronized
        set(value) {
            // Only an off-to-on change recentres the camera on the marker at once; later frames
            // follow the marker through the move animator and updateDriverMarker.
            if (value && !field) {
                mapView.setFocusPos(marker.geometry.centerPos, 0f)
            }
            field = value
        }

    /**
     * Interpolates along the shorter way around a circle that wraps at 359. For example, from 350
     * to 10: angle1 = 9 + 10 = 19 and angle2 = 340, so the value moves forward; at t = 1 it is
     * 369, which wraps to 10. From 10 to 350 it goes backward instead: 10 - 19 = -9, which becomes
     * 359 - 9 = 350.
     */
    private fun shortestAngleLerp(from: Float, to: Float, t: Float): Float {
        if (from == to) {
            return to
        }
        val sum = 359f
        val angleDiff1 = (sum - from) + to
        val angle1 = if (angleDiff1 < sum) angleDiff1 else (angleDiff1 - sum)
        val angleDiff2 = (sum - to) + from
        val angle2 = if (angleDiff2 < sum) angleDiff2 else (angleDiff2 - sum)
        return if (angle1 <= angle2) {
            val lerpedValue = from + t * angle1
            if (lerpedValue < sum) {
                lerpedValue
            } else {
                (lerpedValue - sum)
            }
        } else {
            val lerpedValue = from - t * angle2
            if (lerpedValue >= 0) {
                lerpedValue
            } else {
                (sum - abs(lerpedValue))
            }
        }
    }

    /**
     * Remaining path length: the current step plus every queued MOVE. The current step is counted
     * separately because the drain loop removes it from steps before animating it. A ROTATE
     * current step adds 0, because its endpoints are not Locations.
     */
    private fun computeRouteDistance(): Float {
        var distance = (currentStep?.from as? Location)?.distanceTo(currentStep?.to as? Location) ?: 0f
        steps.forEach { step ->
            if (step.type == Step.StepType.MOVE) {
                val d = (step.from as? Location)?.distanceTo(step.to as? Location) ?: 0f
                distance += d
            }
        }
        return distance
    }

    @Synchronized
    fun isAnimating(): Boolean = animationJob?.isActive == true

    @Synchronized
    fun finishAnimations(): Location {
        animationJob?.cancel()
        animationJob = null
        var location: Location? = steps.lastOrNull { it.type == Step.StepType.MOVE }?.to as? Location
        if (location == null) {
            location = currentStep?.to as? Location
        }
        if (location == null) {
            location = MapUtils.markerLocation(marker)
        }
        location.bearing =
            steps.lastOrNull { it.type == Step.StepType.ROTATE }?.to as? Float
                ?: (currentStep?.to as? Float)
                ?: marker.rotation
        // Cancelling makes the step's listener resume the suspended animateStep.
        // ValueAnimator.cancel reports both cancel and end, so the second resume throws, which
        // runCatching absorbs.
        animators.forEach { animator ->
            runCatching { animator.cancel() }
        }
        animators.clear()
        currentLocation = MapUtils.emptyLocation()
        currentStep = null
        steps.clear()
        return location
    }

    private suspend fun animateStep(step: Step): Boolean {
        // Suspends until the step's animator ends or is cancelled, then returns true for every
        // step type.
        animators.clear()
        return when (step.type) {
            Step.StepType.MOVE -> suspendCoroutine { cont ->
                val from = step.from as Location
                val to = step.to as Location
                val valueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                    interpolator = LinearInterpolator()
                    // Each frame linearly interpolates latitude and longitude, then hops to the
                    // main scope. The isAnimating check stops late frames from moving the marker
                    // after finishAnimations.
                    addUpdateListener { animation ->
                        val lng = from.longitude + (to.longitude - from.longitude) * (animation.animatedValue as Float)
                        val lat = from.latitude + (to.latitude - from.latitude) * (animation.animatedValue as Float)
                        val location = MapUtils.createLocation(lng, lat)
                        scope.launch(CoroutineExceptionHandler { _, e -> e.printStackTrace() }) {
                            if (isAnimating()) {
                                marker.setPos(MapUtils.locationToMapPos(location))
                                if (isFollowing) {
                                    mapView.setFocusPos(MapUtils.locationToMapPos(location), 0f)
                                }
                            }
                        }
                    }
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationCancel(animation: Animator) {
                            runCatching { cont.resume(true) }
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            runCatching { cont.resume(true) }
                        }
                    })
                }

                val midToDist = MapUtils.distanceBetween(from, to)
                val routeDistance = computeRouteDistance()

                // Timing spreads about 7 seconds over the whole remaining path in proportion to
                // this step's share of it. For example, a step that covers a quarter of a 400 m
                // remainder gets t = 0.25, or 1750 ms. If more than 500 remains, the duration is 0
                // and the marker jumps.
                var duration: Long = 7000
                var t = 1f
                if (routeDistance <= 500) {
                    t = if (routeDistance > midToDist) midToDist / routeDistance else 1f
                    duration = if (t <= 100f) {
                        (7000L * t).toLong()
                    } else 7000L
                } else {
                    duration = 0L
                }
                valueAnimator.duration = duration

                // A step that enters the route from off it is capped at 1 second.
                if (valueAnimator.duration > 0 &&
                    !MapUtils.isPointOnRoute(from, routePoints) &&
                    MapUtils.isPointOnRoute(to, routePoints)
                ) {
                    valueAnimator.duration = min(valueAnimator.duration, 1000L)
                }
                animators.add(valueAnimator)
                // ValueAnimator must start on a Looper thread, and the drain loop runs on Default,
                // so it is started from the main scope. With a zero duration, finishAnimations
                // cancels the drain job and clears the queue, the marker is placed at the final
                // position, and the continuation is resumed so that animateStep returns.
                scope.launch(CoroutineExceptionHandler { _, e -> e.printStackTrace() }) {
                    if (valueAnimator.duration > 0) {
                        valueAnimator.start()
                    } else {
                        val location = finishAnimations()
                        updateDriverMarker(location)
                        runCatching { cont.resume(true) }
                    }
                }
            }

            Step.StepType.ROTATE -> suspendCoroutine { cont ->
                val from = step.from as Float
                val to = step.to as Float
                val valueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                    interpolator = LinearInterpolator()
                    addUpdateListener { animation ->
                        scope.launch(CoroutineExceptionHandler { _, e -> e.printStackTrace() }) {
                            if (isAnimating()) {
                                val t = animation.animatedValue as Float
                                marker.rotation = shortestAngleLerp(from, to, t)
                            }
                        }
                    }
                    addListener(object : AnimatorListenerAdapter() {
                        // When cancelled mid-turn, the marker snaps to the target angle, but only
                        // if animation is still considered active.
                        override fun onAnimationCancel(animation: Animator) {
                            if (isAnimating()) {
                                marker.rotation = shortestAngleLerp(from, to, 1f)
                            }
                            runCatching { cont.resume(true) }
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            runCatching { cont.resume(true) }
                        }
                    })
                }
                // Duration scales with how far the marker currently is from the target angle. For
                // example, a marker at 10 with a target of 50 gives a difference of 40, so 150 ms;
                // an exact match skips the animator and sets the angle directly.
                val angleDiff = abs(marker.rotation - shortestAngleLerp(from, to, 1f))
                valueAnimator.duration = when {
                    angleDiff == 0f -> 0L
                    angleDiff <= 30 -> 100L
                    angleDiff <= 60 -> 150L
                    angleDiff <= 90 -> 200L
                    else -> 300L
                }
                animators.add(valueAnimator)
                scope.launch(CoroutineExceptionHandler { _, e -> e.printStackTrace() }) {
                    if (valueAnimator.duration > 0) {
                        valueAnimator.start()
                    } else {
                        marker.rotation = shortestAngleLerp(from, to, 1f)
                        runCatching { cont.resume(true) }
                    }
                }
            }
            else -> {
                true
            }
        }
    }

    @Synchronized
    fun updateData(rawPoint: Location, source: String?, withRotation: Boolean): Job = scope.launch(
        context = Dispatchers.Default + CoroutineExceptionHandler { _, e -> e.printStackTrace() }
    ) {
        // A null or unchanged source keeps the current route. The list is cleared before parsing,
        // so a parse failure leaves an empty route. A new route also stops all queued motion on
        // the main thread, where the animators live.
        if (source != null && source != routeSource) {
            routeSource = source
            runCatching {
                routePoints.clear()
                routePoints.addAll(LocationListParser.parseLocations(routeSource))
            }
            withContext(Dispatchers.Main) {
                finishAnimations()
            }
        }
        val pointOnRoute = MapUtils.findClosestPoint(rawPoint, routePoints)?.first ?: MapUtils.emptyLocation()
        // The raw point is replaced by the nearest route point when that point lies within the
        // threshold.
        var point = if (rawPoint.distanceTo(pointOnRoute) < threshold) pointOnRoute else rawPoint

        // Empty points, repeats of the last accepted target, and moves within 15 of it are dropped
        // without touching the queue.
        if (MapUtils.isSameLocation(point, currentLocation, 6, false, false) && point != MapUtils.emptyLocation()) {
            return@launch
        } else if (point == MapUtils.emptyLocation()) {
            return@launch
        } else if (MapUtils.distanceBetween(point, currentLocation) <= 15f) {
            return@launch
        }

        currentLocation = point

        // New steps must start where the queued work will leave the marker, not where it is drawn
        // now, so this uses the same fallback order as finishAnimations.
        val driverLocation = if (isAnimating()) {
            var location = steps.lastOrNull { it.type == Step.StepType.MOVE }?.to as? Location
            if (location == null) {
                location = currentStep?.to as? Location
            }
            if (location == null) {
                location = MapUtils.markerLocation(marker)
            }
            location.bearing = steps.lastOrNull { it.type == Step.StepType.ROTATE }?.to as? Float
                ?: (currentStep?.to as? Float)
                ?: marker.rotation
            location
        } else {
            MapUtils.markerLocation(marker)
                .apply { bearing = marker.rotation }
        }

        // Path: the driver position (unless empty), then route points from the route point nearest
        // the driver up to the target, then the target itself.
        val route = ArrayList<Location>()
        if (!MapUtils.isEmptyLocation(driverLocation)) {
            route.add(driverLocation)
        }
        route.addAll(
            MapUtils.buildPathBetween(MapUtils.findClosestPoint(driverLocation, routePoints)?.first, point, routePoints)
                ?: emptyList()
        )

        route.add(point)

        // remove adjacent duplicates
        val itRoute = route.listIterator()
        var prev: Location? = null
        while (itRoute.hasNext()) {
            val current = itRoute.next()
            // Near-equal neighbours are removed, keeping the first of each run, so no zero-length
            // MOVE steps are created.
            if (prev != null && MapUtils.isSameLocation(prev, current, 6)) {
                itRoute.remove()
                continue
            }
            prev = current
        }

        // This local list shadows the queue field, which the code below reaches through
        // this@MarkerRouteMotionAnimator.
        val steps = ArrayList<Step>()
        if (withRotation) {
            val rotation = AppUtils.getBearingByCoords(driverLocation.latitude, driverLocation.longitude, point.latitude, point.longitude)
            if (rotation != 0f) {
                if (driverLocation.bearing != 0f) {
                    steps.add(Step(Step.StepType.ROTATE, driverLocation.bearing, driverLocation.bearing * -1))
                } else if (driverLocation.bearing != rotation) {
                    steps.add(Step(Step.StepType.ROTATE, driverLocation.bearing, rotation * -1))
                }
            }
        }
        for (i in 0 until (route.size - 1)) {
            val from = route[i]
            val to = route[i + 1]
            if (withRotation) {
                // Rotation steps store the bearing negated as their target, and a ROTATE is
                // inserted before a segment's MOVE when the last target differs from that
                // segment's bearing.
                val prevRotation = steps.lastOrNull { it.type == Step.StepType.ROTATE }?.to as? Float ?: 0f
                // если отличается угол
                val newRotation = AppUtils.getBearingByCoords(from.latitude, from.longitude, to.latitude, to.longitude)
                if (prevRotation != newRotation) {
                    steps.add(Step(Step.StepType.ROTATE, prevRotation, newRotation * -1))
                }
            }
            steps.add(Step(Step.StepType.MOVE, from, to))
        }

        // Consecutive steps of one type are buffered and flushed when the type changes. A run of
        // ROTATEs becomes one turn from the first step's start to the last step's end. A run of
        // MOVEs is merged where neighbours share a bearing, so A→B, B→C, C→D with B→C and C→D on
        // one bearing becomes A→B, B→D.
        val compressedSteps = ArrayList<Step>()
        val bufferSteps = ArrayList<Step>()
        steps.forEach { step ->
            if (bufferSteps.isNotEmpty() && bufferSteps.last().type != step.type) {
                if (bufferSteps.size == 1) {
                    compressedSteps.addAll(bufferSteps)
                } else {
                    when (bufferSteps.first().type) {
                        Step.StepType.MOVE -> {
                            var lastStep: Step? = null
                            var lastBearing: Float? = null
                            for (i in bufferSteps) {
                                val from = i.from as? Location
                                val to = i.to as? Location
                                val bearing = AppUtils.getBearing(from, to)
                                if (lastBearing == bearing) {
                                    if (lastStep != null) {
                                        lastStep.to = i.to
                                        continue
                                    } else {
                                        lastBearing = bearing
                                    }
                                } else {
                                    lastStep?.let { compressedSteps.add(it) }
                                    lastBearing = bearing
                                }
                                lastStep = i
                            }
                            lastStep?.let { compressedSteps.add(it) }
                        }
                        Step.StepType.ROTATE -> {
                            compressedSteps.add(Step(Step.StepType.ROTATE, bufferSteps.first().from, bufferSteps.last().to))
                        }
                        else -> {
                        }
                    }
                }
                bufferSteps.clear()
                bufferSteps.add(step)
            } else {
                bufferSteps.add(step)
            }
        }
        this@MarkerRouteMotionAnimator.steps.addAll(compressedSteps)
        // The run still in the buffer at the end is appended without merging.
        this@MarkerRouteMotionAnimator.steps.addAll(bufferSteps)

        // A running drain loop reads the queue on every pass, so it picks up the new steps; a new
        // loop is started only when none is active.
        if (!isAnimating()) {
            animationJob = scope.launch(
                context = Dispatchers.Default + CoroutineExceptionHandler { _, e -> e.printStackTrace() }
            ) {
                while (isAnimating() && this@MarkerRouteMotionAnimator.steps.isNotEmpty()) {
                    currentStep = this@MarkerRouteMotionAnimator.steps.first()
                    if (this@MarkerRouteMotionAnimator.steps.size > 0) {
                        this@MarkerRouteMotionAnimator.steps.removeAt(0)
                    }
                    currentStep?.let { animateStep(it) }
                }
            }
        }
    }

    /**
     * Places the marker and applies the bearing as its rotation on the main thread, moving the
     * camera too when following.
     */
    private suspend fun updateDriverMarker(location: Location) {
        withContext(Dispatchers.Main) {
            val pos = MapUtils.locationToMapPos(location)
            marker.setPos(pos)
            marker.rotation = location.bearing
            if (isFollowing) {
                mapView.setFocusPos(pos, 0f)
            }
        }
    }
}
