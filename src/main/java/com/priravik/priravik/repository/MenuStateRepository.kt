package com.priravik.priravik.repository

import com.priravik.priravik.model.MenuItemLastClick
import com.priravik.priravik.model.MenuState

/**
 * Menu state is held by the implementation, while clicks are stored per current country of the
 * user.
 */
interface MenuStateRepository {

    /** Текущее сохранённое состояние меню. */
    fun getMenuState(): MenuState?

    /** Сохранить состояние меню. */
    fun setMenuState(menuState: MenuState)

    /** Записать клик для указанной вкладки. */
    suspend fun recordMenuItemClick(name: String, timestamp: Long)

    /** Удалить все данные о кликах по меню. */
    suspend fun clearAllMenuItemsClicks()

    /** Последние клики по пунктам меню для текущей страны. */
    suspend fun getMenuItemClicks(): List<MenuItemLastClick>
}
