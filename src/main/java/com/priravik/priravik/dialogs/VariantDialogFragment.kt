/*
 * Shows a list of strings in an alert dialog, marks the current choice with an icon, and reports
 * the tapped position together with a listenerId to a Callbacks. newInstance puts the list, the
 * selected index, the fullscreen flag and the id into a Bundle. onCreate reads them back,
 * preferring saved state, and onSaveInstanceState writes them again under the same keys. When
 * fullscreen is set, onStart stretches the dialog window to 90% of the display height.
 */
package com.priravik.priravik.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import com.priravik.base.R
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.ui.adapters.BaseInflaterAdapter
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.view.ViewUtils

class VariantDialogFragment : BaseDialogFragment() {

    interface Callbacks {
        fun onVariantSelected(which: Int, listenerId: Int)
    }

    private var callbacks: Callbacks? = null
    private var variants: ArrayList<String>? = null
    /**
     * Read with a default of -1 when absent, which leaves every row unmarked.
     */
    private var selectedVariantIndex: Int = 0
    private var fullscreen: Boolean = false
    private var listenerId: Int = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The target fragment is preferred over the host. If neither implements Callbacks,
        // attaching throws, which the !! in onCreateDialog relies on.
        callbacks = when {
            targetFragment is Callbacks -> targetFragment as Callbacks
            context is Callbacks -> context
            else -> throw IllegalArgumentException("must implement Callbacks interface")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (savedInstanceState ?: arguments)!!.let {
            variants = it.getStringArrayList("variants")
            selectedVariantIndex = it.getInt("selected_variant_index", -1)
            fullscreen = it.getBoolean("is_fullscreen")
            listenerId = it.getInt("listener_id")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = activity!!
        val builder = AlertDialog.Builder(ctx, R.style.PriravikDialogTheme)
        val adapter = VariantAdapter(ctx, variants, true, selectedVariantIndex)
        // which is the tapped row's position in variants. It is reported with listenerId, and
        // tapping a list item closes the dialog.
        builder.setAdapter(adapter) { _, which -> callbacks!!.onVariantSelected(which, listenerId) }
        return builder.create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putStringArrayList("variants", variants)
        outState.putInt("selected_variant_index", selectedVariantIndex)
        outState.putBoolean("is_fullscreen", fullscreen)
        outState.putInt("listener_id", listenerId)
    }

    override fun onStart() {
        super.onStart()

        val dialog = dialog
        // Applies only when fullscreen was requested and the activity, dialog and window all
        // exist. For example, a 2000 px tall display gives a window height of 1800 px.
        if (fullscreen && activity != null && dialog != null) {
            val window = dialog.window
            if (window != null) {
                val size = Point()
                requireActivity().windowManager.defaultDisplay.getSize(size)
                // A zero height from getSize leaves the window at its default size instead of
                // setting the height to 0.
                if (size.y > 0) {
                    val attributes = window.attributes
                    attributes.height = (0.9 * size.y).toInt()
                    window.attributes = attributes
                }
            }
        }
    }

    /**
     * Builds both list and drop-down rows the same way. Each row shows the text and an icon that
     * is visible only on selectedIndex.
     */
    class VariantAdapter(
        context: Context,
        objects: List<String>?,
        members: Boolean,
        private val selectedIndex: Int
    ) : BaseInflaterAdapter<String>(context, objects, members) {

        override fun createDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
            return createItemView(position, convertView, parent)
        }

        override fun createItemView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var view = convertView
            // A recycled convertView is reused, and the layout is inflated only when there is
            // none.
            if (view == null) {
                view = inflater.inflate(R.layout.item_language, parent, false)
            }
            val text = view!!.findViewById<View>(android.R.id.text1) as TextView
            val icon = view.findViewById<View>(R.id.icon) as AppCompatImageView
            text.setTextColor(AppUtils.getThemeColor(context, R.attr.DarkPrimaryTextColor, Color.BLACK))
            FontManager.setRegular(text)

            // A null item shows an empty row rather than failing.
            text.text = getItem(position) ?: ""

            // With selectedIndex 2, only the third row shows the icon. A negative index hides the
            // icon on every row.
            ViewUtils.setVisible(icon, selectedIndex >= 0 && position == selectedIndex)
            return view
        }
    }

    companion object Factory {
        /**
         * Pass -1 as selectedVariantIndex to mark no row. A null variants list is stored as is.
         */
        fun newInstance(variants: ArrayList<String>?, selectedVariantIndex: Int, fullscreen: Boolean, listenerId: Int): VariantDialogFragment {
            val arguments = Bundle()
            arguments.putStringArrayList("variants", variants)
            arguments.putInt("selected_variant_index", selectedVariantIndex)
            arguments.putBoolean("is_fullscreen", fullscreen)
            arguments.putInt("listener_id", listenerId)

            val fragment = VariantDialogFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
