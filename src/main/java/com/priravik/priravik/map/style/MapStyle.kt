/*
 * Wraps the map style's binary data, which may be absent.
 */
package com.priravik.priravik.map.style

import com.rallevia.core.BinaryData

data class MapStyle(val binaryData: BinaryData?)
