/*
 * Declares one injection entry point for a DataDialog, returned by
 * DataComponent.dataDialogComponent.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.presentation.dialog.DataDialog

interface DataDialogInjector {

    fun inject(dataDialog: DataDialog)
}
