/*
 * Dialog fragment with three NumberPickers for day, hour and minute, filled from wheel adapters.
 * The start time comes from the date argument or the saved state, else the current time, and
 * onCreateDialog places the wheels on it. Changing the day rebuilds hours and minutes, and
 * changing the hour rebuilds minutes, so each list depends on the one before it. The pickers hold
 * indexes only: each adapter's min value plus the index gives the hour, or the minute in steps.
 */
package com.priravik.priravik.ui.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import com.priravik.base.R
import com.priravik.priravik.dialogs.BaseDialogFragment
import com.priravik.priravik.ui.adapters.DateWheelAdapter
import com.priravik.priravik.ui.adapters.HourWheelAdapter
import com.priravik.priravik.ui.adapters.MinuteWheelAdapter
import java.util.Calendar
import java.util.Date

/**
 * Picks the order time: a day (today and the following days), an hour and a minute in steps of
 * five. Times already past are not offered. onTimeSelected gets the chosen time as a Calendar and
 * as a Date; "now" gives the current time and a null Date.
 */
class OrderTimeDialog : BaseDialogFragment() {

    /**
     * onTimeDialogOpened is called from onStart, so on every start of the dialog, not only the
     * first.
     */
    interface Callbacks {
        fun onTimeSelected(start: Calendar, date: Date?)
        fun onTimeDialogOpened()
    }

    private var callbacks: Callbacks? = null
    private var date: Date? = null
    private var allowNow: Boolean = true

    /**
     * Taken once per onCreateDialog; every today check and range compares against it, so it does
     * not move while the dialog stays open.
     */
    private lateinit var now: Calendar
    private lateinit var dayAdapter: DateWheelAdapter
    private lateinit var hourAdapter: HourWheelAdapter
    private lateinit var minuteAdapter: MinuteWheelAdapter
    private lateinit var dayPicker: NumberPicker
    private lateinit var hourPicker: NumberPicker
    private lateinit var minutePicker: NumberPicker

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
            else -> throw IllegalArgumentException("must implement OrderTimeDialog.Callbacks interface")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args: Bundle = savedInstanceState ?: arguments!!
        // containsKey is checked because getLong gives 0 for a missing key, which would read as a
        // real time.
        date = if (args.containsKey("date")) Date(args.getLong("date")) else null
        allowNow = args.getBoolean("allow_now", true)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireActivity()
        now = Calendar.getInstance()

        dayAdapter = DateWheelAdapter(ctx, now, DAYS)
        hourAdapter = HourWheelAdapter(ctx, 0, 23)
        minuteAdapter = MinuteWheelAdapter(ctx, 0, 55, MINUTE_STEP)

        dayPicker = NumberPicker(ctx)
        hourPicker = NumberPicker(ctx)
        minutePicker = NumberPicker(ctx)
        // The day labels are set once; only the hour and minute lists are rebuilt.
        setValues(dayPicker, Array(DAYS) { dayAdapter.getItemText(it)?.toString() ?: "" })

        val selected = Calendar.getInstance().apply { time = date ?: now.time }
        // Clamped to the offered days: a date before today lands on index 0 and one ten days ahead
        // on index 6, while its hour and minute still apply.
        val dayIndex = daysBetween(now, selected).coerceIn(0, DAYS - 1)
        dayPicker.value = dayIndex
        // Hours come first, since updateMinutes reads the selected hour.
        updateHours(selected[Calendar.HOUR_OF_DAY])
        updateMinutes(selected[Calendar.MINUTE])

        // selectedHour() is read before updateHours swaps the range, so the hour shown before the
        // change is the one kept.
        dayPicker.setOnValueChangedListener { _, _, _ ->
            updateHours(selectedHour())
            updateMinutes(selectedMinute())
        }
        hourPicker.setOnValueChangedListener { _, _, _ -> updateMinutes(selectedMinute()) }

