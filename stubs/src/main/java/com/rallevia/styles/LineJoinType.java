// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.styles;

/** How line segments are joined. */
public enum LineJoinType {
    LINE_JOIN_TYPE_ROUND
}
