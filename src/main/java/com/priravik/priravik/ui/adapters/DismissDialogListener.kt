/*
 * Dialog button listener that only dismisses the dialog it is attached to.
 */
package com.priravik.priravik.ui.adapters

import android.content.DialogInterface

internal object DismissDialogListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
