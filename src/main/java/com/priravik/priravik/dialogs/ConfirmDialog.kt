package com.priravik.priravik.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.priravik.base.R
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.utils.dpToPx

/**
 * Asks for one line of text (an email, an identity card, additional order information). The entered
 * text goes to MessageDialogListener together with the requestCode, so one host can tell several
 * dialogs apart; the listener dismisses the dialog itself.
 */
class ConfirmDialog : BaseDialogFragment() {

    interface MessageDialogListener {
        fun onDialogResult(instance: ConfirmDialog, requestCode: Int, info: String?)
        fun onDialogNegative(instance: ConfirmDialog, requestCode: Int, info: String?)
        fun onDialogCancel(instance: ConfirmDialog, requestCode: Int)
    }

    private var listener: MessageDialogListener? = null
    private var title: String? = null
    private var text: String? = null
    private var inputType: Int = -1
    private var positiveText: String? = null
    private var negativeText: String? = null
    private var neutralText: String? = null
    private var message: String? = null
    private var cancelable: Boolean = true
    private var imeOptions: Int = 0
    private var requestCode: Int = 0

    private var input: EditText? = null

    /**
     * The target fragment wins over the host activity; attaching without either implementing
     * MessageDialogListener throws.
     */
    @Suppress("deprecation")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = when {
            targetFragment is MessageDialogListener -> targetFragment as MessageDialogListener
            context is MessageDialogListener -> context
            else -> throw IllegalArgumentException("must implement ConfirmDialog.MessageDialogListener interface")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state wins over the arguments, so text typed before a recreation is restored.
        val args: Bundle = savedInstanceState ?: arguments!!
        title = args.getString("title")
        text = args.getString("text")
        inputType = args.getInt("input_type", -1)
        positiveText = args.getString("positive")
        negativeText = args.getString("negative")
        neutralText = args.getString("neutral")
        message = args.getString("message")
        cancelable = args.getBoolean("cancelable", true)
        imeOptions = args.getInt("ime_options")
        requestCode = args.getInt("request_code")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireActivity()
        val builder = AlertDialog.Builder(ctx, R.style.PriravikDialogTheme)

        val padding = ctx.dpToPx(24)
        val content = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding / 2, padding, 0)
        }
        if (!message.isNullOrBlank()) {
            val messageView = TextView(ctx)
            messageView.text = message
            FontManager.setRegular(messageView)
            content.addView(messageView)
        }
        val editText = EditText(ctx)
        // -1 leaves the plain text input; any other value is an InputType, e.g. 2 for digits only.
        editText.inputType = if (inputType == -1) InputType.TYPE_CLASS_TEXT else inputType
        editText.imeOptions = imeOptions
        editText.setSingleLine(true)
        editText.setText(text)
        editText.setSelection(editText.text.length)
        FontManager.setRegular(editText)
        content.addView(editText)
        input = editText

        if (title != null) {
            builder.setTitle(title)
        }
        builder.setView(content)
        // Blank or null labels leave that button out.
        if (!positiveText.isNullOrBlank()) {
            builder.setPositiveButton(positiveText) { _, _ -> listener?.onDialogResult(this, requestCode, currentText()) }
        }
        if (!negativeText.isNullOrBlank()) {
            builder.setNegativeButton(negativeText) { _, _ -> listener?.onDialogNegative(this, requestCode, currentText()) }
        }
        if (!neutralText.isNullOrBlank()) {
            builder.setNeutralButton(neutralText, null)
        }

        isCancelable = cancelable

        return builder.create()
    }

    private fun currentText(): String? = input?.text?.toString()

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onDialogCancel(this, requestCode)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("title", title)
        // The live text is saved, so onCreate reads back what the user typed.
        outState.putString("text", currentText() ?: text)
        outState.putInt("input_type", inputType)
        outState.putString("positive", positiveText)
        outState.putString("negative", negativeText)
        outState.putString("neutral", neutralText)
        outState.putString("message", message)
        outState.putBoolean("cancelable", cancelable)
        outState.putInt("ime_options", imeOptions)
        outState.putInt("request_code", requestCode)
    }

    companion object {
        fun newInstance(
            title: String?,
            text: String?,
            inputType: Int,
            positive: String?,
            negative: String?,
            neutral: String?,
            message: String?,
            cancelable: Boolean,
            imeOptions: Int,
            requestCode: Int
        ): ConfirmDialog {
            val args = Bundle()
            args.putString("title", title)
            args.putString("text", text)
            args.putInt("input_type", inputType)
            args.putString("positive", positive)
            args.putString("negative", negative)
            args.putString("neutral", neutral)
            args.putString("message", message)
            args.putBoolean("cancelable", cancelable)
            args.putInt("ime_options", imeOptions)
            args.putInt("request_code", requestCode)
            val fragment = ConfirmDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
