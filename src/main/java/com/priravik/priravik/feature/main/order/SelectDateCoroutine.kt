package com.priravik.priravik.feature.main.order

import java.util.Date

/**
 * Shows the formatted order time through the view's showError call.
 */
suspend fun OrderView2.selectDate(presenter: OrderPresenterImpl, date: Date) {
    showError(presenter.formatOrderTime(date))
}
