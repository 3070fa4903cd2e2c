/*
 * A coroutine exception handler that, on an uncaught failure, reports an order error and returns
 * the view to a cancelled state with a snack message.
 */
package com.priravik.priravik.feature.main.order

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MakeOrderExceptionHandler(
        private val presenter: OrderPresenterImpl
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    // A failed order attempt resets the order state and notifies the view
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The recovery runs in a new coroutine on the IO dispatcher started from the presenter's
        // scope, not in the coroutine that failed.
        presenter.launch(Dispatchers.IO) {
            presenter.orderAnalytics.onOrderError(-1)
            presenter.runWithView {
                onChangeOrderState(OrderState.CANCELLED)
                showSnack()
            }
        }
    }
}
