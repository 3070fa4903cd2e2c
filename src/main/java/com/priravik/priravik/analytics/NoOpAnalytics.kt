/*
 * Declares an AnalyticsMarker type with no members of its own.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.Analytics

class NoOpAnalytics(analytics: Analytics) : AnalyticsMarker
