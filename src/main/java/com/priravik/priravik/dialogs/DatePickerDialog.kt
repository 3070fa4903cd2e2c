package com.priravik.priravik.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import com.priravik.base.R
import com.priravik.priravik.click.PlateSelectionListener
import java.util.Calendar

/**
 * Date picker for the birth date. The arguments may hold "day", "month" (1 to 12) and "year"; when
 * they are absent the picker starts at today. The chosen date goes to the target fragment's
 * PlateSelectionListener as (year, month, day), with the month again counted from 1.
 */
class DatePickerDialog : BaseDialogFragment() {

    @Suppress("deprecation")
    private fun selectionListener(): PlateSelectionListener? {
        return targetFragment as? PlateSelectionListener ?: activity as? PlateSelectionListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val today = Calendar.getInstance()
        val args = arguments
        val year = args?.getInt("year", today[Calendar.YEAR]) ?: today[Calendar.YEAR]
        // The picker counts months from 0, the arguments from 1.
        val month = (args?.getInt("month", today[Calendar.MONTH] + 1) ?: (today[Calendar.MONTH] + 1)) - 1
        val day = args?.getInt("day", today[Calendar.DAY_OF_MONTH]) ?: today[Calendar.DAY_OF_MONTH]

        return android.app.DatePickerDialog(requireActivity(), R.style.PriravikDialogTheme, { _, pickedYear, pickedMonth, pickedDay ->
            selectionListener()?.onRangeChanged(pickedYear, pickedMonth + 1, pickedDay)
        }, year, month, day)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        selectionListener()?.onCancel()
    }
}
