/*
 * Shows auction offers as cards with car, distance, price and an optional feed time. Each card
 * also shows either accept and decline buttons with a countdown bar, or a waiting panel. Each open
 * offer that is bound gets its own CountDownTimer, stored in its view holder, which drives the
 * progress bar from the session clock and reports expiry to the OfferListener. updateOffers
 * replaces the list through OfferDiffCallback, so row changes are dispatched per item.
 */
package com.priravik.priravik.feature.trip.offers

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.user.auction.AuctionOffer
import com.priravik.priravik.utils.AppRuntime
import com.priravik.priravik.utils.resolveThemeInt
import com.priravik.priravik.view.hide
import com.priravik.priravik.view.show

class OffersAdapter(
    private val context: Context,
    private var offers: List<AuctionOffer>,
    private val listener: OfferListener
) : RecyclerView.Adapter<OffersAdapter.OfferViewHolder>() {

    override fun onBindViewHolder(holder: OfferViewHolder, position: Int) {
        val offer = offers[position]

        holder.carText.text = offer.car
        // Hidden for a null or empty feed time and shown again otherwise, because holders are
        // reused between offers.
        if (offer.feedTime.isNullOrEmpty()) {
            holder.feedTimeText.hide()
        } else {
            holder.feedTimeText.text = offer.feedTime
            holder.feedTimeText.show()
        }
        holder.distanceText.text = offer.distance
        holder.priceText.text = offer.price

        if (!offer.waitingConfirm) {
            holder.waitingPanel.hide()
            holder.acceptButton.show()
            holder.declineButton.show()

            holder.acceptButton.setOnClickListener { listener.onAccept(offer.offerId) }
            holder.declineButton.setOnClickListener { listener.onDecline(offer.offerId) }

            // A reused holder may still be running the timer of the offer it showed before. It is
            // stopped so that the old offer's ticks and timeout no longer reach this row.
            holder.timer?.cancel()
            holder.timer = null

            // Offer times are in seconds, the session clock in milliseconds
            if (offer.timestamp <= AppRuntime.getSessionElapsedMillis() / 1000) {
                // The offer has already expired when bound, so no timer is created and the
                // listener is told at once. This happens again on every rebind of the offer.
                holder.progressBar.hide()
                listener.onTimeout(offer.offerId)
            } else {
                holder.progressBar.show()
                // Example: timestamp 120 s, timeReceived 90 s and a session clock of 100000 ms
                // give max 30000 and progress 20000. The bar therefore starts two thirds full, and
                // the timer counts down 20000 ms in 100 ms ticks.
                val durationMillis = (offer.timestamp - offer.timeReceived) * 1000L
                holder.progressBar.max = durationMillis.toInt()
                holder.progressBar.progress = (offer.timestamp * 1000 - AppRuntime.getSessionElapsedMillis()).toInt()
                holder.timer =
                    object : CountDownTimer(offer.timestamp * 1000 - AppRuntime.getSessionElapsedMillis(), 100) {
                        override fun onTick(millisUntilFinished: Long) {
                            // Remaining milliseconds, on the same scale as max, so the bar empties
                            // as the deadline nears.
                            holder.progressBar.progress = millisUntilFinished.toInt()

                            val colorInt =
                                context.resolveThemeInt(R.attr.SecondaryColor,
                                    ContextCompat.getColor(holder.progressBar.context, R.color.Accent)
                                )

                            // BlendModeColorFilter needs API 29; older versions use the deprecated
                            // PorterDuff overload with the same SRC_IN tint.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                holder.progressBar.progressDrawable?.colorFilter =
                                    BlendModeColorFilter(colorInt, BlendMode.SRC_IN)
                            } else {
                                @Suppress("DEPRECATION")
                                holder.progressBar.progressDrawable?.setColorFilter(
                                    colorInt,
                                    PorterDuff.Mode.SRC_IN
                                )
                            }
                        }

                        // Only reached if no rebind or waiting bind has cancelled this timer
                        // first.
                        override fun onFinish() {
                            listener.onTimeout(offer.offerId)
                        }
                    }
            }

            // Null for an expired offer, which gets no timer, so nothing is restarted for
            // it here.
            holder.timer?.start()
        } else {
            holder.waitingPanel.show()
            holder.acceptButton.hide()
            holder.declineButton.hide()
            holder.progressBar.hide()
            // Stops any countdown left over from when this holder showed an open offer.
            holder.timer?.cancel()
        }

        holder.setWaiting(offer.waitingConfirm)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_offer, parent, false)
        return OfferViewHolder(view)
    }

    override fun onViewRecycled(holder: OfferViewHolder) {
        holder.itemView.clearAnimation()
        super.onViewRecycled(holder)
    }

    fun updateOffers(newOffers: List<AuctionOffer>) {
        // Full refresh when the list turns from empty to non-empty or back
        val shouldNotifyDatasetChanged = (itemCount == 0) != newOffers.isEmpty()

        // Computed against the old list before offers is replaced, since the diff reads both
        // lists.
        val diffCallback = OfferDiffCallback(offers, newOffers)
        val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(diffCallback)

        // Stores a copy, so later changes to the caller's list do not alter what is shown.
        offers = newOffers.toList()
        diffResult.dispatchUpdatesTo(this)

        if (shouldNotifyDatasetChanged) {
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = offers.size

    interface OfferListener {
        fun onAccept(offerId: String)
        fun onDecline(offerId: String)
        fun onTimeout(offerId: String)
    }

    class OfferViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val carText: TextView = itemView.findViewById(R.id.car)
        val feedTimeText: TextView = itemView.findViewById(R.id.feed_time)
        val distanceText: TextView = itemView.findViewById(R.id.distance)
        val priceText: TextView = itemView.findViewById(R.id.price)

        val acceptButton: Button = itemView.findViewById(R.id.accept)
        val declineButton: Button = itemView.findViewById(R.id.decline)
        val progressBar: ProgressBar = itemView.findViewById(R.id.progress)
        val waitingPanel: View = itemView.findViewById(R.id.waiting_panel)

        var timer: CountDownTimer? = null

        init {
            FontManager.applyFontRecursive(acceptButton, declineButton)
            FontManager.setRegular(feedTimeText, distanceText, waitingPanel.findViewById(R.id.waiting_text))
            FontManager.setMedium(priceText)
            FontManager.setBold(carText)
        }

        fun setWaiting(waiting: Boolean) {
            (itemView as CardView).setCardBackgroundColor(
                ContextCompat.getColor(itemView.context, if (waiting) R.color.waiting_confirm_offer_color else R.color.offer_color)
            )
        }
    }
}
