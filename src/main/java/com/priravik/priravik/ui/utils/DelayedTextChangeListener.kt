/*
 * Debounces text edits: every change cancels the pending job, and a differing text reaches result
 * on the main thread only after delayMillis pass with no further edit. lastText starts at the
 * constructor value and changes only when a text is delivered, so typing back to the last
 * delivered text schedules nothing.
 */
package com.priravik.priravik.ui.utils

import android.text.Editable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.priravik.tools.AbsTextWatcher

class DelayedTextChangeListener(
    private val delayMillis: Long,
    private var lastText: String?,
    private val result: (String) -> Unit
) : AbsTextWatcher()
{

    private var job: Job? = null

    override fun afterTextChanged(s: Editable?) {
        val currentText = s.toString()
        job?.cancel()
        if (currentText != lastText) {
            job = GlobalScope.launch(Dispatchers.Main + LoggingExceptionHandler()) {
                delay(delayMillis)
                lastText = currentText
                result(currentText)
            }
        }
    }

}
