/*
 * Declares the only tag a server action can carry about its subject.
 */
package com.priravik.priravik.api

/**
 * What a server action is tied to; TRIP marks calls about one trip, whose failure (for example a
 * 404) tells that the trip is gone.
 */
enum class ActionRelation {
    TRIP
}
