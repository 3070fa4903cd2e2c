/*
 * Shows a selectable list of ticket types and reports the chosen one to a Callback. On start it
 * sets the title, then either asks the injected TicketTypesPresenter to load types or shows a list
 * it already holds. The presenter then drives showLoading, showTicketTypes and onError. Tapping a
 * row forwards its KeyValue to the callback and hides the bottom sheet, and an error also just
 * hides the sheet.
 */
package com.priravik.priravik.tickettypes

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.base.R
import com.priravik.priravik.di.component.PushSettingsInjector
import com.priravik.priravik.di.factory.TicketTypesModule
import com.priravik.priravik.dialogs.BaseFragment2
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.ui.adapters.BaseAdapter
import com.priravik.priravik.view.ViewUtils
import javax.inject.Inject

class TicketTypesFragment : BaseFragment2(), BaseAdapter.ItemClickListener, TicketTypesView {

    private var callback: Callback? = null
    @Inject
    lateinit var ticketTypesPresenter: TicketTypesPresenter

    lateinit var ticketTypesComponent: PushSettingsInjector

    private var ticketTypes = mutableListOf<KeyValue>()

    interface Callback {
        fun onTicketTypeChosen(keyValue: KeyValue)
    }

    override fun initComponent() {
        super.initComponent()

        // The subcomponent gets a TicketTypesModule bound to this fragment, and inject fills
        // ticketTypesPresenter. loadTicketTypes needs this to have run first, or the lateinit
        // access throws.
        ticketTypesComponent = component.plus(TicketTypesModule(this))
        ticketTypesComponent.inject(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A target fragment takes priority over the host context, so either one can receive the
        // choice. If neither implements Callback, attaching fails with IllegalArgumentException.
        callback = when {
            targetFragment is Callback -> targetFragment as Callback
            context is Callback -> context
            else -> throw  IllegalArgumentException("must implement Callbacks interface")
        }
    }

    private fun loadTicketTypes() {
        titleView().setText(R.string.selectTypeTicket)
        // A non-empty held list is shown at once without calling the presenter; an empty one makes
        // the presenter fetch.
        if (ticketTypes.isEmpty()) {
            ticketTypesPresenter.loadTicketTypes()
        } else {
            showTicketTypes(ticketTypes)
        }
    }

    override fun onStart() {
        super.onStart()
        loadTicketTypes()
    }

    override fun showLoading() {
        ViewUtils.show(progressView())
        ViewUtils.hide(recyclerView())
    }

    fun showContent() {
        ViewUtils.hide(progressView())
        ViewUtils.show(recyclerView())
    }

    /**
     * The exception is not used, so any error only dismisses the sheet and shows no message.
     */
    override fun onError(e: Exception?) {
        bottomSheetBehavior()?.setState(BottomSheetBehavior.STATE_HIDDEN)
    }

    override fun showTicketTypes(types: List<KeyValue>) {
        showContent()
        // Each delivery builds a new adapter over a copy of the list, which replaces any earlier
        // adapter.
        val adapter = TicketTypesAdapter(ArrayList(types), this)
        recyclerView().adapter = adapter
    }

    override fun onItemClick(keyValue: KeyValue) {
        // The callback runs before the sheet hides. It is null only if onAttach has not run.
        callback?.onTicketTypeChosen(keyValue)
        bottomSheetBehavior()?.setState(BottomSheetBehavior.STATE_HIDDEN)
    }

    companion object {
        fun newInstance() : TicketTypesFragment {
            val fragment = TicketTypesFragment()
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
