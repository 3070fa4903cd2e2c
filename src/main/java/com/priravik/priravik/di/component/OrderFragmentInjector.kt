/*
 * Declares one injection entry point that receives an OrderFragment instance.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.main.order.OrderFragment

interface OrderFragmentInjector {

    fun inject(orderFragment: OrderFragment)
}
