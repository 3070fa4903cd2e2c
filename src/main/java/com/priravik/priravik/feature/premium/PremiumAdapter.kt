/*
 * Shows a list of promo entries, each row with a cached preview picture and a name, and passes row
 * taps to a PremiumClickListener along with the row's image view. The picture cache is injected
 * from the application component during construction, so the cache must be ready before any row is
 * bound. setPremiumList replaces the whole list and redraws every row. All rows share a single
 * click throttle that reads the adapter's current list at click time.
 */
package com.priravik.priravik.feature.premium

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.cache.PictureCache
import com.priravik.priravik.model.SharePromoResponseEx
import com.priravik.priravik.l.fonts.FontManager
import javax.inject.Inject

class PremiumAdapter(
        private val callback: PremiumClickListener,
        private var premiumList: List<SharePromoResponseEx> = ArrayList()
) : RecyclerView.Adapter<PremiumAdapter.PremiumViewHolder>() {

    /**
     * Filled in by the init block. It is read on every bind, and a cache miss returns null.
     */
    @Inject
    lateinit var pictureCache: PictureCache

    /**
     * A single instance serves all holders, so a tap on any row within 1000 ms of an accepted tap
     * on any row is dropped.
     */
    private val clickThrottle : ClickThrottle = ClickThrottle(1000)

    init {
        PriravikApplication.applicationComponent.inject(this)
    }

    /**
     * The caller's list is held as given, and every row is rebound because nothing reports which
     * items changed.
     */
    fun setPremiumList(premiumList: List<SharePromoResponseEx>) {
        this.premiumList = premiumList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: PremiumViewHolder, position: Int) {
        val premiumResponse = premiumList[position]
        val picture = pictureCache.getPicture(premiumResponse.picturePreview)
        // On a cache miss the old bitmap is cleared, so a recycled holder does not show the previous
        // item's picture.
        if(picture != null) {
            holder.pictureView.setImageBitmap(picture)
        } else {
            holder.pictureView.setImageDrawable(null)
        }
        holder.titleView.text = premiumResponse.name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PremiumViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_premium, parent, false)
        val holder = PremiumViewHolder(view)

        // The listener is set once when the holder is created, so rebinding never adds it again,
        // and the item is looked up at click time.
        holder.itemView.setOnClickListener { clickThrottle.handleClick(holder) }
        return holder
    }

    override fun getItemCount(): Int {
        return premiumList.size
    }

    /**
     * Worked example with an interval of 1000: a click at 5000 is accepted, a click at 5800 is
     * dropped (800 <= 1000), 6000 is dropped (exactly 1000), and 6001 is accepted. Dropped clicks
     * do not move lastClickTime.
     */
    abstract class ThrottledClickHandler(private val intervalMillis: Long) {
        /**
         * This is null until the first accepted click, so the first click always passes.
         */
        private var lastClickTime: Long? = null
        fun handleClick(holder: PremiumViewHolder) {
            // Uptime is monotonic, so a change to the wall clock cannot open or close the window.
            val currentTime = SystemClock.uptimeMillis()
            lastClickTime.let {
                if (it != null && currentTime - it <= intervalMillis) {
                    return
                }
            }

            lastClickTime = currentTime
            onThrottledClick(holder)
        }

        abstract fun onThrottledClick(holder: PremiumViewHolder)
    }

    private inner class ClickThrottle
    /**
     * @param intervalMillis minimum interval between clicks that is accepted
     */
    (intervalMillis: Long) : ThrottledClickHandler(intervalMillis) {
        override fun onThrottledClick(holder: PremiumViewHolder) {
            // This is NO_POSITION when the row was removed or the data changed before layout, and
            // such taps are ignored.
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                // The image view is passed along so the listener can use the tapped row's picture
                // view.
                callback.onPremiumClick(premiumList[position], holder.pictureView)
            }
        }
    }

    class PremiumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val pictureView: ImageView = itemView.findViewById(R.id.premium_picture)
        val titleView: TextView = itemView.findViewById(R.id.premium_title)

        init {
            // The font is applied once per holder, not on every bind.
            FontManager.setMedium(titleView)
        }
    }

    interface PremiumClickListener {

        fun onPremiumClick(sharePromoResponse: SharePromoResponseEx, picture: View)
    }
}
