/*
 * Shows a dialog with a two-entry gender spinner, preselects a stored key and reports the chosen
 * key to a listener when OK is pressed. newInstance puts the initial key into the arguments and
 * sets the listener. onCreate reads the key back, and onCreateDialog builds the spinner around it.
 * onSaveInstanceState writes the spinner's current key under the same bundle name, so a re-created
 * dialog restores the user's choice. The listener lives only in a field and is not written to the
 * bundle.
 */
package com.priravik.priravik.feature.profile

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import com.priravik.base.R
import com.priravik.priravik.feature.options.ExtraOptionsHelper
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.dialogs.BaseDialogFragment
import com.priravik.priravik.l.fonts.DialogStyler
import com.priravik.priravik.l.fonts.FontManager

class GenderDialogFragment: BaseDialogFragment() {
    companion object {
        /**
         * The key may be null. In that case the dialog opens on the first entry.
         */
        fun newInstance(selectedGender: String?, callbacks: GenderSelectionListener): GenderDialogFragment {
            return GenderDialogFragment().apply {
                arguments = bundleOf(SELECTED_GENDER to selectedGender)
                setCallbacks(callbacks)
            }
        }
        private const val SELECTED_GENDER = "extra_selected_gender"
    }

    private var callbacks: GenderSelectionListener? = null
    private var selectedGender: String? = null
    private lateinit var valueSpinner: Spinner

    fun setCallbacks(_callbacks: GenderSelectionListener) {
        callbacks = _callbacks
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancel, from back or an outside touch, only closes the dialog and never calls the
        // listener.
        dismiss()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state is checked before the arguments, so after a rotation the key written in
        // onSaveInstanceState wins over the one given to newInstance.
        selectedGender = (savedInstanceState ?: arguments)?.getString(SELECTED_GENDER)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity!!, R.style.PriravikDialogTheme)
        val inflater = activity!!.layoutInflater
        val dialogView: View = inflater.inflate(R.layout.fragment_gender, null, false)

        valueSpinner = dialogView.findViewById(R.id.valueSpinner)
        valueSpinner.contentDescription = getString(R.string.specify_gender)

        // Keys "0" and "1" are what the listener receives. The labels are only shown.
        val items = listOf(
            KeyValue("0", getString(R.string.male)),
            KeyValue("1", getString(R.string.female))
        )

        // The position stays 0 when the key is null or matches no entry. For example, "1" moves it
        // to 1, while "x" leaves it at 0.
        var selectedPosition = 0
        items.forEachIndexed { index, keyValue ->
            if (keyValue.key == selectedGender) {
                selectedPosition = index
            }
        }
        valueSpinner.adapter = ExtraOptionsHelper.KeyValueAdapter(context!!, items, false)
        valueSpinner.setSelection(selectedPosition)

        FontManager.setMedium(dialogView.findViewById(R.id.gender_title))
        builder.setView(dialogView)
        builder.setTitle(R.string.specify_gender)
        // Null handlers here, with the real click listeners set in the show listener, let the
        // buttons dismiss explicitly. getButton returns the buttons only once the dialog is shown.
        builder.setPositiveButton(getString(R.string.Ok), null)
        builder.setNegativeButton(getString(R.string.Cancel), null)
        val dialog = builder.create()
        dialog.setOnShowListener { dialogInterface ->
            val parent = dialogInterface as AlertDialog

            val yesBtn = parent.getButton(DialogInterface.BUTTON_POSITIVE)
            yesBtn.setOnClickListener {
                dialog.dismiss()
                // Dismisses before reporting. It passes the key of the item selected at click
                // time, "0" or "1".
                callbacks?.onGenderSelected((valueSpinner.selectedItem as KeyValue).key)
            }

            val noBtn: Button? = parent.getButton(DialogInterface.BUTTON_NEGATIVE)
            noBtn?.setOnClickListener {
                dialog.dismiss()
            }
        }

        DialogStyler.applyTypefaceToDialog(dialog)
        return dialog
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The nullable cast stores null when the spinner has no selection, and onCreate then falls
        // back to position 0.
        outState.putString(SELECTED_GENDER, (valueSpinner.selectedItem as KeyValue?)?.key)
    }

    interface GenderSelectionListener {
        fun onGenderSelected(gender: String)
    }

}
