/*
 * Wraps a MapView so that the map's own event callbacks are intercepted, the time and kind of the
 * latest map event are recorded, and each event is passed on to one client listener. Touch events
 * drive a two-state flag. The first ACTION_DOWN marks the view active and notifies every
 * registered MapTouchListener. After ACTION_UP or ACTION_CANCEL, a main-thread check runs every
 * 200 ms until the map is STABLE or quiet, then marks it inactive and notifies again. A new down
 * or move cancels any pending check, so an interaction that resumes before the map settles reports
 * no end in between.
 */
package com.priravik.priravik.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import com.rallevia.ui.MapClickInfo
import com.rallevia.ui.MapEventListener
import com.rallevia.ui.MapView

class InteractiveMapView(context: Context): MapView(context) {

    interface MapTouchListener {
        fun onInteractionStart()
        fun onInteractionEnd()
    }

    enum class TouchState {
        ACTIVE,
        INACTIVE
    }

    enum class MapState {
        UNKNOWN,
        IDLE,
        STABLE,
        MOVED
    }

    /**
     * Set only through the overridden setMapEventListener, so callers cannot replace the internal
     * listener installed in init; it only receives what that listener forwards.
     */
    @Volatile private var clientListener: MapEventListener? = null

    @Volatile private var touchState = TouchState.INACTIVE
    /**
     * Time in ms and kind of the most recent map event; it starts as UNKNOWN at construction,
     * which the settle check accepts only once 200 ms have passed since then.
     */
    @Volatile private var lastState = Pair(System.currentTimeMillis(), MapState.UNKNOWN)

    private val handler = Handler(Looper.getMainLooper())
    /**
     * As a set it ignores duplicate listeners; addListener and removeListener return whether the
     * set changed.
     */
    private val listeners = mutableSetOf<MapTouchListener>()

    init {
        super.setMapEventListener(object:MapEventListener() {
            override fun onMapClicked(info: MapClickInfo?) {
                clientListener?.onMapClicked(info)
            }

            override fun onMapIdle() {
                lastState = Pair(System.currentTimeMillis(), MapState.IDLE)
                clientListener?.onMapIdle()
            }

            override fun onMapMoved() {
                lastState = Pair(System.currentTimeMillis(), MapState.MOVED)
                clientListener?.onMapMoved()
            }

            override fun onMapStable() {
                lastState = Pair(System.currentTimeMillis(), MapState.STABLE)

                clientListener?.onMapStable()
            }
        })
    }

    fun addListener(listener: MapTouchListener) = listeners.add(listener)

    fun isActive() = touchState == TouchState.ACTIVE

    fun removeListener(listener: MapTouchListener) = listeners.remove(listener)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Drops any settle check still pending from an earlier lift, so a quick re-touch
                // keeps the interaction going; onInteractionStart fires only on the INACTIVE to
                // ACTIVE change.
                handler.removeCallbacksAndMessages(null)
                if (touchState == TouchState.INACTIVE) {
                    touchState = TouchState.ACTIVE
                    listeners.forEach {
                        it.onInteractionStart()
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Moving keeps cancelling pending checks, so no end can be reported while a finger
                // is still on the map.
                handler.removeCallbacksAndMessages(null)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A lift while already INACTIVE posts no check and sends no notification.
                if (touchState == TouchState.ACTIVE) {
                    // Взаимодействие завершается, когда карта стабилизировалась или перестала двигаться.
                    handler.postDelayed(object: Runnable {
                        override fun run() {
                            // The map counts as settled when it is STABLE, or when its last
                            // event came at least 200 ms ago. Otherwise the check runs again every 200
                            // ms.
                            if (lastState.second == MapState.STABLE ||
                                (System.currentTimeMillis() - lastState.first >= 200)) {
                                // Example: lift at t=0 with the last MOVED event at t=-50; the
                                // check at t=200 sees 250 ms elapsed and ends the interaction,
                                // while a MOVED event at t=150 would delay it to t=400.
                                touchState = TouchState.INACTIVE
                                listeners.forEach {
                                    it.onInteractionEnd()
                                }
                            } else {
                                handler.postDelayed(this,200)
                            }
                        }
                    }, 200)
                }
                // Every action, handled here or not, still goes through the base MapView touch
                // handling, and its result is returned.
                return super.onTouchEvent(event)
            }
        }

        return super.onTouchEvent(event)
    }

    /**
     * Stores the listener instead of handing it to the base class; passing null stops forwarding
     * of map events.
     */
    override fun setMapEventListener(listener: MapEventListener?) {
        clientListener = listener
    }
}
