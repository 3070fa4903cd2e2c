/*
 * Callback for a progress value with its min and max bounds, or a cancel.
 */
package com.priravik.priravik.click

interface PlateSelectionListener {
    fun onRangeChanged(progress: Int, min: Int, max: Int)
    fun onCancel()
}
