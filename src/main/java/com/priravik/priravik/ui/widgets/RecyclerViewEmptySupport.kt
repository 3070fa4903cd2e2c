/*
 * Makes a RecyclerView trade places with a caller-supplied empty view whenever its adapter has no
 * items. Each adapter passed to setAdapter or setAdapterWithObserver gets the same EmptyObserver,
 * so full changes, inserts and removals rerun updateEmptyState, which subclasses may override.
 * Nothing changes until both an adapter and an empty view are set. The empty view should therefore
 * be set before the adapter if the first state matters.
 */
package com.priravik.priravik.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.view.hide
import com.priravik.priravik.view.invisible
import com.priravik.priravik.view.show

open class RecyclerViewEmptySupport : RecyclerView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    protected var emptyObserver: AdapterDataObserver = EmptyObserver()

    /**
     * Item moves and range changes are not overridden, so they leave the visibility as it was.
     */
    protected inner class EmptyObserver : AdapterDataObserver() {
        override fun onChanged() {
            updateEmptyState()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            updateEmptyState()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            updateEmptyState()
        }
    }

    protected open fun updateEmptyState() {
        val adapter = adapter
        if (adapter != null && customEmptyView != null) {

            if (adapter.itemCount == 0) {
                customEmptyView?.show()
                // The list becomes invisible rather than gone, so it keeps its space in the
                // layout.
                this@RecyclerViewEmptySupport.invisible()
            } else {
                customEmptyView?.hide()
                this@RecyclerViewEmptySupport.show()
            }
        }

    }

    fun setAdapterWithObserver(
        adapter: Adapter<*>?,
        updateState:Boolean
    ) {
        // Registering the same observer twice on one adapter throws, and that exception is caught
        // here.
        super.setAdapter(adapter)
        try {
            adapter?.registerAdapterDataObserver(emptyObserver)
        } catch (e: Throwable) {
        }
        // With updateState false, visibility stays as it is until the adapter reports a change.
        if (updateState) {
            emptyObserver.onChanged()
        }
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        setAdapterWithObserver(adapter, true)
    }

    protected var customEmptyView: View? = null

    fun setEmptyView(v: View?) {
        customEmptyView = v
    }

}
