/*
 * A fragment panel that lists the payment commands of one Pay2Driver, passes the chosen command to
 * a Callbacks owner and then hides its bottom sheet. The Pay2Driver comes from the arguments set
 * by newInstance, or from saved state after recreation. onStart builds the CommandAdapter from it.
 * Callbacks are resolved in onAttach, and the target fragment takes priority over the host
 * context.
 */
package com.priravik.priravik.feature.trip.pay

import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.priravik.dialogs.BaseFragment2
import com.priravik.priravik.model.ride.Pay2Driver
import com.priravik.priravik.model.ride.PayCommand

class Pay2DriverPanel : BaseFragment2(), CommandAdapter.Listener {

    private var payCommands: Pay2Driver? = null
    private var callback: Callbacks? = null

    interface Callbacks {
        fun onCommandChosen(command: PayCommand)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A target fragment that doesn't implement Callbacks gives null, so the host context is
        // tried next. If neither implements it, attaching fails with IllegalArgumentException.
        callback = targetFragment?.let {
            if (it is Callbacks) {
                it
            } else {
                null
            }
        } ?: run {
            if (context is Callbacks) {
                context
            } else {
                throw IllegalArgumentException("must implement Callbacks interface")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes priority over arguments, because onSaveInstanceState writes the same
        // key.
        val args = savedInstanceState ?: arguments
        args?.let {
            payCommands = it.getParcelable(ARG_PAY_COMMANDS)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(ARG_PAY_COMMANDS, payCommands)
    }

    override fun onStart() {
        super.onStart()
        // payCommands must be set by now. A panel created without the newInstance argument throws
        // here.
        titleView().setText(payCommands!!.description)
        val adapter = CommandAdapter(payCommands!!.payCommands, this)
        recyclerView().setAdapter(adapter)
        progressView().visibility = View.GONE
        recyclerView().visibility = View.VISIBLE
    }

    override fun onCommandSelected(command: PayCommand) {
        callback?.onCommandChosen(command)
        // The command is reported before the sheet hides, so the owner receives it even if hiding
        // tears the panel down.
        bottomSheetBehavior()?.setState(BottomSheetBehavior.STATE_HIDDEN)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {

        private const val ARG_PAY_COMMANDS = "pay_commands"

        fun newInstance(pay2Driver: Pay2Driver): Pay2DriverPanel {
            return Pay2DriverPanel().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_PAY_COMMANDS, pay2Driver)
                }
            }
        }
    }
}
