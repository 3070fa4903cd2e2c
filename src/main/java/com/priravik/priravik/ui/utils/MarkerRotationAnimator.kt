/*
 * Animates a map marker from one bearing and location to another, turning first and then moving.
 * animate picks the shorter turn direction, builds rotation and position animators that each run a
 * 0-to-1 fraction, and chains them so movement starts when rotation ends. If the bearings match,
 * only the position animates, and only when the locations differ. The target bearing and endpoints
 * are kept in fields so cancelAnimation can stop both animators and optionally snap the marker to
 * the target.
 */
package com.priravik.priravik.ui.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.location.Location
import com.rallevia.vectorelements.Marker
import com.priravik.priravik.location.map.MapUtils
import kotlin.math.abs
import kotlin.math.min

class MarkerRotationAnimator(val marker: Marker) {
    private var positionAnimator: ValueAnimator? = null
    private var rotationAnimator: ValueAnimator? = null
    /**
     * True while either animator runs; a position animator still waiting for rotation to finish
     * does not count.
     */
    val isAnimating: Boolean
        @Synchronized get() {
            return rotationAnimator?.isRunning == true || positionAnimator?.isRunning == true
        }

    var fromLocation: Location? = null
        @Synchronized get
        private set
    var toLocation: Location? = null
        @Synchronized get
        private set
    /**
     * Final bearing of the current animation; position updates and cancelAnimation(jumpToTarget =
     * true) apply it to the marker.
     */
    private var targetBearing: Float? = null

    @Synchronized
    fun animate(dataset: Dataset) {
        // Stops the old animators before the fields are replaced; otherwise they would keep
        // writing to the marker.
        if (isAnimating) {
            cancelAnimation()
        }

        targetBearing = dataset.toBearing

        val am = ValueAnimator.ofFloat(0f, 1f)

        // Distances going up and going down from fromBearing, each wrapped by totalBearing: from
        // 350 to 10 gives 359 - 350 + 10 = 19 upward, and 350 + 349 = 699, wrapped to 340,
        // downward.
        val counteDistanceTrigonometric =
            totalBearing - dataset.fromBearing + dataset.toBearing
        val counteDistanceTrigonometricNormalized =
            if (counteDistanceTrigonometric >= totalBearing) counteDistanceTrigonometric - totalBearing else counteDistanceTrigonometric

        val counteDistanceAntiTrigonometric =
            dataset.fromBearing + (totalBearing - dataset.toBearing)
        val counteDistanceAntiTrigonometricNormalized =
            if (counteDistanceAntiTrigonometric >= totalBearing) counteDistanceAntiTrigonometric - totalBearing else counteDistanceAntiTrigonometric
        val shortestBearingDiff =
            min(
                counteDistanceTrigonometricNormalized,
                counteDistanceAntiTrigonometricNormalized
            )
        // Turns shorter than 90 use a quarter of bearingDurationMillis, so the 19-degree turn
        // above gets the short duration.
        am.duration =
            if (shortestBearingDiff < 90) dataset.bearingDurationMillis / 4 else dataset.bearingDurationMillis

        rotationAnimator = am
        am.addUpdateListener { valueAnimator ->
                marker.rotation =
                    if (dataset.fromBearing != dataset.toBearing) {
                        val cDistTrig =
                            totalBearing - dataset.fromBearing + dataset.toBearing
                        val cDistTrigNorm =
                            if (cDistTrig >= totalBearing) cDistTrig - totalBearing else cDistTrig

                        val cDistAntiTrig =
                            dataset.fromBearing + (totalBearing - dataset.toBearing)
                        val cDistAntiTrigNorm =
                            if (cDistAntiTrig >= totalBearing) cDistAntiTrig - totalBearing else cDistAntiTrig

                        if (cDistTrigNorm <= cDistAntiTrigNorm) { // trigonometric
                            // The fraction scales the distance and the sum wraps, so 350 + 19 *
                            // 0.5 = 359.5 becomes 0.5.
                            val movAngle =
                                (cDistTrigNorm * (valueAnimator.animatedValue as Float))
                            (dataset.fromBearing + movAngle).run {
                                if (this >= totalBearing) this - totalBearing else this
                            }
                        } else {
                            // From 10 to 350 the downward distance is 19, and at fraction 1 the
                            // value 10 - 19 = -9 wraps to 359 - 9 = 350.
                            val movAngle =
                                (cDistAntiTrigNorm * (valueAnimator.animatedValue as Float))
                            (dataset.fromBearing - movAngle).run {
                                if (this < 0) totalBearing - abs(this) else this
                            }
                        }
                    } else dataset.toBearing
            }

        fromLocation = dataset.fromLocation
        toLocation = dataset.toLocation
        positionAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = dataset.locationDurationMillis
        }

        positionAnimator?.addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Float
                // Linear interpolation by the fraction, so longitude 10 to 12 at 0.25 gives 10.5.
                val lng = dataset.fromLocation.longitude +
                        (dataset.toLocation.longitude - dataset.fromLocation.longitude) * value
                val lat = dataset.fromLocation.latitude +
                        (dataset.toLocation.latitude - dataset.fromLocation.latitude) * value
                val loc = MapUtils.createLocation(lng,lat)
                marker.pos = MapUtils.locationToMapPos(loc)

                // Pins the heading to the target on every frame while the marker moves.
                targetBearing?.also {
                    marker.rotation = it
                }
            }

        when {
            dataset.fromBearing != dataset.toBearing -> {
                // Movement starts from the rotation's end callback, so the marker turns before it
                // moves.
                rotationAnimator?.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        positionAnimator?.start()
                    }
                })
                rotationAnimator?.start()
            }
            !MapUtils.isSameLocation(dataset.fromLocation, dataset.toLocation, 6, false, false) -> {
                // Bearing unchanged: only the position is animated
                positionAnimator?.start()
            }
        }
    }

    @Synchronized
    fun cancelAnimation(jumpToTarget: Boolean = false) {
        // Rotation is cancelled first because Android also calls onAnimationEnd on cancel, which
        // starts the position animator; the next line cancels that again.
        rotationAnimator?.cancel()
        positionAnimator?.cancel()
        // Before the first animate call, targetBearing and toLocation are null, so nothing is set.
        if (jumpToTarget) {
            targetBearing?.also {
                marker.rotation = it
            }

            toLocation?.also {
                marker.pos = MapUtils.locationToMapPos(it)
            }
        }
    }

    data class Dataset(
        val fromBearing: Float,
        val toBearing: Float,
        val fromLocation: Location,
        val toLocation: Location,
        val bearingDurationMillis: Long,
        val locationDurationMillis: Long
    )
}

/**
 * Modulus for all bearing wrapping in this file.
 */
private const val totalBearing = 359f
