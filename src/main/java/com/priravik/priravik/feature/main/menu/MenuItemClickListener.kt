/*
 * Opens a dynamic menu link through the host MenuRouter when its row is clicked.
 */
package com.priravik.priravik.feature.main.menu

import android.view.LayoutInflater
import android.view.View
import com.priravik.priravik.model.LinkItem
import com.priravik.priravik.model.MenuState

internal class MenuItemClickListener(private val item: LinkItem, private val fragment: MenuFragment, inflater: LayoutInflater, menuState: MenuState?) : View.OnClickListener {

    override fun onClick(v: View) {
        (fragment.activity as MenuRouter).showMenuItem(item)
        // The analytics event is sent only for items with a non-null type.
        item.type?.let { fragment.menuPresenter.sendEventOpenMenuItem(it) }
    }
}
