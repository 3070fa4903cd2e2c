/*
 * A dialog fragment that collects a contact name and phone number, typed in or picked from the
 * device contacts, and reports them through a caller-supplied Callbacks. newInstance packs the
 * initial message, values and button labels into arguments, and onCreate reads them back,
 * preferring the saved state so typed text survives recreation. onCreateDialog builds the view and
 * attaches the real button handlers once the dialog is shown, and a contact picked in the contacts
 * app fills the fields through onActivityResult. The formatter and callbacks are plain fields
 * outside the bundle, so a recreated dialog has neither until they are set again.
 */
package com.priravik.priravik.emergency

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import com.google.android.material.textfield.TextInputLayout
import com.priravik.base.R
import com.priravik.priravik.dialogs.BaseDialogFragment
import com.priravik.priravik.feature.phones.PhoneEditText
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.l.fonts.DialogStyler
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.utils.ApiUrlBuilder
import com.priravik.priravik.utils.HelperFunctions

class AddContactDialog : BaseDialogFragment() {

    interface Callbacks {
        fun onSaved(name: String, phone: String)
        fun onCancelled()
    }

    /**
     * When still null at onCreateDialog, a default PhoneFormatter is built there, so this has to
     * be set before the dialog is created to have any effect.
     */
    private var phoneFormatter: PhoneFormatter? = null
    private var callbacks: Callbacks? = null

    private var message: String? = null
    private var contactName: String? = null
    private var contactPhone: String? = null
    private var positiveButtonText: String? = null
    private var negativeButtonText: String? = null

    /**
     * Assigned in onCreateDialog; onSaveInstanceState and onActivityResult read them, so they rely
     * on the dialog having been created first.
     */
    private lateinit var nameEdit: EditText
    private lateinit var phoneEdit: PhoneEditText

    fun setPhoneFormatter(_phoneFormatter: PhoneFormatter) {
        phoneFormatter = _phoneFormatter
    }

