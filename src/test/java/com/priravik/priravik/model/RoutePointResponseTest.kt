/*
 * Checks three behaviours of RoutePointResponse on one sample point: the title for the current
 * city compared with another city, which differences make two points different, and a parcel round
 * trip.
 */
package com.priravik.priravik.model

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Route points are shown in the order screen, compared when the route changes and handed between
// screens as parcels
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RoutePointResponseTest {

    /**
     * Builds a fresh instance on each call, so tests can copy and compare points without sharing
     * state.
     */
    private fun point() = RoutePointResponse(
        addressId = 12, streetId = 7, house = "5", addressName = "Main st 5", name = "Home",
        comment = "entrance 2", latitude = 55.79, longitude = 49.12, cityId = 1, placeName = "Kazan",
        addressType = RoutePointResponse.AddressType.FullAddress
    )

    @Test
    fun titleNamesThePlaceOnlyForAnotherCity() {
        val point = point()
        // With city 1, the point's own city, only the name shows. With 2 the place name follows
        // after a comma, and when there is no name the address name takes its place.
        assertEquals("Home", point.formatTitle(1))
        assertEquals("Home, Kazan", point.formatTitle(2))
        assertEquals("Main st 5, Kazan", point.copy(name = null).formatTitle(2))
    }

    @Test
    fun samePointIgnoresCommentButNotCoordinates() {
        // Comment and name may differ, but a changed latitude or a null point makes the two points
        // different.
        assertTrue(point().isSameRoutePoint(point().copy(comment = null, name = "Work")))
        assertFalse(point().isSameRoutePoint(point().copy(latitude = 55.8)))
        assertFalse(point().isSameRoutePoint(null))
    }

    @Test
    fun parcelKeepsEveryField() {
        val parcel = Parcel.obtain()
        point().writeToParcel(parcel, 0)
        // The position is reset to 0 so reading starts where writing began.
        parcel.setDataPosition(0)
        // Compared with a new point(), so the check relies on data class equality of every field.
        assertEquals(point(), RoutePointResponse.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }
}
