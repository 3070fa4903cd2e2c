/*
 * Puts a shimmer loading state in front of the parent's empty-state logic. When loading applies,
 * the shimmer shows while the list and the empty view hide. Otherwise the shimmer hides and the
 * parent's empty check decides what shows. The forceShow and forceHide flags steer this choice and
 * take effect only at the next adapter change or setAdapter.
 */
package com.priravik.priravik.ui.widgets

import android.content.Context
import android.util.AttributeSet
import com.priravik.priravik.view.hide
import com.priravik.priravik.view.invisible
import com.priravik.priravik.view.show

class RecyclerViewLoadingSupport @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerViewEmptySupport(context, attrs, defStyle) {

    fun setLoadingView(loadingView: ShimmerPriravikLayout) {
        this.loadingView = loadingView
    }

    private fun showLoading() {
        loadingView?.show()
        customEmptyView?.hide()
        this@RecyclerViewLoadingSupport.invisible()
    }

    private fun showContent() {
        loadingView?.hide()
        this@RecyclerViewLoadingSupport.show()
        super.updateEmptyState()
    }

    /**
     * Without both an adapter and a loading view, nothing changes at all, not even the empty view,
     * because the parent check is reached only through showContent.
     */
    override fun updateEmptyState() {
        val adapter = adapter
        if (adapter != null && loadingView != null) {
            // With the defaults, forceHide true and forceShow false, neither clause holds, so
            // content shows. An empty adapter shows the loader only once forceHide is false, and a
            // filled adapter only once forceShow is true.
            if ((adapter.itemCount == 0 && !forceHide) || (adapter.itemCount != 0 && forceShow)) {
                showLoading()
            } else {
                showContent()
            }
        }

    }

    private var loadingView: ShimmerPriravikLayout? = null
    private var forceShow: Boolean = false
    private var forceHide: Boolean = true

    fun setForceShow(forceShow: Boolean) {
        this.forceShow = forceShow
    }

    fun setForceHide(forceHide: Boolean) {
        this.forceHide = forceHide
    }
}
