/*
 * Shows the call methods of a trip in a bare RecyclerView and hands the user's choice to the host
 * activity. onViewCreated passes the trip id from the arguments to the injected presenter, which
 * answers through showContacts. showContacts keeps the contact list and flattens all of its
 * methods into one adapter list. A tapped method is traced back to the first contact that holds
 * it, and the activity gets a copy of that contact reduced to the one method. Every pick, chat or
 * feedback tap dismisses the sheet first, so the activity also gets onCallMethodsDismissed.
 */
package com.priravik.priravik.feature.trip.callmethod

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.di.factory.CallMethodsModule
import com.priravik.priravik.dialogs.BottomSheetFragment
import com.priravik.priravik.model.ride.CallContactResponse
import com.priravik.priravik.model.ride.CallMethodResponse
import javax.inject.Inject

/**
 * Bottom sheet with every call method of every contact of a trip, optionally followed by chat and
 * feedback rows. The host activity implements [CallMethodsCallback].
 */
class CallMethodsDialog : BottomSheetFragment(), CallMethodsView, CallMethodAdapter.CallMethodListener {

    interface CallMethodsCallback {
        /**
         * The contact holds only the chosen method. confirmed is the flag the dialog was created
         * with.
         */
        fun onCallMethodSelected(contact: CallContactResponse, confirmed: Boolean)

        fun onCallMethodsCancelled() {}

        fun onCallMethodsDismissed() {}

        fun onChatClick() {}

        fun onTicketMethodClick() {}
    }

    @Inject
    lateinit var presenter: CallMethodsPresenter

    private var contacts: List<CallContactResponse> = emptyList()

    /**
     * Looked up on each use; null when the activity does not implement the callback or the
     * fragment is detached, and then every notification is skipped.
     */
    private val callback: CallMethodsCallback?
        get() = activity as? CallMethodsCallback

    /**
     * False when no arguments were set, e.g. when the dialog is not built through create.
     */
    private val withContacts: Boolean
        get() = arguments?.getBoolean(EXTRA_SHOW_CONTACTS, false) ?: false

    override fun initComponent() {
        super.initComponent()
        component.tripDetailComponent(CallMethodsModule(this)).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // showContacts reaches the list by casting the root view, so the root must stay this
        // RecyclerView.
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.loadContacts(arguments?.getLong(EXTRA_TRIP_ID, -1L) ?: -1L)
    }

    override fun showContacts(contacts: List<CallContactResponse>) {
        this.contacts = contacts
        (view as? RecyclerView)?.adapter = CallMethodAdapter(contacts.flatMap { it.methods }, this, withContacts)
    }

    override fun onMethodSelected(method: CallMethodResponse) {
        // Returns without dismissing when no kept contact holds the method; when two contacts hold
        // an equal method, the first one gets it.
        val contact = contacts.firstOrNull { it.methods.contains(method) } ?: return
        dismiss()
        callback?.onCallMethodSelected(CallContactResponse(contact.type, contact.title, listOf(method)), withContacts)
    }

    override fun onChat() {
        dismiss()
        callback?.onChatClick()
    }

    override fun onFeedback() {
        dismiss()
        callback?.onTicketMethodClick()
    }

    /**
     * The framework follows a cancel with a dismiss, so the activity gets onCallMethodsCancelled
     * and then onCallMethodsDismissed.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        callback?.onCallMethodsCancelled()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callback?.onCallMethodsDismissed()
    }

    companion object {
        private const val EXTRA_TRIP_ID = "extraTripId"
        private const val EXTRA_SHOW_CONTACTS = "extraShowContacts"

        /**
         * A null trip id is stored as -1. showContacts adds the chat and feedback rows.
         */
        fun create(tripId: Long?, showContacts: Boolean = false): CallMethodsDialog {
            return CallMethodsDialog().apply {
                arguments = Bundle().apply {
                    putLong(EXTRA_TRIP_ID, tripId ?: -1L)
                    putBoolean(EXTRA_SHOW_CONTACTS, showContacts)
                }
            }
        }
    }
}
