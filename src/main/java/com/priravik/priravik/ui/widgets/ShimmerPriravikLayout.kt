/*
 * Fills the shimmer's container with repeated placeholder rows, chosen by a tab index from 0 to 4.
 * Each index maps to its own placeholder layout. Rows are appended rather than replaced, so
 * calling inflatePlaceholders twice doubles them.
 */
package com.priravik.priravik.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.priravik.base.R

class ShimmerPriravikLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ShimmerFrameLayout(context, attrs, defStyleAttr) {

    /**
     * Adds loopCount rows, seven by default. Any other tab value, or a count of zero or less, adds
     * nothing. The container is looked up by id on every pass. If no view has that id, rows are
     * inflated but attached to nothing.
     */
    fun inflatePlaceholders(tab: Int, loopCount: Int = 7) {
        when(tab) {
            0 -> {
                for (i in 0 until loopCount) {
                    View.inflate(context, R.layout.favorite_placeholder, findViewById<LinearLayout>(R.id.shimmer_items_container))
                }
            }
            1 -> {
                for (i in 0 until loopCount) {
                    View.inflate(context, R.layout.feedback_placeholder, findViewById<LinearLayout>(R.id.shimmer_items_container))
                }
            }
            2 -> {
                for (i in 0 until loopCount) {
                    View.inflate(context, R.layout.city_placeholder, findViewById<LinearLayout>(R.id.shimmer_items_container))
                }
            }
            3 -> {
                for (i in 0 until loopCount) {
                    View.inflate(context, R.layout.tariff_category_placeholder, findViewById<LinearLayout>(R.id.shimmer_items_container))
                }
            }
            4 -> {
                for (i in 0 until loopCount) {
                    View.inflate(context, R.layout.trip_placeholder, findViewById<LinearLayout>(R.id.shimmer_items_container))
                }
            }
        }
    }
}
