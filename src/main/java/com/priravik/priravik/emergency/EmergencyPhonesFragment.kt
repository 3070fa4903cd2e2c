/*
 * Shows the user's emergency contacts. An injected presenter loads and changes the data and calls
 * back through the view methods to draw it. initComponent must inject the presenter before
 * onViewCreated builds the adapter and calls init. Add and edit open a contact dialog whose saved
 * values go to addPhone or editPhone. Delete goes to requestDelete and then a confirmation dialog
 * with id 1, whose buttons or dismissal lead to deleteConfirmed or clearSelection.
 */
package com.priravik.priravik.emergency

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.priravik.di.component.HistoryInjector
import com.priravik.priravik.di.factory.EmergencyPhonesModule
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.feature.main.Loadable
import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.EmergencyPhone
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.l.fonts.FontManager
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_emergency_phones.*

class EmergencyPhonesFragment : BaseFragment(), EmergencyPhonesView, Loadable {

    companion object Factory {

        /**
         * Callbacks are set only here or through setCallbacks, so every use goes through the
         * null-safe callbacks?.
         */
        fun create(callbacks: Callbacks): EmergencyPhonesFragment {
            val fragment = EmergencyPhonesFragment()
            fragment.setCallbacks(callbacks)
            return fragment
        }
    }

    private var historyInjector: HistoryInjector? = null

    @Inject
    lateinit var presenter: EmergencyPhonesPresenter

    // Set to null in onDestroyView, so back presses and loader changes after that no longer reach
    // the host.
    private var callbacks: Callbacks? = null
    // Built in onViewCreated; before that, showEmergencyPhones does nothing.
    private var adapter: EmergencyPhonesAdapter? = null

    // It forwards back to the callbacks and returns false so the caller goes no further.
    override fun passesBackPress(): Boolean {
        callbacks?.onBackPressed()
        return false
    }

    override fun showEmergencyPhones(emergencyPhones: List<EmergencyPhone>?, canAddNew: Boolean) {
        adapter?.updateItems(emergencyPhones, canAddNew)
    }

    override fun showDescription(description: String?) {
        emergency_description.text = description
    }

    // Whenever the loader shows, the host is disabled: show true sends onEnabledChanged(false),
    // and false sends true.
    override fun showLoader(show: Boolean) {
        if (show) {
            loader?.show(requireActivity())
        } else {
            loader?.hide(requireActivity())
        }
        callbacks?.onEnabledChanged(!show)
    }

    // Closing dialog 1 without a choice drops the remembered phone, so a later deleteConfirmed has
    // nothing to delete.
    override fun onDismissed(which: Int) {
        super.onDismissed(which)
        // 1 identifies the remove confirmation dialog
        if (which == 1) {
            presenter.clearSelection()
        }
    }

    override fun showRemoveConfirmation(emergencyPhone: EmergencyPhone) {
        // The id 1 passed here is what onDismissed, onNegativeClicked and onPositiveClicked check
        // for.
        showOkCancelDialog(getString(R.string.confirm_remove_emergency_contact, emergencyPhone.name), 1)
    }

    override fun onNegativeClicked(dialogId: Int) {
        super.onNegativeClicked(dialogId)
        if (dialogId == 1) {
            presenter.clearSelection()
        }
    }

    override fun onPositiveClicked(dialogId: Int) {
        super.onPositiveClicked(dialogId)
        if (dialogId == 1) {
            presenter.deleteConfirmed()
        }
    }

    // Reports the result of an add, edit or delete as a short snackbar: the server's message, or a
    // generic error string when the response is null.
    override fun showPhones(apiResponse: ApiResponse?) {
        if (apiResponse != null) {
            showSnackbar(emergency_phones, apiResponse.message, Snackbar.LENGTH_SHORT)
        } else {
            showSnackbar(emergency_phones, getString(R.string.ProgramErrorMsg), Snackbar.LENGTH_SHORT)
        }
    }

    override fun initComponent() {
        super.initComponent()
        // EmergencyPhonesModule hands this fragment to the subcomponent as the view; the presenter
        // is injected only when component is non-null.
        historyInjector = component?.createEmergencyPhonesSubcomponent(EmergencyPhonesModule(this))
        historyInjector?.inject(this)
    }

    fun setCallbacks(callbacks: Callbacks) {
        this.callbacks = callbacks
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_emergency_phones, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
            (presenter as? Presenter<*>)?.jobHandle?.cancel()
        callbacks = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loader?.setColorChangeEnabled(false)
        // The list draws in a single vertical column.
        emergency_phones.layoutManager = LinearLayoutManager(context)
        val phonesFeature = presenter.phonesFeature
        // The adapter starts with no items and adding turned off; showEmergencyPhones fills it
        // once the presenter has loaded. The presenter's PhoneFormatter is handed to it.
        adapter = EmergencyPhonesAdapter(null, false, phonesFeature, object : EmergencyPhonesAdapter.Listener {
            override fun onAddClick() {
                showEmergencyPhoneDialog()
            }

            override fun onItemClick(emergencyPhone: EmergencyPhone) {
                showEmergencyPhoneDialog(emergencyPhone)
            }

            override fun onDeleteClick(emergencyPhone: EmergencyPhone) {
                presenter.requestDelete(emergencyPhone)
            }
        })
        emergency_phones.adapter = adapter

        FontManager.setRegular(emergency_description)
        (presenter as? Presenter<*>)?.init(this)
    }

    private fun showEmergencyPhoneDialog(emergencyPhone: EmergencyPhone? = null) {
        // The dialog opens unless the activity exists and is finishing; hideDialog first closes
        // any dialog already showing.
        if (activity == null || !activity!!.isFinishing) {
            hideDialog()
            // A null phone gives add mode, with the specify title and empty fields; an existing
            // phone gives edit mode, with the change title and its name and number filled in.
            val addContactDialog = AddContactDialog
                    .newInstance(getString(if (emergencyPhone == null) R.string.specify_emergency_contact else R.string.change_emergency_contact)
                            , emergencyPhone?.name, emergencyPhone?.phone, getString(R.string.Ok), getString(R.string.Cancel))
            addContactDialog.setCallbacks(object : AddContactDialog.Callbacks {
                override fun onSaved(name: String, phone: String) {
                    // Edit writes the new name and phone into the passed object before sending it,
                    // then the presenter refetches the whole list.
                    if (emergencyPhone != null) {
                        emergencyPhone.name = name
                        emergencyPhone.phone = phone
                        presenter.editPhone(emergencyPhone)
                    } else {
                        presenter.addPhone(name, phone)
                    }
                }

                override fun onCancelled() {}
            })
            // The dialog gets the same formatter as the adapter.
            addContactDialog.setPhoneFormatter(presenter.phonesFeature)
            addContactDialog.show(parentFragmentManager, "fragment_dialog")
        }
    }

    // Implemented by the host screen; it gets onEnabledChanged(false) while the loader shows and
    // true once it hides.
    interface Callbacks {

        fun onBackPressed()

        fun onEnabledChanged(enabled: Boolean)
    }
}
