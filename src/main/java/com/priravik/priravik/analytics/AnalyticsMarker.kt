/*
 * Declares an empty marker interface with no members.
 */
package com.priravik.priravik.analytics

interface AnalyticsMarker
