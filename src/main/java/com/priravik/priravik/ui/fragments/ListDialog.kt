/*
 * Multi-choice dialog fragment built in code around a ListView. Its settings and initial ticks
 * come from the arguments written by newInstance, or from the saved state, which
 * onSaveInstanceState writes under the same keys so onCreate can read either. onCreateDialog shows
 * the item names with ticks taken from the selected list. The positive and negative buttons report
 * to the Callbacks together with the request code. getSelectedItems reads the ticks from the live
 * list, or from the stored ones while no list exists.
 */
package com.priravik.priravik.ui.fragments

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.priravik.base.R
import com.priravik.priravik.dialogs.BaseDialogFragment
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.utils.dpToPx

/**
 * Lets the user tick any number of options, e.g. the extra options offered before an order is
 * created. The host reads the ticked options with getSelectedItems from its Callbacks and
 * dismisses the dialog itself.
 */
class ListDialog : BaseDialogFragment() {

    /**
     * Each call passes the dialog, so the host can read getSelectedItems from it, and the request
     * code, so one host can tell several such dialogs apart.
     */
    interface Callbacks {
        fun onListPositive(dialog: ListDialog, requestCode: Int)
        fun onListNegative(dialog: ListDialog, requestCode: Int)
        fun onListCancel(dialog: ListDialog, requestCode: Int)
    }

    private var callbacks: Callbacks? = null
    private var title: String? = null
    private var message: String? = null
    /**
     * Position i of the list shows items[i]; getSelectedItems depends on that match.
     */
    private var items: ArrayList<OptionItem> = ArrayList()
    /**
     * The ticks to show when the list is built, matched to items by equals.
     */
    private var selectedItems: ArrayList<OptionItem> = ArrayList()
    private var positiveText: String? = null
    private var negativeText: String? = null
    private var neutralText: String? = null
    private var requestCode: Int = 0

    /**
     * Null until onCreateDialog has run.
     */
    private var listView: ListView? = null

    /**
     * The target fragment wins over the host activity; attaching without either implementing
     * Callbacks throws.
     */
    @Suppress("deprecation")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        callbacks = when {
            targetFragment is Callbacks -> targetFragment as Callbacks
            context is Callbacks -> context
            else -> throw IllegalArgumentException("must implement ListDialog.Callbacks interface")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state wins over the arguments, so the ticks survive a recreation.
        val args: Bundle = savedInstanceState ?: arguments!!
        title = args.getString("title")
        message = args.getString("message")
        // A missing list reads as empty.
        items = args.getParcelableArrayList("items") ?: ArrayList()
        selectedItems = args.getParcelableArrayList("selected") ?: ArrayList()
        positiveText = args.getString("positive")
        negativeText = args.getString("negative")
        neutralText = args.getString("neutral")
        requestCode = args.getInt("request_code")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireActivity()
        val builder = AlertDialog.Builder(ctx, R.style.PriravikDialogTheme)

        val content = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        if (!message.isNullOrBlank()) {
            val padding = ctx.dpToPx(24)
            val messageView = TextView(ctx)
            messageView.setPadding(padding, padding / 2, padding, 0)
            messageView.text = message
            FontManager.setRegular(messageView)
            content.addView(messageView)
        }
        val list = ListView(ctx)
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        // An item without a name shows as an empty row, which keeps positions aligned with items.
        list.adapter = ArrayAdapter(ctx, android.R.layout.simple_list_item_multiple_choice, items.map { it.name ?: "" })
        items.forEachIndexed { index, item ->
            list.setItemChecked(index, selectedItems.contains(item))
        }
        content.addView(list)
        listView = list

        if (title != null) {
            builder.setTitle(title)
        }
        builder.setView(content)
        // A null or blank text leaves the button out; after any button click AlertDialog closes
        // the dialog itself.
        if (!positiveText.isNullOrBlank()) {
            builder.setPositiveButton(positiveText) { _, _ -> callbacks?.onListPositive(this, requestCode) }
        }
        if (!negativeText.isNullOrBlank()) {
            builder.setNegativeButton(negativeText) { _, _ -> callbacks?.onListNegative(this, requestCode) }
        }
        if (!neutralText.isNullOrBlank()) {
            // With no listener this button only closes the dialog, and closing by a button is not
            // a cancel, so no callback runs.
            builder.setNeutralButton(neutralText, null)
        }
        return builder.create()
    }

    /**
     * The options ticked at the moment of the call, in list order.
     */
    fun getSelectedItems(): ArrayList<OptionItem> {
        // Before the list exists, e.g. when state is saved before onCreateDialog, a copy of the
        // initial ticks is returned.
        val checked = listView?.checkedItemPositions ?: return ArrayList(selectedItems)
        // Unknown positions read as false; e.g. items [A, B, C] with positions 0 and 2 checked
        // give [A, C].
        return items.filterIndexedTo(ArrayList()) { index, _ -> checked.get(index) }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Reached on back press or a touch outside, not through the buttons.
        callbacks?.onListCancel(this, requestCode)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("title", title)
        outState.putString("message", message)
        outState.putParcelableArrayList("items", items)
        // Stored under the key onCreate reads as the initial ticks.
        outState.putParcelableArrayList("selected", getSelectedItems())
        outState.putString("positive", positiveText)
        outState.putString("negative", negativeText)
        outState.putString("neutral", neutralText)
        outState.putInt("request_code", requestCode)
    }

    companion object {
        /**
         * A null selected list reaches onCreate as empty, so nothing starts ticked.
         */
        fun newInstance(
            title: String?,
            message: String?,
            selected: ArrayList<OptionItem>?,
            positive: String?,
            negative: String?,
            neutral: String?,
            items: ArrayList<OptionItem>,
            requestCode: Int
        ): ListDialog {
            val args = Bundle()
            args.putString("title", title)
            args.putString("message", message)
            args.putParcelableArrayList("selected", selected)
            args.putString("positive", positive)
            args.putString("negative", negative)
            args.putString("neutral", neutral)
            args.putParcelableArrayList("items", items)
            args.putInt("request_code", requestCode)
            val fragment = ListDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
