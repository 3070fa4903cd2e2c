/*
 * Builds the item views of an array-backed list or spinner, with subclasses supplying both the
 * closed item view and the drop-down row view. When dropDown is set, the closed view is built the
 * same way as a drop-down row. Every drop-down row it hands out also tries to hide the window's
 * system "topPanel" view. This is done at most once per root view, and the panel's id is looked up
 * once and kept for all instances.
 */
package com.priravik.priravik.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.priravik.base.R
import ru.priravik.tools.HandlerExtension

/**
 * A null list throws here because of the !! before it reaches ArrayAdapter.
 */
abstract class BaseInflaterAdapter<T>(
    context: Context,
    list: List<T>?,
    private val dropDown: Boolean
) : ArrayAdapter<T>(context, 0, list!!) {

    protected val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // The subclass builds the row first, then the helper gets a chance to hide the panel of
        // the window holding it.
        return createDropDownView(position, convertView, parent).also { view ->
            helper.onDropDownShown(view, parent)
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // In drop-down mode the closed view and the rows look alike, and the panel-hiding step
        // also runs for it.
        if (dropDown)
            return getDropDownView(position, convertView, parent)
        return createItemView(position, convertView, parent)
    }

    protected abstract fun createItemView(position: Int, convertView: View?, parent: ViewGroup?): View

    protected abstract fun createDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View

    private class DropDownHelper {
        fun onDropDownShown(view: View, parent: ViewGroup?) {
            // With no parent there is no window to search yet, so the search is posted to run
            // later against the view itself.
            if (parent == null) {
                HandlerExtension.post(HidePanelRunnable(view))
            } else {
                hideTopPanel(parent)
            }
        }

        fun hideTopPanel(view: View) {
            // Any exception while finding or hiding the panel is swallowed, so showing the
            // drop-down never fails because of this.
            runCatching {
                val rootView = view.rootView
                // The tag marks a root view as handled, so later rows in the same window skip the
                // search.
                if (rootView != null && rootView.getTag(R.attr.hidden_title_tag) == null) {
                    rootView.setTag(R.attr.hidden_title_tag, Any())
                    if (topPanelId != 0) {
                        if (topPanelId == -1) {
                            val context = rootView.context
                            topPanelId =
                                context.resources.getIdentifier("topPanel", "id", "android")
                        }
                        if (topPanelId != 0) {
                            rootView.findViewById<View?>(topPanelId)?.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    private class HidePanelRunnable(private val view: View) : Runnable {
        override fun run() {
            helper.hideTopPanel(view)
        }
    }

    companion object {
        /**
         * Shared by every instance: -1 means not yet looked up, and 0 means getIdentifier found no
         * such id, so the search is never tried again.
         */
        private var topPanelId = -1
        private val helper = DropDownHelper()
    }
}
