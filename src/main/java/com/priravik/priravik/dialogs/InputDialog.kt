package com.priravik.priravik.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import com.priravik.base.R
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.view.ViewUtils

/**
 * Asks for the passenger's name, surname and patronymic; the surname and patronymic fields can be
 * hidden. Results go only through InputDialogListener, and only if setListener was called before a
 * button is pressed.
 */
class InputDialog : BaseDialogFragment() {

    /**
     * The three values come back in the order they were given to newInstance.
     */
    interface InputDialogListener {
        fun onConfirmed(name: String, surname: String, patronymic: String)
        fun onDismissed()
        fun onCancelled()
    }

    private var listener: InputDialogListener? = null

    private var name: String? = null
    private var surname: String? = null
    private var patronymic: String? = null
    private var hideSurname: Boolean = false
    private var hidePatronymic: Boolean = false
    private var positiveText: String? = null
    private var negativeText: String? = null
    private var neutralText: String? = null
    private var title: String? = null
    private var cancelable: Boolean = false

    private var nameEdit: EditText? = null
    private var surnameEdit: EditText? = null
    private var patronymicEdit: EditText? = null

    fun setListener(listener: InputDialogListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state wins over the arguments, so what was typed survives a recreation.
        val args: Bundle = savedInstanceState ?: arguments!!
        name = args.getString("name")
        surname = args.getString("surname")
        patronymic = args.getString("patronymic")
        hideSurname = args.getBoolean("hide_surname")
        hidePatronymic = args.getBoolean("hide_patronymic")
        positiveText = args.getString("positive")
        negativeText = args.getString("negative")
        neutralText = args.getString("neutral")
        title = args.getString("title")
        cancelable = args.getBoolean("cancelable")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity(), R.style.PriravikDialogTheme)
        val view = requireActivity().layoutInflater.inflate(R.layout.dialog_input_name, null, false)

        nameEdit = view.findViewById(R.id.name_editText)
        surnameEdit = view.findViewById(R.id.surname_editText)
        patronymicEdit = view.findViewById(R.id.patronymic_editText)
        nameEdit?.setText(name)
        surnameEdit?.setText(surname)
        patronymicEdit?.setText(patronymic)

        ViewUtils.setVisible(view.findViewById<TextInputLayout>(R.id.surname_layout), !hideSurname)
        ViewUtils.setVisible(view.findViewById<TextInputLayout>(R.id.patronymic_layout), !hidePatronymic)

        FontManager.applyFontRecursive(nameEdit, surnameEdit, patronymicEdit)

        if (title != null) {
            builder.setTitle(title)
        }
        builder.setView(view)
        if (!positiveText.isNullOrBlank()) {
            builder.setPositiveButton(positiveText) { _, _ ->
                listener?.onConfirmed(
                    nameEdit?.text?.toString()?.trim() ?: "",
                    surnameEdit?.text?.toString()?.trim() ?: "",
                    patronymicEdit?.text?.toString()?.trim() ?: ""
                )
            }
        }
        if (!negativeText.isNullOrBlank()) {
            builder.setNegativeButton(negativeText) { _, _ -> listener?.onDismissed() }
        }
        if (!neutralText.isNullOrBlank()) {
            builder.setNeutralButton(neutralText, null)
        }

        isCancelable = cancelable

        return builder.create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancelled()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("name", nameEdit?.text?.toString() ?: name)
        outState.putString("surname", surnameEdit?.text?.toString() ?: surname)
        outState.putString("patronymic", patronymicEdit?.text?.toString() ?: patronymic)
        outState.putBoolean("hide_surname", hideSurname)
        outState.putBoolean("hide_patronymic", hidePatronymic)
        outState.putString("positive", positiveText)
        outState.putString("negative", negativeText)
        outState.putString("neutral", neutralText)
        outState.putString("title", title)
        outState.putBoolean("cancelable", cancelable)
    }

    companion object {
        fun newInstance(
            name: String?,
            surname: String?,
            patronymic: String?,
            hideSurname: Boolean,
            hidePatronymic: Boolean,
            positive: String?,
            negative: String?,
            neutral: String?,
            title: String?,
            cancelable: Boolean
        ): InputDialog {
            val args = Bundle()
            args.putString("name", name)
            args.putString("surname", surname)
            args.putString("patronymic", patronymic)
            args.putBoolean("hide_surname", hideSurname)
            args.putBoolean("hide_patronymic", hidePatronymic)
            args.putString("positive", positive)
            args.putString("negative", negative)
            args.putString("neutral", neutral)
            args.putString("title", title)
            args.putBoolean("cancelable", cancelable)
            val fragment = InputDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
