/*
 * Builds the sheet's content once in onCreate and returns that same view from onCreateView, so the
 * accessors work as soon as onCreate has run. The list gets its LinearLayoutManager there, before
 * any adapter is set.
 */
package com.priravik.priravik.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.priravik.base.R

/**
 * Bottom sheet with a title, a header slot, a loader and a list. The views exist from onCreate on,
 * so subclasses can fill them before the sheet is shown; the loader shows and the list is hidden
 * until a subclass swaps them.
 */
abstract class BaseFragment2 : BottomSheetFragment() {

    private lateinit var panelView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent, so the layout's root params from a container are not applied.
        panelView = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_panel_list, null)
        recyclerView().layoutManager = LinearLayoutManager(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The result of super is dropped; panelView, built in the latest onCreate, is returned
        // instead.
        super.onCreateView(inflater, container, savedInstanceState)
        return panelView
    }

    /**
     * Each accessor looks its view up again on every call and throws if the id is missing from the
     * layout.
     */
    fun titleView(): TextView = panelView.findViewById<TextView>(R.id.panel_title)!!

    fun headerContainer(): ViewGroup = panelView.findViewById<ViewGroup>(R.id.flHeaderContainer)!!

    fun progressView(): View = panelView.findViewById<View>(R.id.progress)!!

    fun recyclerView(): RecyclerView = panelView.findViewById<RecyclerView>(R.id.panel_list)!!

    /**
     * Null until the sheet's dialog exists. Setting it to STATE_HIDDEN dismisses the sheet.
     */
    fun bottomSheetBehavior(): BottomSheetBehavior<*>? = (dialog as? BottomSheetDialog)?.behavior
}
