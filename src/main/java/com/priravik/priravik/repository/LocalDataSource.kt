package com.priravik.priravik.repository

import com.priravik.priravik.model.Country
import com.priravik.priravik.model.CountryInfo
import com.priravik.priravik.model.MenuItemLastClick
import com.priravik.priravik.model.OrderMessage
import com.priravik.priravik.model.Template
import com.priravik.priravik.debugsettings.Settings
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/**
 * Интерфейс, определяющий методы для взаимодействия с локальной базой данных.
 *
 * Обеспечивает хранение и извлечение данных о поездках, настройках, а также
 * позволяет наблюдать за изменениями данных через наблюдателей.
 */

interface LocalDataSource {

    // Получает список избранных элементов.
    suspend fun getFavorites(): List<Template>

    // Получает список заказов
    suspend fun getPendingRides(): List<Country>

    // Удаляет избранные элементы по их идентификаторам.
    suspend fun deleteFavoritesByIds(ids: List<String>): Boolean

    // Удаляет поездки по их идентификаторам
    suspend fun deleteRidesByIds(ids: List<String>): Boolean

    // Получает избранный элемент по его идентификатору.
    suspend fun getFavoriteById(id: Int?): Template?

    // Получает идентификатор избранного элемента по его имени.
    suspend fun getIdByName(name: String): Int

    // Сохраняет список поездок в базу данных.
    suspend fun saveRides(rides: List<Country>): Boolean

    // Сохраняет список избранных элементов в базу данных.
    suspend fun saveFavorites(favorites: List<Template>, shouldReplace: Boolean): Boolean

    // Сохраняет сообщения о заказе в базу данных.
    suspend fun savePushMessages(messages: List<OrderMessage>): Boolean

    // Очищает все данные о кликах по пунктам бокового меню.
    suspend fun clearMenuItemClicks(): Boolean

    // Удаляет список CountryInfo из базы данных.
    suspend fun removeRides(rides: List<CountryInfo>): Boolean

    // Проверяет, требуется ли синхронизация данных.
    suspend fun isSyncRequired(): Boolean

    // Проверяет наличие ожидающего заказа.
    suspend fun hasPendingOrder(): Boolean

    // Получает текущий статус заказа.
    suspend fun getRideStatus(): Settings?

    // Получает список сообщений, полученных по push-уведомлениям.
    suspend fun getPushMessages(): List<OrderMessage>

    // Получает список всех заказов.
    suspend fun getOrders(): List<CountryInfo>

    // Получает последние клики по пунктам меню для указанной страны.
    suspend fun getMenuItemClicks(selectedCountryId: Int?): List<MenuItemLastClick>

    // Обновляет статус заказа в базе данных.
    suspend fun updateRideStatus(status: String, id: Int?): Boolean

    // Сохраняет текущий статус заказа в базу данных.
    suspend fun saveOrderState(state: Settings): Boolean

    // Сохраняет клик по пункту бокового меню для указанной страны.
    suspend fun saveMenuItemClick(name: String, timestamp: Long?, countryId: Int?): Boolean

    // Добавляет наблюдатель данных, который реагирует на изменения секций.
    fun addDataObserver(listener: SectionListener, role: RideSection, context: CoroutineContext = Dispatchers.Main)

    // Удаляет наблюдатель данных.
    fun removeDataObserver(listener: SectionListener)

    // Очищает все данные из базы данных.
    suspend fun clearAll(): Boolean
}