        val content = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL
            val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            // Weights 2, 1 and 1 give the day wheel half the width.
            addView(dayPicker, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f))
            addView(hourPicker, params)
            addView(minutePicker, LinearLayout.LayoutParams(params))
        }

        val builder = AlertDialog.Builder(ctx, R.style.PriravikDialogTheme)
            .setView(content)
            .setPositiveButton(R.string.Ok) { _, _ ->
                val time = selectedTime()
                callbacks?.onTimeSelected(time, time.time)
            }
            .setNegativeButton(R.string.Cancel, null)
        if (allowNow) {
            // The time is taken at the click, not from the now the wheels were built from.
            builder.setNeutralButton(R.string.orderTimeNow) { _, _ ->
                callbacks?.onTimeSelected(Calendar.getInstance(), null)
            }
        }
        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        callbacks?.onTimeDialogOpened()
    }

    private fun setValues(picker: NumberPicker, values: Array<String>) {
        // The old values are cleared first: NumberPicker rejects a range longer than the array it shows.
        picker.displayedValues = null
        picker.minValue = 0
        picker.maxValue = values.size - 1
        picker.displayedValues = values
    }

    /**
     * Today starts at the current hour, other days at midnight; the hour shown before keeps its
     * place when it is still offered.
     */
    private fun updateHours(hour: Int) {
        if (dayPicker.value == 0) {
            hourAdapter.setRangeFromCalendar(now, 23)
        } else {
            hourAdapter.setRange(0, 23)
        }
        setValues(hourPicker, Array(hourAdapter.getItemsCount()) { hourAdapter.getItemText(it).toString() })
        // The index is the hour minus the first offered hour, clamped; e.g. a range starting at 14
        // with a previous hour of 9 gives -5, clamped to 0, which shows 14.
        hourPicker.value = (hour - hourAdapter.getMinValue()).coerceIn(0, hourPicker.maxValue)
    }

    /**
     * Within the current hour of today the minutes start at the current minute, rounded down to
     * the step.
     */
    private fun updateMinutes(minute: Int) {
        // Only the current hour of today is cut; any later hour or day gets the full range.
        if (dayPicker.value == 0 && selectedHour() == now[Calendar.HOUR_OF_DAY]) {
            minuteAdapter.setRangeFromCalendar(now, 55)
        } else {
            minuteAdapter.setRange(0, 55)
        }
        setValues(minutePicker, Array(minuteAdapter.getItemsCount()) { minuteAdapter.getItemText(it).toString() })
        // Minutes become step indexes: 37 gives 7, and with a range starting at step 8 that is -1,
        // clamped to 0, which shows minute 40.
        minutePicker.value = (minute / MINUTE_STEP - minuteAdapter.getMinValue()).coerceIn(0, minutePicker.maxValue)
    }

    private fun selectedHour(): Int = hourAdapter.getMinValue() + hourPicker.value

    private fun selectedMinute(): Int = (minuteAdapter.getMinValue() + minutePicker.value) * MINUTE_STEP

    private fun selectedTime(): Calendar {
        // The chosen day is the adapter's base date plus the day index; seconds and milliseconds
        // are zeroed so the result falls on the minute.
        return dayAdapter.getBaseDate().apply {
            add(Calendar.DAY_OF_YEAR, dayPicker.value)
            set(Calendar.HOUR_OF_DAY, selectedHour())
            set(Calendar.MINUTE, selectedMinute())
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }

    private fun daysBetween(from: Calendar, to: Calendar): Int {
        // Both ends are moved to midnight, so only whole days count.
        val start = (from.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        val end = (to.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        // Rounded, so a day shortened or lengthened by a clock change still counts as one.
        return Math.round((end.timeInMillis - start.timeInMillis) / DAY_MILLIS.toDouble()).toInt()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The current wheel position is kept, so a recreation shows the same time again.
        if (::dayPicker.isInitialized) {
            outState.putLong("date", selectedTime().timeInMillis)
        } else {
            // Before onCreateDialog has built the wheels, the date from the arguments is saved as
            // it was.
            date?.let { outState.putLong("date", it.time) }
        }
        outState.putBoolean("allow_now", allowNow)
    }

    companion object {
        private const val DAYS = 7
        private const val MINUTE_STEP = 5
        /**
         * A nominal day of 86,400,000 ms, which daysBetween rounds against.
         */
        private const val DAY_MILLIS = 24L * 60 * 60 * 1000

        fun newInstance(date: Date?, allowNow: Boolean): OrderTimeDialog {
            val args = Bundle()
            date?.let { args.putLong("date", it.time) }
            args.putBoolean("allow_now", allowNow)
            val fragment = OrderTimeDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
