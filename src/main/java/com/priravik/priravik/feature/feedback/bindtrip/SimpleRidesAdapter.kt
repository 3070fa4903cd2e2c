/*
 * Renders trips as two kinds of row. Open rides use a current-ride layout with a status spannable
 * that embeds a plate picture, plus a payment block. Closed rides use a history layout with status
 * text, date and a review thumb. getItemViewType picks the kind from isClosed, and
 * onCreateViewHolder builds the matching holder with a click handler. onBindViewHolder fills the
 * holder, then rebuilds the route points and, for current rides, the payments. replaceTrips
 * overwrites the adapter's list in place. PictureCache and AuthInteractor are injected from the
 * application component at construction.
 */
package com.priravik.priravik.feature.feedback.bindtrip

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.cache.CacheType
import com.priravik.priravik.cache.PictureCache
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.order.payment.PaymentsAdapter
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.view.applyTextAppearance
import com.priravik.priravik.view.hide
import com.priravik.priravik.view.setVisible
import com.priravik.priravik.view.show
import javax.inject.Inject

/**
 * replaceTrips clears and refills rides, so the list object passed in here is modified in place.
 */
class SimpleRidesAdapter(
    private val rides: MutableList<Status2>,
    private val context: Context,
    private val callback: OnRideClickListener
) : RecyclerView.Adapter<SimpleRidesAdapter.BaseViewHolder>() {

    interface OnRideClickListener {
        fun onRideClick(id: Long)
    }

    /**
     * Filled by the init block, not by the constructor's caller.
     */
    @Inject
    lateinit var pictureCache: PictureCache

    @Inject
    lateinit var authInteractor: AuthInteractor

    /**
     * Both row layouts must contain the status and route_info_container ids, because either holder
     * looks them up here.
     */
    open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val statusView: TextView = itemView.findViewById(R.id.status)
        val routeContainer: LinearLayout = itemView.findViewById(R.id.route_info_container)

        init {
            FontManager.setRegular(statusView)
        }
    }

    class CurrentRideViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val paymentContainer: ViewGroup = itemView.findViewById(R.id.order_payment)
        val priceView: TextView = itemView.findViewById(R.id.order_payment_price)
        val descriptionView: TextView = itemView.findViewById(R.id.order_payment_description)
        val paymentsList: RecyclerView = itemView.findViewById(R.id.order_payments)
        /**
         * Created on the first bind that has more than one payment, then reused when the holder is
         * rebound.
         */
        var paymentAdapter: PaymentsAdapter? = null

        init {
            FontManager.applyFontRecursive(priceView, descriptionView)
        }
    }

    class HistoryRideViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val dateTimeView: TextView = itemView.findViewById(R.id.date_time)
        val voteView: ImageView = itemView.findViewById(R.id.vote)

        init {
            FontManager.setMedium(dateTimeView)
        }
    }

    init {
        // Must run before any bind, since binding reads authInteractor and pictureCache.
        PriravikApplication.applicationComponent.inject(this)
    }

    /**
     * Three cases. With 3 payments, the price and the payment list show. With 1 payment, the price
     * and payments[0]'s description show. With a null or empty list, both texts are cleared and
     * hidden.
     */
    private fun bindPayments(holder: CurrentRideViewHolder, ride: Status2) {
        val payments = ride.payment
        if (payments != null && payments.size > 1) {
            holder.priceView.text = ride.priceString
            holder.priceView.setVisible(!ride.priceString.isNullOrBlank())
            holder.descriptionView.hide()
            holder.paymentsList.show()
            // The first time, this builds the nested adapter and a layout manager that never
            // scrolls vertically, so the payment list does not scroll inside the row. Later binds
            // only swap the data.
            if (holder.paymentAdapter == null) {
                // toList() gives the nested adapter a copy, not the ride's own list.
                holder.paymentAdapter = PaymentsAdapter(payments.toList())
                holder.paymentsList.layoutManager = object : LinearLayoutManager(context) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                holder.paymentsList.adapter = holder.paymentAdapter
            } else {
                holder.paymentAdapter?.setPayments(payments.toList())
            }
        } else {
            holder.paymentsList.hide()
            // This branch also covers a null or empty payment list.
            if (payments != null && payments.isNotEmpty()) {
                holder.priceView.text = ride.priceString
                holder.priceView.setVisible(!ride.priceString.isNullOrBlank())
                holder.descriptionView.show()
                holder.descriptionView.text = payments[0].description
            } else {
                // Clearing and hiding both views keeps a recycled holder from showing a previous
                // ride's price.
                holder.priceView.text = ""
                holder.priceView.hide()
                holder.descriptionView.text = ""
                holder.descriptionView.hide()
            }
        }

        // Shift the top route points aside so they don't overlap the payment block
        holder.paymentContainer.measure(0, 0)
        var childrenHeight = 0
        // measure(0, 0) passes UNSPECIFIED specs, so these are the block's unconstrained width and
        // height.
        val containerWidth = holder.paymentContainer.measuredWidth
        for (i in 0 until holder.routeContainer.childCount) {
            val pointView = holder.routeContainer.getChildAt(i)

            // Points get an end margin as long as the height added so far is below the block's
            // height. With a 60px block and 40px points, the first point (0 < 60) and second (40 <
            // 60) are shifted; the third (80 < 60 fails) is not.
            if (childrenHeight < holder.paymentContainer.measuredHeight) {
                pointView.measure(0, 0)
                childrenHeight += pointView.measuredHeight

                val lp = pointView.layoutParams
                if (lp is ViewGroup.MarginLayoutParams) {
                    val mlp = lp

                    // marginEnd exists from API 17. Older devices use the right margin, and
                    // setMargins also zeroes the other three margins.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        mlp.marginEnd = containerWidth
                    } else {
                        mlp.setMargins(0, 0, containerWidth, 0)
                    }

                    // Reassigning the params makes the view request a new layout with the margin.
                    pointView.layoutParams = mlp
                }
            }
        }
    }

    /**
     * Rebuilds every point view from scratch on each bind: it removes the old views, then inflates
     * one per routeEx entry.
     */
    private fun bindRoutePoints(holder: BaseViewHolder, item: Status2) {
        holder.routeContainer.removeAllViews()

        val routePointsCount = item.routeEx.size
        for (i in 0 until routePointsCount) {
            // Every routeEx entry must be non-null; otherwise !! throws.
            val routePoint = item.routeEx[i]!!

            val pointView = View.inflate(context, R.layout.simple_route_point_layout, null)
            val pointIconView = pointView.findViewById<ImageView>(R.id.point_icon)
            val pointTextView = pointView.findViewById<TextView>(R.id.point_text)
            val pointCommentView = pointView.findViewById<TextView>(R.id.point_comment)
            // The first point gets the white dot and every later point the yellow one.
            val pointImageRes = if (i == 0) R.drawable.ic_white_dot_12dp else R.drawable.ic_yellow_dot_12dp

            if (!item.isClosed) {
                pointTextView.applyTextAppearance(R.style.CurrentOrderRoutePointText)
                pointCommentView.applyTextAppearance(R.style.CurrentOrderRoutePointCommentText)
            } else {
                pointTextView.applyTextAppearance(R.style.HistoryRideRoutePointText)
            }

            pointIconView.setImageDrawable(ContextCompat.getDrawable(context, pointImageRes))
            // The title is formatted against the current session's city id.
            pointTextView.text = routePoint.formatTitle(authInteractor.currentSession.location.cityId)
            TextViewCompat.setTextAppearance(
                pointTextView,
                if (item.isClosed)
                    R.style.HistoryRideRoutePointText
                else
                    R.style.CurrentOrderRoutePointText
            )
            FontManager.setRegular(pointTextView, pointCommentView)

            holder.routeContainer.addView(pointView)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The casts below rely on onCreateViewHolder having built the holder type that matches
        // this view type.
        val viewType = getItemViewType(position)
        val ride = rides[position]

        if (viewType == TYPE_HISTORY) {
            val historyHolder = holder as HistoryRideViewHolder

            // Visibility is decided by statusForDisplay, but the text shown is
            // statusShortForDisplay.
            if (ride.statusForDisplay.isNullOrBlank()) {
                historyHolder.statusView.text = ""
                historyHolder.statusView.hide()
            } else {
                historyHolder.statusView.text = ride.statusShortForDisplay
                historyHolder.statusView.show()
            }

            if (ride.date.isNullOrBlank()) {
                historyHolder.dateTimeView.text = ""
                historyHolder.dateTimeView.hide()
            } else {
                historyHolder.dateTimeView.text = ride.date
                historyHolder.dateTimeView.show()
            }

            // A positive review wins when both reviews are set.
            if (!ride.positiveReview.isNullOrBlank()) {
                historyHolder.voteView.setImageResource(R.drawable.ic_thumb_up_grey600_18dp)
            } else if (!ride.negativeReview.isNullOrBlank()) {
                historyHolder.voteView.setImageResource(R.drawable.ic_thumb_down_grey600_18dp)
            } else {
                // Clearing the image keeps a recycled row from showing another ride's thumb.
                historyHolder.voteView.setImageDrawable(null)
            }

            bindRoutePoints(holder, ride)
        }

        if (viewType == TYPE_CURRENT) {
            val currentHolder = holder as CurrentRideViewHolder

            if (ride.statusForDisplay.isNullOrBlank()) {
                currentHolder.statusView.text = ""
                currentHolder.statusView.hide()
            } else {
                // A ride with no plate or no picture URL passes an empty URL to the cache.
                val plateUrl = ride.plate?.pictureUrl ?: ""
                currentHolder.statusView.setText(
                    ride.buildStatusSpannable(
                        context,
                        pictureCache.getOrDownloadPicture(plateUrl, CacheType.PRIMARY)
                    ),
                    TextView.BufferType.SPANNABLE
                )
                // Built with no picture, this gives the accessibility description the status text
                // alone.
                currentHolder.statusView.contentDescription = ride.buildStatusSpannable(context, null)
                currentHolder.statusView.show()
            }

            bindRoutePoints(holder, ride)
            // Must follow bindRoutePoints, because it measures and adds margins to the point views
            // that call just inflated.
            bindPayments(currentHolder, ride)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Any view type other than TYPE_CURRENT gets a history holder.
        val b = if (viewType == TYPE_CURRENT) {
            CurrentRideViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.simple_ride_current, parent, false))
        } else {
            HistoryRideViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.simple_ride_history, parent, false))
        }

        b.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // adapterPosition is NO_POSITION while the row is being removed or the data is
                // pending. The id is read from rides at click time, so it reflects the current
                // list.
                if (b.adapterPosition != RecyclerView.NO_POSITION) {
                    callback.onRideClick(rides[b.adapterPosition].id)
                }
            }
        })

        return b
    }

    /**
     * Replaces the contents in place, then rebinds every row, since no per-item changes are
     * computed.
     */
    fun replaceTrips(trips: MutableList<Status2>) {
        rides.clear()
        rides.addAll(trips)

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return rides.size
    }

    override fun getItemViewType(position: Int): Int {
        val ride = rides[position]
        // The row kind depends only on isClosed.
        return if (ride.isClosed) TYPE_HISTORY else TYPE_CURRENT
    }
}

/**
 * View-type values shared by getItemViewType, onCreateViewHolder and onBindViewHolder.
 */
private const val TYPE_CURRENT = 0
private const val TYPE_HISTORY = 1
