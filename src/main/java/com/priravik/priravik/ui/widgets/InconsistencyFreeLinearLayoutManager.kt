/*
 * A LinearLayoutManager that catches IndexOutOfBoundsException during child layout and prints it
 * instead of letting it crash. When that happens, the rest of that layout pass is skipped.
 */
package com.priravik.priravik.ui.widgets

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class InconsistencyFreeLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
