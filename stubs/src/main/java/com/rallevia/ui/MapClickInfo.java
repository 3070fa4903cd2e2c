// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.ui;

/** Details of a click on the map. */
public class MapClickInfo {
}
