/*
 * Contract for the promo screen, which is also a ContextHost. It shows, lists, counts and clears
 * promos for a city, restores its state from a saved Bundle, and switches to the order or promo
 * tab.
 */
package com.priravik.priravik.feature.main

import android.net.Uri
import android.os.Bundle
import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.model.City

interface PromoView : ContextHost {

  fun openOrderTab()
  fun hidePromo()
  fun showPromo(city: City)
  fun showPromoList()
  fun setPromoCount(count: Int)
  fun setPromoVisible(visible: Boolean, mode: Int)
  fun clearPromo()
  fun restorePromoState(savedInstanceState: Bundle?)
  fun onUpdateDownloaded()
  fun openPromoTab(uri: Uri? = null)
}
