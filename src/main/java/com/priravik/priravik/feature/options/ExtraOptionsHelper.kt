/*
 * Builds one row view for each option of an options form and picks its form from the option's
 * type: a switch row for yes/no, a horizontal strip of choices behind a switch for lists, or an
 * editable field for numbers and text. Each builder fills the title, remark, price and divider
 * from the option. When the row is disabled it blocks input, and otherwise it reports changes
 * through Callback.onOptionChanged as the option plus a string value or null. List rows also
 * report their starting selection while being built. OptionValuesAdapter keeps the selected index
 * of a list row, and hideLastDivider is run on the container once its rows are in place.
 */
package com.priravik.priravik.feature.options

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.ui.widgets.CurrencyEditText
import com.priravik.priravik.utils.dpToPx
import com.priravik.priravik.utils.getColorFromAttr
import com.priravik.priravik.utils.OptionValidator
import com.priravik.priravik.view.ViewUtils
import ru.priravik.tools.AbsTextWatcher
import ru.priravik.tools.ui.PaddingItemDecoration

/**
 * Holds the inflater that builds rows, the context used for strings and colours, and the callback
 * that gets every value reported by the rows it creates.
 */
class ExtraOptionsHelper(
    private val context: Context,
    private val inflater: LayoutInflater,
    private val callBack: Callback
) {

    /**
     * Returns a view that is inflated but not attached, so the caller must add it to the container
     * itself. hasNoneItem only affects list rows, and isHighlighted only affects text rows.
     */
    fun createView(
        vOptionsContainer: ViewGroup,
        option: OptionItem,
        isDisabled: Boolean,
        hasNoneItem: Boolean,
        isHighlighted: Boolean = false,
        showDivider: Boolean = true
    ): View {
         return when (option.type) {
             OptionItem.OptionType.BOOLEAN -> createCheckboxView(vOptionsContainer, option, isDisabled, showDivider)
             OptionItem.OptionType.LIST -> createListView(vOptionsContainer, option, isDisabled, hasNoneItem, showDivider)
             OptionItem.OptionType.INTEGER,
             OptionItem.OptionType.FLOAT,
             OptionItem.OptionType.TEXT -> createTextView(vOptionsContainer, option, isDisabled, isHighlighted, showDivider)
         }
    }

    /**
     * Builds a row whose value is "1" when switched on and null when switched off.
     */
    private fun createCheckboxView(
        group: ViewGroup,
        option: OptionItem,
        isDisabled: Boolean,
        showDivider: Boolean
    ): View {
        val view = inflater.inflate(R.layout.option_item_checkbox, group, false)
        val tvTitle = view.findViewById<TextView>(R.id.nameTextView)
        val tvSubtitle = view.findViewById<TextView>(R.id.descriptionTextView)
        val tvPrice = view.findViewById<TextView>(R.id.priceTextView)
        val switch = view.findViewById<SwitchCompat>(R.id.option_switch)
        val divider = view.findViewById<View>(R.id.divider)

        tvTitle.text = option.name
        switch.contentDescription = option.name

        if (!option.remark.isNullOrBlank()) {
            ViewUtils.show(tvSubtitle)
            tvSubtitle.text = option.remark
        } else {
            ViewUtils.hide(tvSubtitle)
        }
        tvPrice.text = option.priceText
        // The row starts checked if either field holds "1". For example, value null with
        // selectedKey "1" gives a checked switch.
        switch.isChecked = "1" == option.value || "1" == option.selectedKey
        switch.isEnabled = !isDisabled
        if (showDivider) ViewUtils.show(divider) else ViewUtils.invisible(divider)
        FontManager.setRegular(tvTitle, tvPrice, tvSubtitle)

        if (!isDisabled) {
            // A tap anywhere on the row flips the switch and reports the new state at once, so the
            // caller never sees a half-changed row.
            view.setOnClickListener {
                switch.toggle()
                callBack.onOptionChanged(option, if (switch.isChecked) "1" else null)
            }
        } else {
            // A disabled row shows the disable text in place of the remark, but only when that
            // text is non-blank.
            val disableDescription = option.visibleParams?.disableDescription
            if (!disableDescription.isNullOrBlank()) {
                tvSubtitle.text = disableDescription
            }
        }

        return view
    }

    /**
     * Builds a list row. A switch shows or hides a horizontal strip of choices, and each choice
     * reports its key. When the row is disabled it shows only the chosen value's text.
     */
    private fun createListView(
        group: ViewGroup,
        option: OptionItem,
        isDisabled: Boolean,
        hasNoneItem: Boolean,
        showDivider: Boolean
    ): View {
        val view = inflater.inflate(R.layout.option_item_number, group, false)
        val tvTitle = view.findViewById<TextView>(R.id.nameTextView)
        val tvSubtitle = view.findViewById<TextView>(R.id.descriptionTextView)
        val tvPrice = view.findViewById<TextView>(R.id.priceTextView)
        val tvChosenValue = view.findViewById<TextView>(R.id.chosenValue)
        val rvValues = view.findViewById<RecyclerView>(R.id.rvValues)
        val switch = view.findViewById<SwitchCompat>(R.id.scSwitch)
        val divider = view.findViewById<View>(R.id.divider)

        FontManager.setRegular(tvTitle, tvSubtitle, tvChosenValue)
        tvTitle.text = option.name

        rvValues.contentDescription = option.name
        switch.contentDescription = option.name

        tvPrice.text = option.priceText
        tvChosenValue.contentDescription = option.name
        // Tapping the chosen-value text flips the switch only while the switch is visible, and
        // flipping it runs the listener below.
        tvChosenValue.setOnClickListener(SwitchClickListener(switch))

        // This listener is set before the starting state is applied, so any change of
        // switch.isChecked further down runs it as well. Turning the switch on selects index 0 and
        // reports the first key, or null if there are no items. The cast here needs the adapter,
        // and in the enabled path that adapter is set before the switch is first turned on.
        switch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                ViewUtils.show(rvValues)
                (rvValues.adapter as OptionValuesAdapter).setSelectedPosition(0)
                callBack.onOptionChanged(option, option.items?.firstOrNull()?.key)
            } else {
                ViewUtils.hide(rvValues)
                callBack.onOptionChanged(option, null)
            }
        }

        // Sets the title's minimum height once its first layout is known.
        tvTitle.viewTreeObserver.addOnGlobalLayoutListener(MinLinesListener(tvTitle))

        if (!option.remark.isNullOrBlank()) {
            ViewUtils.show(tvSubtitle)
            tvSubtitle.text = option.remark
        } else {
            ViewUtils.hide(tvSubtitle)
        }

        if (showDivider) ViewUtils.show(divider) else ViewUtils.invisible(divider)

        val value = option.value
        if (!isDisabled) {
            // A null item list becomes an empty strip, so the adapter and the loops below never
            // see null.
            val list = option.items ?: arrayListOf()
            val adapter = OptionValuesAdapter(list).also { adapter ->

                adapter.setItemClickListener(
                    object : OptionValuesAdapter.ItemClickListener {
                        // Redraws the strip with the tapped item in bold and reports its key.
                        override fun onItemClick(position: Int, item: KeyValue) {
                            adapter.setSelectedPosition(position)
                            callBack.onOptionChanged(option, item.key)
                        }
                    }
                )
            }

            // The decoration pads the strip by 16dp, and the scroll offset used below is also
            // 16dp.
            rvValues.layoutManager = LinearLayoutManager(rvValues.context, LinearLayoutManager.HORIZONTAL, false)
            rvValues.addItemDecoration(
                PaddingItemDecoration(
                    1,
                    com.leinardi.android.speeddial.UiUtils.dpToPx(rvValues.context, 16f),
                    com.leinardi.android.speeddial.UiUtils.dpToPx(rvValues.context, 16f)
                )
            )
            rvValues.adapter = adapter

            // A stored value turns the switch on, and the listener then reports the first key. The
            // loop replaces that with the match. For example, with items a, b, c and value "b",
            // the callback gets "a" and then "b", and the strip ends on index 1. If no key
            // matches, the first item stays selected and reported.
            if (value != null) {
                switch.isChecked = true
                for (index in list.indices) {
                    if (list[index].key == value) {
                        adapter.setSelectedPosition(index)
                        (rvValues.layoutManager as? LinearLayoutManager)
                            ?.scrollToPositionWithOffset(
                                index,
                                rvValues.context?.let { it.dpToPx(16) } ?: 0
                            )
                        callBack.onOptionChanged(option, list[index].key)
                        break
                    }
                }
                // The switch and the strip are shown whether or not a key matched.
                ViewUtils.show(switch)
                ViewUtils.show(rvValues)
            } else if (!option.selectedKey.isNullOrBlank()) {
                var found = false
                for (keyValue in list) {
                    if (option.selectedKey == keyValue.key) {
                        switch.isChecked = true
                        // This is the position of the matched entry, used for both selection and
                        // scrolling.
                        val index = list.indexOf(keyValue)
                        adapter.setSelectedPosition(index)
                        (rvValues.layoutManager as? LinearLayoutManager)
                            ?.scrollToPositionWithOffset(
                                index,
                                rvValues.context?.let { it.dpToPx(16) } ?: 0
                            )
                        callBack.onOptionChanged(option, keyValue.key)
                        ViewUtils.show(rvValues)
                        found = true
                        break
                    }
                }
                // An unknown selectedKey is handled like having no selection, and the caller is
                // told null so its state matches what the row shows.
                if (!found) {
                    switch.isChecked = false
                    adapter.setSelectedPosition(-1)
                    rvValues.scrollToPosition(0)
                    callBack.onOptionChanged(option, null)
                    ViewUtils.hide(rvValues)
                }
            } else {
                // With no value and no selectedKey, the row starts switched off with nothing
                // selected. Null is still reported, so the caller's state matches the row.
                switch.isChecked = false
                adapter.setSelectedPosition(-1)
                rvValues.scrollToPosition(0)
                callBack.onOptionChanged(option, null)
                ViewUtils.hide(rvValues)
            }
        } else {
            // A disabled row hides both the switch and the strip. It shows only the text of the
            // current choice.
            switch.isChecked = false
            ViewUtils.hide(switch)
            ViewUtils.hide(rvValues)
            ViewUtils.show(tvChosenValue)
            if (value == null) {
                // With hasNoneItem, the key works as a position where "0" means none. So "2" shows
                // items[1], while without hasNoneItem "2" shows items[2]. A "0" key, a blank key
                // or a missing key shows the "No" string.
                if (!option.selectedKey.isNullOrBlank() && !(hasNoneItem && "0" == option.selectedKey)) {
                    val number = option.selectedKey?.toIntOrNull()
                    if (number != null) {
                        // A number outside the item range leaves the text empty, because getOrNull
                        // returns null.
                        tvChosenValue.text = option.items?.getOrNull(number - if (hasNoneItem) 1 else 0)?.value
                    } else {
                        // A key that is not a number falls back to the first item's text.
                        tvChosenValue.text = option.items?.get(0)?.value
                    }
                } else {
                    tvChosenValue.text = context.getString(R.string.No)
                }
            } else {
                // A stored value is read the same way as selectedKey, as a position that is
                // shifted by one when hasNoneItem is set.
                val number = value.toIntOrNull()
                if (number != null) {
                    // runCatching cannot catch a bad index here, because subtraction never throws;
                    // an out-of-range index yields no item at the lookup below.
                    val index = runCatching { number - if (hasNoneItem) 1 else 0 }.getOrDefault(0)
                    tvChosenValue.text = option.items?.getOrNull(index)?.value
                } else {
                    tvChosenValue.text = option.items?.get(0)?.value
                }
            }
        }

        return view
    }

    /**
     * Builds a field for INTEGER, FLOAT and TEXT options. Each edit is validated, the field and
     * title are coloured to match, and the text is reported.
     */
    private fun createTextView(
        group: ViewGroup,
        option: OptionItem,
        isDisabled: Boolean,
        isHighlighted: Boolean,
        showDivider: Boolean
    ): View {
        val view = inflater.inflate(R.layout.option_item_text, group, false)
        val tvTitle = view.findViewById<TextView>(R.id.nameTextView)
        val tvSubtitle = view.findViewById<TextView>(R.id.descriptionTextView)
        val tvPrice = view.findViewById<TextView>(R.id.priceTextView)
        // Currency options use the currency field, and all others use the plain one. Only the
        // chosen field is shown here.
        val editText = if (option.showCurrency) {
            view.findViewById<CurrencyEditText>(R.id.currency_text).also {
                ViewUtils.show(it)
            }
        } else {
            view.findViewById<EditText>(R.id.text).also {
                ViewUtils.show(it)
            }
        }
        val divider = view.findViewById<View>(R.id.divider)

        FontManager.setRegular(tvTitle, editText, tvPrice, tvSubtitle)
        tvTitle.text = option.name
        editText.contentDescription = option.name
        if (!option.hint.isNullOrBlank()) {
            editText.hint = option.hint
        }
        if (!option.remark.isNullOrBlank()) {
            ViewUtils.show(tvSubtitle)
            tvSubtitle.text = option.remark
        } else {
            ViewUtils.hide(tvSubtitle)
        }

        // INTEGER and FLOAT set a numeric keyboard. TEXT keeps the input type from the layout.
        if (option.type == OptionItem.OptionType.INTEGER) {
            editText.inputType = InputType.TYPE_CLASS_NUMBER
        }
        if (option.type == OptionItem.OptionType.FLOAT) {
            editText.inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER
        }

        // The text is set before the watcher is added further down, so this first fill neither
        // triggers validation nor reports anything.
        editText.setText(option.value)
        editText.isEnabled = !isDisabled

        tvPrice.text = option.priceText
        if (showDivider) ViewUtils.show(divider) else ViewUtils.invisible(divider)

        // A highlighted field that starts empty is tinted red to draw the user to it.
        if (isHighlighted && option.value.isNullOrBlank()) {
            ViewCompat.setBackgroundTintList(
                editText,
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.RedColor))
            )
        }

        if (!isDisabled) {
            editText.addTextChangedListener(object : AbsTextWatcher() {

                override fun afterTextChanged(s: Editable) {
                    // The currency field reports its numeric text rather than the displayed
                    // string.
                    val value = if (editText is CurrencyEditText) {
                        editText.getNumericText(true)
                    } else {
                        editText.text.toString()
                    }

                    // Once a highlighted field has any text, its red tint is cleared. The
                    // validation step below then sets the final tint.
                    if (isHighlighted && value.isNotBlank()) {
                        val color =
                            context.getColorFromAttr(R.attr.SecondaryColor)
                        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(color))
                    }

                    // A valid value restores the normal colours and the remark. An invalid one
                    // turns the title, subtitle and underline red and shows the option's
                    // validation error in the subtitle.
                    if (OptionValidator.matchesOption(option, value)) {
                        val primaryText = context.getColorFromAttr(R.attr.DarkPrimaryTextColor)
                        val secondaryText = context.getColorFromAttr(R.attr.DarkSecondaryTextColor)
                        val colorAccentText = context.getColorFromAttr(R.attr.SecondaryColor)

                        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(colorAccentText))
                        tvTitle.setTextColor(primaryText)
                        tvSubtitle.setTextColor(secondaryText)
                        tvSubtitle.text = option.remark
                    } else {
                        val redColor = ColorStateList.valueOf(
                            ContextCompat.getColor(
                                context, R.color.RedColor
                            )
                        )
                        ViewCompat.setBackgroundTintList(editText, redColor)
                        tvTitle.setTextColor(redColor)
                        tvSubtitle.setTextColor(redColor)
                        tvSubtitle.text = option.getValidationError(context)
                    }

                    // The value is reported after every edit, whether or not it passed validation.
                    callBack.onOptionChanged(option, value)
                }
            })
        } else {
            val disableDescription = option.visibleParams?.disableDescription
            if (!disableDescription.isNullOrBlank()) {
                tvSubtitle.text = disableDescription
            }
        }
        return view
    }

    /**
     * Receives the chosen value of an option, where null means off or nothing chosen.
     */
    interface Callback {
        fun onOptionChanged(item: OptionItem, value: String?)
    }

    /**
     * Spinner adapter that, when hasNoneItem is set, puts a "No" entry at position 0 and moves
     * every item down by one. For example, items a and b give a count of 3 and the positions "No",
     * a, b.
     */
    class KeyValueAdapter(
        context: Context,
        objects: List<KeyValue>,
        private val hasNoneItem: Boolean
    ) : ArrayAdapter<KeyValue>(context, 0, objects) {

        /**
         * Each inflated view stores its holder under the holder_tag key, so a recycled view reuses
         * the holder instead of looking it up again. The dropdown layout must contain
         * android.R.id.text1.
         */
        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: LayoutInflater.from(context)
                    .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false)
            val holder = if (convertView == null) {
                ViewHolder(view).apply {
                    view.setTag(R.attr.holder_tag, this)
                }
            } else {
                view.getTag(R.attr.holder_tag) as ViewHolder
            }

            if (hasNoneItem) {
                holder.textView.text = if (position == 0) {
                    context.getString(R.string.No)
                } else {
                    // The position is moved back by one to skip the "No" entry.
                    getItem(position - 1)!!.value
                }
            } else {
                holder.textView.text = getItem(position)!!.value
            }
            return view
        }

        /**
         * The closed spinner uses item_spinner, which must also contain android.R.id.text1 for
         * ViewHolder to find.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: LayoutInflater.from(context)
                    .inflate(R.layout.item_spinner, parent, false)
            val holder = if (convertView == null) {
                ViewHolder(view).apply {
                    view.setTag(R.attr.holder_tag, this)
                }
            } else {
                view.getTag(R.attr.holder_tag) as ViewHolder
            }

            if (hasNoneItem) {
                holder.textView.text = if (position == 0) {
                    context.getString(R.string.No)
                } else {
                    getItem(position - 1)!!.value
                }
            } else {
                holder.textView.text = getItem(position)!!.value
            }
            return view
        }

        /**
         * The extra slot is for the "No" entry, and it must match the position shift in the two
         * view methods above.
         */
        override fun getCount(): Int =
            if (hasNoneItem) 1 + super.getCount() else super.getCount()

        /**
         * Looks up the text view once per inflated view and sets its font at that point.
         */
        private inner class ViewHolder(itemView: View) {

            val textView: TextView = itemView.findViewById(android.R.id.text1)

            init {
                FontManager.setRegular(textView)
            }
        }
    }

    /**
     * Adapter for the horizontal strip of choices. A selectedPosition of -1 means nothing is
     * selected, so no item is drawn as selected.
     */
    class OptionValuesAdapter(
        private val items: List<KeyValue>,
        private var selectedPosition: Int = -1
    ) : RecyclerView.Adapter<OptionValuesAdapter.ValueViewHolder>() {

        private var itemClickListener: ItemClickListener? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ValueViewHolder =
            ValueViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_extra_options_list, parent, false)
            )

        /**
         * Each bind sets a fresh click listener that carries this position and item, so recycled
         * views report the item they now show.
         */
        override fun onBindViewHolder(holder: ValueViewHolder, position: Int) {
            val item = items[position]
            holder.itemView.setOnClickListener {
                itemClickListener?.onItemClick(position, item)
            }
            val textView = holder.itemView.findViewById<TextView>(R.id.tvValue)
            textView.text = item.value
            // The selected item is drawn enabled and bold, and the rest are drawn disabled and
            // regular.
            if (position == selectedPosition) {
                textView.isEnabled = true
                FontManager.setBold(textView)
            } else {
                textView.isEnabled = false
                FontManager.setRegular(textView)
            }
        }

        override fun getItemCount(): Int = items.size

        /**
         * The whole list is redrawn, so both the old and the new selection update their look.
         */
        fun setSelectedPosition(position: Int) {
            selectedPosition = position
            notifyDataSetChanged()
        }

        interface ItemClickListener {
            fun onItemClick(position: Int, item: KeyValue)
        }

        /**
         * Sets the regular font once, when the holder is created.
         */
        inner class ValueViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            private val textView: TextView

            init {
                val container = itemView.findViewById<ViewGroup>(R.id.flContainer)
                textView = itemView.findViewById(R.id.tvValue)
                FontManager.setRegular(textView)
            }
        }

        fun setItemClickListener(callbacks: ItemClickListener) {
            itemClickListener = callbacks
        }
    }

    /**
     * Flips the switch only while it is visible. In a disabled list row the switch is hidden, so a
     * tap does nothing.
     */
    class SwitchClickListener(private val compat: SwitchCompat) : View.OnClickListener {

        override fun onClick(v: View) {
            if (ViewUtils.isVisible(compat)) {
                compat.toggle()
            }
        }
    }

    /**
     * Runs once after the first layout and sets the text's minimum line count to the number of
     * lines it then has.
     */
    class MinLinesListener(private val textView: TextView) :
        ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            // The listener removes itself first, so later layouts do not run it again.
            textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            textView.minLines = textView.lineCount
        }
    }

    companion object {
        /**
         * Walks the container's rows from last to first and hides the divider of the last visible
         * row, then stops. It should run after all rows are added and their visibility is set. A
         * null group is ignored.
         */
        fun hideLastDivider(group: ViewGroup?) {
            if (group != null) {
                var hasVisible = false
                for (i in 0..group.childCount) {
                    val child = group.getChildAt(group.childCount - 1 - i)
                    child?.let { optionView ->
                        if (ViewUtils.isVisible(optionView)) {
                            ViewUtils.setVisible(optionView.findViewById(R.id.divider), false)
                            hasVisible = true
                        }
                    }
                    if (hasVisible) {
                        break
                    }
                }
            }
        }
    }
}
