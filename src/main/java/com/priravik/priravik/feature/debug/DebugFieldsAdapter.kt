/*
 * Shows a mutable list of DebugField entries as editable text rows and writes each edit straight
 * back into that list. Each bound edit field keeps its current watcher in its tag, so a rebind can
 * detach the previous one first. getItemsSnapshot then returns the values as typed.
 */
package com.priravik.priravik.feature.debug

import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.priravik.base.R
import ru.priravik.tools.AbsTextWatcher

class DebugFieldsAdapter(private val items : MutableList<DebugField>) : RecyclerView.Adapter<DebugFieldsAdapter.DebugFieldViewHolder>() {

    /**
     * Appends to the same list the adapter edits and redraws every row.
     */
    fun addItems(items : List<DebugField>) {
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Copies the list but not the DebugField objects, so later edits still change the elements it
     * holds.
     */
    fun getItemsSnapshot() : List<DebugField> = items.toList()

    class DebugFieldViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val valueLayout : TextInputLayout? = itemView.findViewById(R.id.tilValue)
        val valueEdit : TextInputEditText? = itemView.findViewById(R.id.etValue)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DebugFieldViewHolder {
        return DebugFieldViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_debug_edit_field, parent, false))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: DebugFieldViewHolder, position: Int) {
        val item = items[position]

        holder.valueLayout?.hint = "${item.name} (${item.valueType})"
        (holder.valueEdit?.tag as? TextWatcher)?.let { holder.valueEdit?.removeTextChangedListener(it) }
        holder.valueEdit?.setText(item.value)
        val watcher = object : AbsTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Uses the position captured at bind time, which decides which entry an edit
                // updates.
                items[position].value = s.toString()
            }
        }
        holder.valueEdit?.tag = watcher
        holder.valueEdit?.addTextChangedListener(watcher)
    }
}
