/*
 * Navigation targets for the menu: home, a screen by index, or a link item.
 */
package com.priravik.priravik.feature.main.menu

import com.priravik.priravik.feature.main.MessageView
import com.priravik.priravik.model.LinkItem

interface MenuRouter : MessageView {
    fun showHome()
    fun openScreen(item: Int)
    fun showMenuItem(item: LinkItem)
}
