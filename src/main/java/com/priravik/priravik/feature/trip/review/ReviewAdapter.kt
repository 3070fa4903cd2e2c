/*
 * A RecyclerView adapter for a review form: one checkable row per KeyValue, then a single
 * free-text comment row at the end. Checking or unchecking a row updates the adapter's own set of
 * selected keys and hands that set to the Callback. Editing the comment updates the stored text
 * and reports it the same way. The constructor copies the given selection, so the caller sees
 * changes only through the callback.
 */
package com.priravik.priravik.feature.trip.review

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.l.fonts.FontManager
import ru.priravik.tools.AbsTextWatcher

class ReviewAdapter(
        private val callback: Callback,
        entities: List<KeyValue>?,
        selectedKeys: HashSet<String>?,
        comment: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Callback {
        fun onKeysChanged(keys: HashSet<String>)
        fun onCommentChanged(comment: String)
    }

    private var entities: List<KeyValue> = ArrayList()
    private var selectedKeys: HashSet<String> = HashSet()
    private var comment: String = ""

    init {
        updateData(entities, selectedKeys, comment)
    }

    private fun updateData(entities: List<KeyValue>?, selectedKeys: HashSet<String>?, comment: String?) {
        this.entities = entities ?: ArrayList(0)
        // The incoming set is copied, so toggles here never change the caller's original set. Null
        // inputs become an empty list, an empty set or an empty string.
        this.selectedKeys = if (selectedKeys == null) HashSet() else HashSet(selectedKeys)
        this.comment = comment ?: ""
    }

    class CheckableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val textView: TextView = itemView.findViewById(R.id.text)
        val checkBox: CheckBox = itemView.findViewById(R.id.checkBox)

        init {
            FontManager.setRegular(textView)
        }

    }

    class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val editText: EditText = itemView.findViewById(R.id.review_comment)

    }

    override fun getItemCount(): Int {
        // Adds one row for the comment field, so an empty entity list still shows that row (count
        // 1).
        return entities.size + 1
    }

    // The last row is the comment field (type 2), all others are checkable items (type 1)
    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1)
            2
        else
            1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)

        when (type) {
            1 -> {
                // For type 1 the position indexes entities directly, because the only extra row is
                // the comment row and it sits last.
                val keyValue = entities[position]

                val checkableViewHolder = holder as CheckableViewHolder
                checkableViewHolder.textView.text = keyValue.value
                // If this changes the checkbox state, it fires the listener from
                // onCreateViewHolder. That listener adds or removes the same key just read from
                // the set, so the set stays the same, but onKeysChanged is still called.
                checkableViewHolder.checkBox.isChecked = selectedKeys.contains(keyValue.key)
            }
            2 -> {
                val commentViewHolder = holder as CommentViewHolder
                // setText fires the watcher added in onCreateViewHolder, which writes the same
                // text back to comment and reports it.
                commentViewHolder.editText.setText(comment)
                // Puts the cursor after the restored text.
                commentViewHolder.editText.setSelection(comment.length)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            1 -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_review, parent, false)
                val viewHolder = CheckableViewHolder(view)
                viewHolder.itemView.setOnClickListener(CheckableClickListener(viewHolder))
                viewHolder.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                    var position = viewHolder.adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        val keyValue = entities[position]
                        if (isChecked)
                            selectedKeys.add(keyValue.key)
                        else
                            selectedKeys.remove(keyValue.key)
                        // The callback receives the adapter's own set, not a copy, so the receiver
                        // holds a live reference that later toggles keep changing.
                        callback.onKeysChanged(selectedKeys)
                    }
                }
                return viewHolder
            }
            else -> {
                // Any view type other than 1 gets the comment row.
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_review_comment, parent, false)
                val viewHolder = CommentViewHolder(
                        view)
                FontManager.setRegular(viewHolder.editText)
                viewHolder.editText.addTextChangedListener(object : AbsTextWatcher() {
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        // Each keystroke replaces the stored comment, so a rebind restores the
                        // latest text.
                        comment = s.toString()
                        callback.onCommentChanged(comment)
                    }

                })
                return viewHolder
            }
        }
    }

}
