/*
 * Contract for turning a style URL into a flow of map styles.
 */
package com.priravik.priravik.map.style

import kotlinx.coroutines.flow.Flow

interface MapStyleLoader {

    fun load(url: String): Flow<MapStyle>

}
