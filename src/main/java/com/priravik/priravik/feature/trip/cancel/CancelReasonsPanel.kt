/*
 * Shows a bottom-sheet list of trip cancellation reasons supplied by an injected presenter, plus
 * an optional header with an action button, and reports choices to a listener. initComponent must
 * fill the injected fields before onCreate, which attaches the presenter with the fragment
 * arguments. The presenter then drives the view through showLoading, showCancelReasons,
 * showHeader, hideProgress and onError. A reason click, a header click and an error each hide the
 * bottom sheet. A "close" entry is always appended to the list; analytics sees it, the listener
 * never does.
 */
package com.priravik.priravik.feature.trip.cancel

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.base.R
import com.priravik.priravik.analytics.OrderSelectionCallback
import com.priravik.priravik.cache.CacheType
import com.priravik.priravik.cache.PictureCache
import com.priravik.priravik.di.component.TripRatingInjector
import com.priravik.priravik.di.factory.CancelReasonsModule
import com.priravik.priravik.dialogs.BaseFragment2
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.ui.adapters.BaseAdapter
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.view.ViewUtils

import javax.inject.Inject

class CancelReasonsPanel: BaseFragment2(), CancelReasonsView {
    interface CancelReasonsListener {
        fun onReasonSelected(reason: KeyValue)
        fun onLoadFailed()
        fun onHeaderAction(type: HeaderAction, payload: Any?)
    }

    lateinit var cancelReasonsPanelComponent: TripRatingInjector

    @Inject
    lateinit var cancelReasonsPanelPresenter: CancelReasonsPresenter

    @Inject
    lateinit var pictureCache: PictureCache

    @Inject
    lateinit var analytics: OrderSelectionCallback

    var listener: CancelReasonsListener? = null

    private var sizeAnimator: ValueAnimator? = null

    companion object {
        private const val CLOSE_REASON = "close"

        /**
         * A null rideId is stored as -1 under "extraTripId", so the argument is always present for
         * the presenter.
         */
        fun create(rideId: Long?): CancelReasonsPanel {
            return CancelReasonsPanel().apply {
                val b = Bundle()
                b.putLong("extraTripId", rideId ?: -1)
                arguments = b
            }
        }
    }

    /**
     * Installs a new adapter on every call; isFirst selects the expanding-height animation,
     * otherwise the list is simply made visible.
     */
    private fun populateReasons(reasonsList: List<KeyValue>, isFirst: Boolean) {
        recyclerView().adapter = BaseAdapter(reasonsList, object : BaseAdapter.ItemClickListener {
            override fun onItemClick(item: KeyValue) {
                // Analytics records every click, including the close entry, before the listener
                // filter below.
                analytics.onOrderSelected(item, cancelReasonsPanelPresenter.getCancelReasons())
                if (CLOSE_REASON != item.key) {
                    listener?.onReasonSelected(item)
                }
                bottomSheetBehavior()?.state = BottomSheetBehavior.STATE_HIDDEN
            }
        })
        if (isFirst) {
            ViewUtils.hide(progressView())
            // resize
            recyclerView().measure(0, 0)
            val curSize = recyclerView().measuredHeight
            recyclerView().layoutParams.height = 0
            recyclerView().requestLayout()

            ViewUtils.show(recyclerView())
            // Cancelling any earlier run stops its updates before the new animator replaces it in
            // sizeAnimator.
            sizeAnimator?.cancel()
            sizeAnimator = ValueAnimator.ofInt(0, curSize).apply {
                interpolator = androidx.interpolator.view.animation.LinearOutSlowInInterpolator()
                duration = resources.getInteger(android.R.integer.config_longAnimTime).toLong()
                addUpdateListener { animation ->
                    val layoutParams = recyclerView().layoutParams
                    layoutParams.height = animation.animatedValue as Int
                    recyclerView().requestLayout()
                }
                addListener(object: AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Restores WRAP_CONTENT so later content changes can resize the list;
                        // without it, a list that animated to 600 px would stay fixed at 600 px.
                        recyclerView().layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        recyclerView().requestLayout()
                    }
                })
            }
            sizeAnimator?.start()
        } else {
            ViewUtils.show(recyclerView())
        }
    }

    override fun onError(e: Exception?) {
        super.onError(e)
        listener?.onLoadFailed()
        bottomSheetBehavior()?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    override fun showCancelReasons(list: List<KeyValue>?) {
        // A null list still yields a one-item list holding only the close entry, labelled with
        // R.string.back.
        val reasonsList = ArrayList<KeyValue>()
        if (list != null) {
            reasonsList.addAll(list)
        }

        reasonsList.add(KeyValue(CLOSE_REASON, getString(R.string.back)))
        // isFirst is true only while there is no adapter or it holds zero items. Every fill adds
        // the close entry, so only the first fill animates and later refreshes just swap the
        // adapter.
        populateReasons(reasonsList, recyclerView().adapter == null || recyclerView().adapter?.itemCount == 0)
    }

    override fun showLoading() {
        ViewUtils.show(progressView())
    }

    override fun hideProgress() {
        ViewUtils.hide(progressView())
    }

    override fun hideSpeedUpButton() {
        headerContainer().removeAllViews()
    }

    @SuppressLint("InflateParams")
    override fun showHeader(picture: String?, title: String, subtitle: String, button: String, type: HeaderAction, payload: Any) {
        // Clearing the container first leaves at most one header after each call.
        hideSpeedUpButton()

        val root = View.inflate(context, R.layout.view_cancel_reason_header, null)
        val ivIcon = root.findViewById<ImageView>(R.id.ivIcon)
        val tvTitle = root.findViewById<TextView>(R.id.tvTitle)
        val tvSubtitle = root.findViewById<TextView>(R.id.tvSubtitle)
        val bAction = root.findViewById<Button>(R.id.bAction)

        FontManager.setBold(tvTitle)
        FontManager.setRegular(bAction, tvSubtitle)

        tvTitle?.text = title
        tvSubtitle?.text = subtitle

        bAction?.text = button
        if (!picture.isNullOrEmpty()) {
            // The icon is shown only when this call returns a bitmap; a null result keeps it
            // hidden.
            val bitmap = pictureCache.getOrDownloadPicture(picture, CacheType.PRIMARY)
            if (bitmap != null) {
                ivIcon.setImageBitmap(bitmap)
                ViewUtils.show(ivIcon)
            } else {
                ViewUtils.hide(ivIcon)
            }
        } else {
            ViewUtils.hide(ivIcon)
        }
        bAction?.setOnClickListener {
            // The sheet is hidden before the listener gets the type and payload captured from this
            // showHeader call.
            bottomSheetBehavior()?.state = BottomSheetBehavior.STATE_HIDDEN
            listener?.onHeaderAction(type, payload)
        }

        headerContainer().addView(root)
    }

    override fun initComponent() {
        super.initComponent()
        // Must run before onCreate, which calls attach on the presenter injected here.
        cancelReasonsPanelComponent = component.tripRatingComponent(CancelReasonsModule(requireContext(), this))
        cancelReasonsPanelComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments carry extraTripId, which is -1 when create received no ride id.
        cancelReasonsPanelPresenter.attach(this, arguments)

        titleView().setText(R.string.selectCancelReason)
    }

    override fun onDetach() {
        // Clearing the listener means later presenter callbacks reach no host.
        listener = null
        super.onDetach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The arguments, including extraTripId, are merged into the saved state before the
        // superclass adds its own entries.
        arguments?.let {
            outState.putAll(it)
        }
        super.onSaveInstanceState(outState)
    }
}