    fun setCallbacks(_callbacks: Callbacks) {
        callbacks = _callbacks
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancelling, by back press or an outside touch, dismisses without calling either
        // callback; onCancelled comes only from the negative button.
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state wins over the original arguments, so after recreation the fields show what
        // the user had typed; one of the two must exist, which is why the dialog is meant to be
        // built through newInstance.
        val args = savedInstanceState ?: arguments
        message = args!!.getString(EXTRA_MESSAGE)
        contactName = args.getString(EXTRA_NAME)
        contactPhone = args.getString(EXTRA_PHONE)
        positiveButtonText = args.getString(EXTRA_POSITIVE_BUTTON)
        negativeButtonText = args.getString(EXTRA_NEGATIVE_BUTTON)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.let {
            it.putString(EXTRA_MESSAGE, message)
            // Current field text is stored instead of the initial values, so the next onCreate
            // restores the user's edits.
            it.putString(EXTRA_NAME, nameEdit.text.toString())
            it.putString(EXTRA_PHONE, phoneEdit.text.toString())
            it.putString(EXTRA_POSITIVE_BUTTON, positiveButtonText)
            it.putString(EXTRA_NEGATIVE_BUTTON, negativeButtonText)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity(), R.style.PriravikDialogTheme)

        val view = requireActivity().layoutInflater.inflate(R.layout.dialog_add_contact, null, false)
        nameEdit = view.findViewById(R.id.et_contact_name)
        phoneEdit = view.findViewById(R.id.et_contact_phone)

        val formatter = phoneFormatter ?: PhoneFormatter(
                ApiUrlBuilder(requireContext(),
                        debugManagerWrapper.getDebugPreferences()))
        phoneEdit.setFormatter(formatter)

        // Any failure to start the picker, such as no app handling ACTION_PICK, is swallowed and
        // the tap does nothing.
        view.findViewById<ImageView>(R.id.add_contact).setOnClickListener {
            try {
                val intent = Intent(Intent.ACTION_PICK)
                intent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
                startActivityForResult(intent, PICK_CONTACT)
            } catch (ignored: Throwable) {
            }
        }

        val tflName = view.findViewById<TextInputLayout>(R.id.contact_name)
        val tflPhone = view.findViewById<TextInputLayout>(R.id.contact_phone)

        FontManager.applyFontRecursive(nameEdit, phoneEdit)
        tflName.typeface = FontManager.regular
        tflPhone.typeface = FontManager.regular

        builder.setView(view)
        // The hint animation is turned off before the text is set so the label starts raised
        // instead of animating; the cursor goes to the end, e.g. a name of "Mom" gives selection
        // 3.
        if (!contactName.isNullOrBlank()) {
            tflName.isHintAnimationEnabled = false
            nameEdit.setText(contactName)

            val len = contactName?.length ?: 0
            nameEdit.setSelection(len)
        }

        if (!contactPhone.isNullOrBlank()) {
            tflPhone.isHintAnimationEnabled = false
            phoneEdit.setText(contactPhone)

            val len = contactPhone?.length ?: 0
            phoneEdit.setSelection(len)
        }

        message?.let { builder.setMessage(it) }
        // Buttons get null listeners here because AlertDialog would close itself on any click; the
        // real handlers, attached on show, can keep it open when validation fails.
        positiveButtonText?.let { builder.setPositiveButton(it, null) }
        negativeButtonText?.let { builder.setNegativeButton(it, null) }

        val dialog = builder.create()
        // getButton only returns the buttons once the dialog has been shown, hence wiring them in
        // the show listener.
        dialog.setOnShowListener { dialogInterface ->
            (dialogInterface as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
                    .setOnClickListener {
                        // Name is checked before phone, so only the first empty field gets the
                        // error and the focus.
                        if (nameEdit.text.isNullOrBlank()) {
                            nameEdit.error = getString(R.string.field_empty)
                            nameEdit.requestFocus()
                            return@setOnClickListener
                        }

                        if (phoneEdit.text.isNullOrBlank()) {
                            phoneEdit.error = getString(R.string.field_empty)
                            phoneEdit.requestFocus()
                            return@setOnClickListener
                        }

                        dialog.dismiss()
                        // The dialog is closed before the callback runs, and the phone passed is
                        // the field's interPhone value rather than its displayed text.
                        callbacks?.onSaved(
                                nameEdit.text.toString(),
                                phoneEdit.interPhone
                        )
                    }

            (dialogInterface as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE)
                    ?.setOnClickListener {
                        // The negative button exists only when a label was supplied, which is why
                        // it is looked up with a safe call.
                        dialog.dismiss()
                        callbacks?.onCancelled()
                    }
        }

        DialogStyler.applyTypefaceToDialog(dialog)
        return dialog
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Other request codes, a cancelled pick or missing data leave the fields untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_CONTACT && data != null) {
            val contact = HelperFunctions.getContactFromIntent(context!!, data)
            contact?.let {
                // A picked phone always replaces the field, while a picked name is used only when
                // the name field is still empty, so a typed name is kept.
                if (!it.first.isNullOrBlank()) {
                    phoneEdit.setText(it.first)
                }

                if (!it.second.isNullOrBlank()) {
                    if (nameEdit.text.isNullOrBlank()) {
                        nameEdit.setText(it.second)
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Request code for the contact picker, matched in onActivityResult.
         */
        private val PICK_CONTACT = 16
        private val EXTRA_MESSAGE = "extra_message"
        private val EXTRA_NAME = "extra_name"
        private val EXTRA_PHONE = "extra_phone"
        private val EXTRA_POSITIVE_BUTTON = "extra_positive_button"
        private val EXTRA_NEGATIVE_BUTTON = "extra_negative_button"

        /**
         * A null message or negative label leaves that part out of the dialog; null name or phone
         * leaves the field empty.
         */
        fun newInstance(message: String?, name: String?, phone: String?,
                        positiveButton: String?,
                        negativeButton: String?): AddContactDialog {
            val emergencyAddContactDialog = AddContactDialog()
            emergencyAddContactDialog.arguments = bundleOf(
                    EXTRA_MESSAGE to message,
                    EXTRA_NAME to name,
                    EXTRA_PHONE to phone,
                    EXTRA_POSITIVE_BUTTON to positiveButton,
                    EXTRA_NEGATIVE_BUTTON to negativeButton)
            return emergencyAddContactDialog
        }
    }
}
