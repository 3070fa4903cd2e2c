/*
 * Builds a top-anchored confirm dialog from a serializable DialogInfo, with up to three buttons
 * whose visibility and labels follow that info and the listeners attached. newInstance stores the
 * info in the arguments, onCreate reads it back (preferring saved state), and onCreateDialog
 * inflates the layout, styles it and wires each button to call its weakly held listener and then
 * dismiss. Call setPositiveListener before showDialog so the listener is in place when
 * onCreateDialog decides the OK button's visibility. Only the info is written to saved state, so
 * listeners are absent after the fragment is recreated.
 */
package com.priravik.priravik.ui.widgets

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.priravik.base.R
import com.priravik.priravik.view.hide
import com.priravik.priravik.view.show
import com.priravik.priravik.utils.HelperFunctions
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.utils.resolveThemeInt
import java.lang.ref.WeakReference
import java.util.Locale

class ConfirmDialogFragment : DialogFragment() {
    private var dialogInfo: DialogInfo? = null
    /**
     * Held weakly, so the caller must keep its own reference; once the listener is collected, a
     * click only dismisses the dialog.
     */
    private var positiveListener: WeakReference<View.OnClickListener>? = null
    private var neutralListener: WeakReference<View.OnClickListener>? = null
    private var negativeListener: WeakReference<View.OnClickListener>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes precedence over the arguments, and both use the same key. If neither
        // holds an entry, dialogInfo stays null and all per-button setup below is skipped.
        dialogInfo = savedInstanceState?.getSerializable("extraDialogInfo") as DialogInfo?
            ?: arguments?.getSerializable("extraDialogInfo") as DialogInfo?
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity(), R.style.CustomBottomSheetDialogTheme)
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.fragment_dialog, null)

        val mainLayout = view.findViewById<View>(R.id.main_layout)
        // Tints the panel with the theme's BackgroundDialogPanel value, or 0 if the theme lacks
        // that attribute.
        HelperFunctions.applyToView(mainLayout, requireContext().resolveThemeInt(R.attr.BackgroundDialogPanel, 0))

        val dialogMessage = view.findViewById<View>(R.id.dialog_message) as? TextView
        val btnYes = view.findViewById<View>(R.id.btnYes) as? Button
        val btnNo = view.findViewById<View>(R.id.btnNo) as? Button
        val btnMaybe = view.findViewById<View>(R.id.btnMaybe) as? Button
        FontManager.setRegular(dialogMessage)
        FontManager.setBold(btnYes, btnMaybe, btnNo)

        dialogInfo?.let { info ->
            if (!info.message.isNullOrEmpty() && dialogMessage != null) {
                dialogMessage.text = info.message
            }
            // Button texts count as empty when they hold only characters up to ' '
            if (info.okButton?.trim { it <= ' ' }.isNullOrEmpty() && (positiveListener == null)) {
                btnYes?.hide()
            } else {
                btnYes?.setOnClickListener {
                    positiveListener?.get()?.onClick(it)
                    // Dismissal runs after the listener call, whether or not the listener still
                    // exists.
                    dialog.dismiss()
                }
                if (info.okButton?.trim { it <= ' ' }.isNullOrEmpty()) {
                    btnYes?.text = getString(R.string.Ok).uppercase(Locale.getDefault())
                } else {
                    // Non-null here because a null text would have taken the branch above.
                    btnYes?.text = info.okButton!!.uppercase(Locale.getDefault())
                }
                btnYes?.show()
            }

            // The cancel button is hidden together with an empty OK button
            if (!info.okButton?.trim { it <= ' ' }.isNullOrEmpty() || !(negativeListener == null)) {
                btnNo?.setOnClickListener {
                    negativeListener?.get()?.onClick(it)
                    dialog.dismiss()
                }
                if (info.cancelButton?.trim { it <= ' ' }.isNullOrEmpty()) {
                    btnNo?.text = getString(R.string.Cancel).uppercase(Locale.getDefault())
                } else {
                    btnNo?.text = info.cancelButton!!.uppercase(Locale.getDefault())
                }
                btnNo?.show()
            } else btnNo?.hide()

            if (!info.neutralButton?.trim { it <= ' ' }.isNullOrEmpty() || !(neutralListener == null)) {
                btnMaybe?.setOnClickListener {
                    neutralListener?.get()?.onClick(it)
                    dialog.dismiss()
                }
                if (info.neutralButton?.trim { it <= ' ' }.isNullOrEmpty()) {
                    btnMaybe?.let {
                        it.text = getString(R.string.Cancel).uppercase(Locale.getDefault())
                    }
                } else {
                    btnMaybe?.text = info.neutralButton?.uppercase(Locale.getDefault())
                }
                btnMaybe?.show()
            } else btnMaybe?.hide()

            if (info.title.isNullOrEmpty()) {
                // This must come before setContentView at the end of this method, since requesting
                // a window feature after content is set throws.
                dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
            }

        }
        dialog.window?.setContentView(view)

        dialog.window?.let { window ->
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            // Stretches the dialog to the screen width, wraps its height and pins it to the top
            // edge.
            params.gravity = Gravity.TOP
        }

        return dialog
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same key that onCreate reads, so the info is restored after recreation.
        outState.putSerializable("extraDialogInfo", dialogInfo)
    }

    fun setPositiveListener(listener: View.OnClickListener) {
        positiveListener = WeakReference(listener)
    }

    fun showDialog(fragmentManager: FragmentManager, tag: String?) {
        val ft = fragmentManager.beginTransaction()
        ft.add(this, tag)
        // commit only schedules the transaction, so the dialog appears asynchronously rather than
        // by the time this returns.
        ft.commit()
    }

    companion object {
        fun newInstance(dialogInfo: DialogInfo?): ConfirmDialogFragment {
            val fragment = ConfirmDialogFragment()
            val args = Bundle()
            // DialogInfo travels as a Serializable. Null is allowed and yields a dialog where no
            // text, button or title setup is applied.
            args.putSerializable("extraDialogInfo", dialogInfo)
            fragment.arguments = args
            return fragment
        }
    }

}
