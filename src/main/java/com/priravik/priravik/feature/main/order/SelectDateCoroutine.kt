package com.priravik.priravik.feature.main.order

import java.util.Date

/**
 * Shows the formatted order time on the view.
 */
suspend fun OrderView2.selectDate(presenter: OrderPresenterImpl, date: Date) {
    showOrderTime(presenter.formatOrderTime(date))
}
