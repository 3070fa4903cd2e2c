/*
 * Shows a list of rides in a RecyclerView, with one card layout for open rides and another for
 * closed ones, chosen per position from isClosed. Each bind clears and refills the route-point
 * rows. For open rides it then lays out the payment block and gives the route rows beside it an
 * end margin. Row clicks and the history popup menu look up the ride from the holder's current
 * position and pass it to RideActionListener. updateRides swaps in a new list and applies the
 * DiffUtil difference to the adapter.
 */
package com.priravik.priravik.ui.adapters

import android.content.Context
import android.os.Build
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.cache.CacheType
import com.priravik.priravik.cache.PictureCache
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.feature.main.trips.TripsDiffCallback
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.order.payment.PaymentsAdapter
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.view.ViewUtils
import javax.inject.Inject

class RidesAdapter
internal constructor(
        private val context: Context,
        private val listener: RideActionListener?,
        rides: List<Status2>?,
        private var cityId: Int
) : RecyclerView.Adapter<RidesAdapter.RideViewHolder>(), View.OnCreateContextMenuListener {

    // Filled by the inject call in init, so it is set before any bind reads it.
    @Inject
    lateinit var pictureCache: PictureCache
    @Inject
    lateinit var authInteractor: AuthInteractor

    // A null list from the caller becomes an empty one, so item count is 0 rather than a crash.
    private var rides: List<Status2> = rides ?: ArrayList()

    // Callbacks for user actions on a row; the listener may be null, in which case clicks and menu
    // actions do nothing.
    interface RideActionListener {

        fun onRideClick(ride: Status2)

        fun onRideMenuShown(ride: Status2)

        fun onRideDelete(ride: Status2)

        // sameDirection is true for the "repeat" menu item and false for "back_route".
        fun onRepeatRoute(rideId: Long, sameDirection: Boolean)

    }

    // Holds the views shared by both layouts. Lookups use as?, so a missing or differently typed
    // view becomes null and later calls on it are skipped.
    open inner class RideViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {
        val dateView: TextView? = view.findViewById<View>(R.id.date) as? TextView
        val statusView: TextView? = view.findViewById<View>(R.id.status) as? TextView
        val routePointsContainer: LinearLayout? = view.findViewById<View>(R.id.route_info_container) as? LinearLayout
    }

    // Holder for open rides. It adds the payment block, whose child views are looked up inside
    // paymentContainer, so all of them are null if that container is absent.
    inner class PaymentRideViewHolder internal constructor(view: View) : RideViewHolder(view) {
        val paymentContainer: ViewGroup? = view.findViewById<View>(R.id.order_payment) as? ViewGroup
        val paymentPrice: TextView?
        val paymentDescription: TextView?
        val paymentDivider: View?
        val paymentsList: RecyclerView?
        var paymentAdapter: PaymentsAdapter? = null

        init {
            paymentPrice = paymentContainer?.findViewById<View>(R.id.order_payment_price) as? TextView
            paymentDescription = paymentContainer?.findViewById<View>(R.id.order_payment_description) as? TextView
            paymentDivider = paymentContainer?.findViewById<View>(R.id.order_payment_divider)
            paymentsList = paymentContainer?.findViewById<View>(R.id.order_payments) as? RecyclerView
            // Fonts are applied once here at creation, not on every bind.
            FontManager.applyFontRecursive(paymentPrice, paymentDescription)
            FontManager.setRegular(statusView)
            FontManager.setBold(dateView)
        }
    }

    inner class HistoryRideViewHolder internal constructor(view: View) : RideViewHolder(view) {
        val dateTimeView: TextView? = view.findViewById<View>(R.id.date_time) as? TextView
        val dotsView: ImageView? = view.findViewById<View>(R.id.dots) as? ImageView
        val voteView: ImageView? = view.findViewById<View>(R.id.vote) as? ImageView

        init {
            FontManager.setMedium(dateTimeView, statusView)
        }

    }

    init {
        // Must run before the first bind, because bindRoutePoints and onBindViewHolder read the
        // lateinit fields it fills.
        PriravikApplication.applicationComponent.inject(this)
        // Stable ids come from getItemId, so every ride id in the list has to be unique.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RideViewHolder {
        var vh: RideViewHolder? = null
        // getItemViewType only returns 0 or 1, so one of the two branches always assigns vh before
        // the final !!.
        if (viewType == 0) {
            // Open order
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ride_current, parent, false)
            val holder = PaymentRideViewHolder(view)
            vh = holder
            view.setOnCreateContextMenuListener(this)
            holder.itemView.setOnClickListener {
                // The position is read when the click happens, not when the holder was bound, so
                // it stays correct after diff updates. NO_POSITION, seen while an item is being
                // removed or laid out, skips the click.
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    listener?.onRideClick(rides[pos])
                }
            }
        } else if (viewType == 1) {
            // Closed order
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ride_history, parent, false)
            val holder = HistoryRideViewHolder(view)
            vh = holder
            holder.itemView.setOnClickListener {
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    listener?.onRideClick(rides[pos])
                }
            }
            // The popup is built on each tap of the dots icon, so visibility of the menu items
            // reflects the ride at that moment.
            holder.dotsView?.setOnClickListener {
                val popupMenu = PopupMenu(context, holder.dotsView)
                popupMenu.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { item ->
                    val pos = holder.adapterPosition
                    if (pos == RecyclerView.NO_POSITION) return@OnMenuItemClickListener false
                    when (item.itemId) {
                        R.id.delete -> {
                            val builder = AlertDialog.Builder(context, R.style.PriravikDialogTheme)
                            builder.setPositiveButton(R.string.Yes) { _, _ ->
                                if (pos < rides.size) {
                                    listener?.onRideDelete(rides[pos])
                                }
                            }
                            builder.setNegativeButton(R.string.No, DismissDialogListener)
                            builder.setMessage(R.string.delete_ride_warning)
                            // Not cancelable, so the dialog only closes through Yes or No.
                            builder.setCancelable(false)
                            builder.show()
                        }
                        R.id.repeat -> listener?.onRepeatRoute(rides[pos].id, true)
                        R.id.back_route -> listener?.onRepeatRoute(rides[pos].id, false)
                        else -> return@OnMenuItemClickListener false
                    }
                    true
                })
                popupMenu.inflate(R.menu.dots_menu_ridetab)
                val pos = holder.adapterPosition
                // If the position is unknown, the back-route item defaults to visible.
                val isReturnRouteAvailable = if (pos != RecyclerView.NO_POSITION) rides[pos].isReturnRouteAvailable else true
                val backRouteItem = popupMenu.menu.findItem(R.id.back_route)
                backRouteItem.isVisible = isReturnRouteAvailable
                FontManager.setMenuFont(popupMenu.menu)
                popupMenu.show()

                // Reported after the popup is shown, and only when the row still maps to a ride.
                if (pos != RecyclerView.NO_POSITION) {
                    listener?.onRideMenuShown(rides[pos])
                }
            }
        }
        return vh!!
    }

    // Chooses the payment layout by count. With more than one payment, the nested list shows them
    // all and the price and divider appear only for a non-empty priceString. With exactly one, the
    // list is hidden and the description shows payments[0]. Afterwards, it offsets route rows so
    // they do not sit under the payment block. It reads routePointsContainer's children, so it
    // must run after bindRoutePoints.
    private fun bindPayments(vh: PaymentRideViewHolder?, ride: Status2) {
        val payments = ride.payment
        if (payments != null && payments.size > 1) {
            vh?.paymentPrice?.text = ride.priceString
            if (!ride.priceString.isNullOrEmpty()) {
                ViewUtils.show(vh?.paymentPrice)
            } else {
                ViewUtils.hide(vh?.paymentPrice)
            }
            if (!ride.priceString.isNullOrEmpty()) {
                ViewUtils.show(vh?.paymentDivider)
            } else {
                ViewUtils.hide(vh?.paymentDivider)
            }
            ViewUtils.hide(vh?.paymentDescription)
            ViewUtils.show(vh?.paymentsList)
            if (vh?.paymentAdapter == null) {
                // The list is copied so the nested adapter does not hold the ride's own list.
                vh?.paymentAdapter = PaymentsAdapter(payments.toMutableList())
                vh?.paymentAdapter?.setHighlightColor(vh?.paymentPrice?.currentTextColor)
                // Vertical scrolling is disabled so the nested list is sized and laid out as part
                // of the card instead of scrolling inside it.
                vh?.paymentsList?.layoutManager = object : LinearLayoutManager(context) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                vh?.paymentsList?.adapter = vh?.paymentAdapter
            } else {
                // vh is non-null here because vh?.paymentAdapter was non-null in the check above.
                vh.paymentAdapter?.setPayments(payments.toMutableList())
            }
        } else {
            ViewUtils.hide(vh?.paymentsList)
            ViewUtils.hide(vh?.paymentDivider)
            if (payments != null && payments.isNotEmpty()) {
                vh?.paymentPrice?.text = ride.priceString
                if (!ride.priceString.isNullOrEmpty()) {
                    ViewUtils.show(vh?.paymentPrice)
                } else {
                    ViewUtils.hide(vh?.paymentPrice)
                }
                ViewUtils.show(vh?.paymentDescription)
                vh?.paymentDescription?.text = payments[0].description
            }
        }
        // The block is measured without constraints so its natural width and height can size the
        // route-row margins below.
        vh?.paymentContainer?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // Route points beside the payment block get an end margin so they do not overlap it
        val cnt = vh?.routePointsContainer?.childCount ?: 0
        var h = 0
        // Heights of route rows are summed, and each row that starts while the sum is still below
        // the payment block's height gets an end margin equal to the block's width. Example: block
        // height 120 and rows of 50 each. Rows 1–3 start at 0, 50 and 100 and get the margin. Row
        // 4 starts at 150 and keeps its previous margin.
        for (idx in 0 until cnt) {
            val v = vh?.routePointsContainer?.getChildAt(idx)
            if (h < (vh?.paymentContainer?.measuredHeight ?: 0)) {
                // Measure view
                v?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                h += v?.measuredHeight ?: 0
                val lp = v?.layoutParams as? ViewGroup.MarginLayoutParams
                if (v != null && lp != null) {
                    // setMarginEnd needs API 17; older devices use the right margin instead, and
                    // setMargins also sets left, top and bottom to 0.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        lp.setMarginEnd(vh?.paymentContainer?.measuredWidth ?: 0)
                    } else {
                        lp.setMargins(0, 0, vh?.paymentContainer?.measuredWidth ?: 0, 0)
                    }
                    // Reassigning layoutParams makes the view take the changed margin into
                    // account.
                    v.layoutParams = lp
                }
            }
        }
    }

    // Rebuilds one row per non-null entry of routeEx. Views are cleared first because holders are
    // recycled and would otherwise keep rows from an earlier ride.
    private fun bindRoutePoints(vh: RideViewHolder?, ride: Status2) {
        vh?.routePointsContainer?.removeAllViews()
        for (idx in 0 until ride.routeEx.size) {
            // Null entries are skipped but still count toward idx, so the white first-point icon
            // appears only when entry 0 is non-null.
            val routePoint: RoutePointResponse = ride.routeEx[idx] ?: continue
            val v = View.inflate(context, R.layout.simple_route_point_layout, null)
            val iconView = v.findViewById<ImageView>(R.id.point_icon)
            val textView = v.findViewById<TextView>(R.id.point_text)
            val commentTextView = v.findViewById<TextView>(R.id.point_comment)
            if (idx == 0) {
                iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_white_dot_12dp))
            } else {
                iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_yellow_dot_12dp))
            }
            if (!ride.isClosed) {
                // Open and closed rides use different text styles for the point title.
                textView.setTextAppearance(context, R.style.CurrentOrderRoutePointText)
                commentTextView.setTextAppearance(context, R.style.CurrentOrderRoutePointCommentText)
            } else {
                textView.setTextAppearance(context, R.style.HistoryRideRoutePointText)
            }
            // The title uses the city id from the current session, not the adapter's cityId field.
            textView.text = routePoint.formatTitle(authInteractor.currentSession.location.cityId)
            FontManager.setRegular(textView)
            commentTextView.setTextAppearance(context, R.style.HistoryRideRoutePointComment)
            vh?.routePointsContainer?.addView(v)
        }
    }

    // Binds by view type: open rides get status, date, route rows and payments; closed rides get
    // short status, date, vote icon and route rows.
    override fun onBindViewHolder(holder: RideViewHolder, position: Int) {
        val vt = getItemViewType(position)
        if (vt == 0) {
            // Current ride
            val pholder = holder as PaymentRideViewHolder
            val ride = rides[position]
            if (ride.statusForDisplay.isNullOrEmpty()) {
                pholder.statusView?.text = ""
                ViewUtils.hide(pholder.statusView)
            } else {
                val pictureUrl = ride.plate?.pictureUrl ?: ""
                // The picture URL is empty when the ride has no plate. The spannable is built
                // twice: with the cached picture for display, and with null for the accessibility
                // description.
                pholder.statusView?.setText(ride.buildStatusSpannable(context, pictureCache.getOrDownloadPicture(pictureUrl, CacheType.PRIMARY)), TextView.BufferType.SPANNABLE)
                pholder.statusView?.contentDescription = ride.buildStatusSpannable(context, null)
                ViewUtils.show(pholder.statusView)
            }
            // The date is hidden when either dateEx or date is empty, though only date is shown.
            if (ride.dateEx.isNullOrEmpty() || ride.date.isNullOrEmpty()) {
                pholder.dateView?.text = ""
                pholder.dateView?.let { ViewUtils.hide(it) }
            } else {
                pholder.dateView?.text = ride.date
                pholder.dateView?.let { ViewUtils.show(it) }
            }
            bindRoutePoints(pholder, ride)
            bindPayments(pholder, ride)
        } else if (vt == 1) {
            // Ride from history
            val hholder = holder as HistoryRideViewHolder
            val ride = rides[position]
            if (ride.statusForDisplay.isNullOrEmpty()) {
                hholder.statusView?.text = ""
                ViewUtils.hide(hholder.statusView)
            } else {
                hholder.statusView?.text = ride.statusShortForDisplay
                ViewUtils.show(hholder.statusView)
            }
            if (ride.date.isNullOrEmpty()) {
                hholder.dateTimeView?.text = ""
                ViewUtils.hide(hholder.dateTimeView)
            } else {
                hholder.dateTimeView?.text = ride.date
                ViewUtils.show(hholder.dateTimeView)
            }

            // A positive review takes precedence over a negative one. With neither, the drawable
            // is cleared so a recycled holder does not keep an old icon.
            if (!ride.positiveReview.isNullOrEmpty()) {
                hholder.voteView?.setImageResource(R.drawable.ic_thumb_up_grey600_18dp)
            } else if (!ride.negativeReview.isNullOrEmpty()) {
                hholder.voteView?.setImageResource(R.drawable.ic_thumb_down_grey600_18dp)
            } else {
                hholder.voteView?.setImageDrawable(null)
            }
            bindRoutePoints(hholder, ride)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Closed rides map to type 1 (history layout), all others to type 0 (current layout).
        return if (rides[position].isClosed) 1 else 0
    }

    override fun getItemCount(): Int {
        return rides.size
    }

    override fun getItemId(position: Int): Long {
        // Used as the stable id enabled in init.
        return rides[position].id
    }

    // Returns true when the new list or city id produced any insert, remove, move or change. The
    // diff is computed synchronously on the caller's thread, with move detection off.
    fun updateRides(newRides: List<Status2>, newCityId: Int): Boolean {
        var hasChanges = false
        val result = DiffUtil.calculateDiff(TripsDiffCallback(rides, newRides, cityId, newCityId), false)
        // This first pass only records whether the diff contains any update; nothing is sent to
        // the adapter yet.
        result.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {
                hasChanges = true
            }

            override fun onRemoved(position: Int, count: Int) {
                hasChanges = true
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                hasChanges = true
            }

            override fun onChanged(position: Int, count: Int, payload: Any?) {
                hasChanges = true
            }
        })
        // Fields are replaced before dispatching to the adapter, because the notify calls can
        // trigger binds that read rides. Without changes, the new list is still stored, just
        // without notifying.
        cityId = newCityId
        rides = newRides
        if (hasChanges) {
            // The same DiffResult is replayed, this time as notify calls on this adapter.
            result.dispatchUpdatesTo(this)
        }
        return hasChanges
    }

    // Registered on open-ride rows in onCreateViewHolder; this implementation adds no items to the
    // menu.
    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {

    }

}
