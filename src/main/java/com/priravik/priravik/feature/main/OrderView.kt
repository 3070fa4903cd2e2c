/*
 * Contract for the main order screen. It follows the host activity's lifecycle, starts orders from
 * deep links or intents, and shows order details, loading and the map. It also handles picking a
 * city.
 */
package com.priravik.priravik.feature.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.priravik.priravik.model.DeliveryInfo
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.RoutePointResponse
import kotlinx.coroutines.Job

interface OrderView {
  fun handleDeepLink(action: String?, uri: Uri?): Boolean
  fun attachActivity(activity: Activity)
  fun onActivityResumed(activity: Activity)
  fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?)
  fun refreshOrder()
  fun closeOrderInfo()
  /**
   * Returns a nullable Job for the work started from the link, and shouldRestoreAddress defaults
   * to false.
   */
  fun createOrderFromDeepLink(data: Uri?, shouldRestoreAddress: Boolean = false): Job?
  fun isOrderActive(): Boolean
  fun resetOrder()
  /**
   * Suspending call where the cash amount is a Long, and the phone, payment type and delivery info
   * may each be null.
   */
  suspend fun createOrder(
    cashAmount: Long,
    field: Boolean,
    options: ArrayList<OptionItem>,
    phone: String?,
    paymentType: String?,
    deliveryInfo: DeliveryInfo?
  )

  fun selectOrder(orderId: Long)
  suspend fun awaitConfirmation(supportAuctions: Boolean): Boolean
  fun showOrderInfo(order: RoutePointResponse?)
  fun isLoading(): Boolean
  fun hideOrderInfo()
  fun showLoading()
  fun canGoBack(): Boolean
  fun showMap()
  fun startOrderFromIntent(intent: Intent?): Job?
  fun openCityPicker()
  /**
   * withoutTimer defaults to false, so a plain call passes false.
   */
  fun updateCity(withoutTimer: Boolean = false)
  fun close()
}
