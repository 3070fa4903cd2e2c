package com.priravik.priravik.interactor

/**
 * Stages of location tracking, listed in the order they normally occur.
 */
enum class TrackingState {
    STARTED,

    LOCATION_RECEIVED,

    STOPPED
}
