/*
 * Abstract View.OnClickListener that adds an onSafeClick hook for accepted clicks.
 */
package com.priravik.priravik.click

import android.view.View

abstract class ClickHandler(): View.OnClickListener {
    abstract fun onSafeClick(view: View)
}
