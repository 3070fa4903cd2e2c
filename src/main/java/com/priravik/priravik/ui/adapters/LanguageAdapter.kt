/*
 * Shows language names in a spinner-style control and uses the same row for both the closed view
 * and the dropdown, because createItemView delegates to createDropDownView. A recycled view is
 * reused as it is; otherwise item_language is inflated.
 */
package com.priravik.priravik.ui.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.priravik.base.R
import com.priravik.priravik.l.fonts.FontManager

class LanguageAdapter(context: Context, list: List<String>?) : BaseInflaterAdapter<String>(context, list, false) {
    override fun createItemView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return createDropDownView(position, convertView, parent)
    }

    override fun createDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_language, parent, false)
        }
        // The label is found by the platform's text1 id; a null item is shown as an empty string.
        val tvName = convertView?.findViewById<TextView>(android.R.id.text1)
        if (tvName != null) {
            FontManager.setRegular(tvName)
            val name: String? = getItem(position)
            tvName.text = if (name == null) "" else name
        }
        return convertView!!
    }
}
