/*
 * Bottom sheet that edits a route point's delivery comment and options through a
 * DeliveryOptionsPresenter holding copies. onViewCreated fills the info text and comment from the
 * arguments and hands the options to the presenter, which calls back showOptions to build their
 * rows. Edits to a row return through onOptionChanged into those copies. The confirm button and
 * onDismiss both report to the Callback given to newInstance, and the confirmed flag makes sure
 * only one of them does.
 */
package com.priravik.priravik.presentation.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.priravik.base.R
import com.priravik.priravik.di.factory.DeliveryOptionsModule
import com.priravik.priravik.dialogs.BottomSheetFragment
import com.priravik.priravik.feature.options.ExtraOptionsHelper
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.ui.deliveryoptions.DeliveryOptionsPresenter
import com.priravik.priravik.ui.deliveryoptions.DeliveryOptionsView
import com.priravik.priravik.view.ViewUtils
import javax.inject.Inject

/**
 * Bottom panel for the delivery details of a route point: a comment for the courier and the
 * delivery options. Confirming reports the comment and the edited options; closing it any other
 * way reports two nulls, which the callers read as "nothing changed".
 */
class DataDialog : BottomSheetFragment(), DeliveryOptionsView, ExtraOptionsHelper.Callback {

    interface Callback {
        fun onDeliveryChanged(text: String?, options: List<OptionItem>?)
    }

    @Inject
    lateinit var deliveryOptionsPresenter: DeliveryOptionsPresenter

    /**
     * Set by newInstance and not kept over a recreation, like the other panels' listeners.
     */
    private var callback: Callback? = null
    /**
     * Set before dismiss in the confirm handler, because onDismiss runs afterwards and would
     * otherwise report nulls as well.
     */
    private var confirmed = false

    private var commentEdit: EditText? = null
    private var optionsContainer: LinearLayout? = null

    override fun initComponent() {
        super.initComponent()
        component.dataDialogComponent(DeliveryOptionsModule(this)).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view made by super is dropped and the delivery layout is used instead.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_delivery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()

        val infoView = view.findViewById<TextView>(R.id.delivery_info_text)
        commentEdit = view.findViewById(R.id.etDeliveryInfo)
        optionsContainer = view.findViewById(R.id.llDeliveryOptions)
        val confirmButton = view.findViewById<Button>(R.id.bConfirm)
        FontManager.setRegular(infoView, commentEdit, confirmButton)

        val info = args.getString("info")
        infoView.text = info
        // A null or blank info hides the text line.
        ViewUtils.setVisible(infoView, !info.isNullOrBlank())

        commentEdit?.apply {
            setText(args.getString("comment"))
            // Puts the cursor after the given comment, so typing adds to its end.
            setSelection(text.length)
        }

        confirmButton.setOnClickListener {
            confirmed = true
            // The text is trimmed and never null here, empty at worst, so a confirmed empty
            // comment differs from the null a cancel reports.
            callback?.onDeliveryChanged(commentEdit?.text?.toString()?.trim() ?: "", deliveryOptionsPresenter.getOptions())
            dismiss()
        }

        // The presenter clones these options and answers with showOptions.
        deliveryOptionsPresenter.setOptions(args.getParcelableArrayList<OptionItem>("options"))
    }

    override fun showOptions(options: List<OptionItem>) {
        val container = optionsContainer ?: return
        // Rows are rebuilt from scratch on each call, so repeated calls do not stack views.
        container.removeAllViews()
        val helper = ExtraOptionsHelper(requireContext(), layoutInflater, this)
        options.forEach { option ->
            container.addView(helper.createView(container, option, false, true))
        }
        ExtraOptionsHelper.hideLastDivider(container)
        // With no options the whole container is hidden.
        ViewUtils.setVisible(container, options.isNotEmpty())
    }

    override fun onOptionChanged(item: OptionItem, value: String?) {
        // Edits to a row go to the presenter, which writes them into its copies.
        deliveryOptionsPresenter.onOptionChanged(item, value)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!confirmed) {
            callback?.onDeliveryChanged(null, null)
        }
    }

    companion object {
        fun newInstance(info: String?, comment: String?, options: List<OptionItem>?, callback: Callback): DataDialog {
            val args = Bundle()
            args.putString("info", info)
            args.putString("comment", comment)
            args.putParcelableArrayList("options", options?.let { ArrayList(it) })
            val dialog = DataDialog()
            dialog.arguments = args
            dialog.callback = callback
            return dialog
        }
    }
}
