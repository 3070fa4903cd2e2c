/*
 * Stores app data locally in a Room database: settings, country lists and country info, favorite
 * templates, push messages with per-uuid show counts, and menu click records. Most list and
 * settings reads first check an in-memory map keyed by CacheKey and fall back to a DAO query,
 * storing the result there. Writes either replace all rows and put the new value in the map, or
 * change rows and then reset the map entry so the next read reloads. Favorite and push message
 * changes call notifyObservers, which launches each matching listener's onSectionChanged in the
 * listener's coroutine context. Every suspend method runs on Dispatchers.IO and turns exceptions
 * into false, null, zero or an empty list.
 */
package com.priravik.priravik.repository

import android.content.Context
import androidx.room.Room
import com.priravik.priravik.data.room.AppDatabase
import com.priravik.priravik.data.room.DatabaseMigrations
import com.priravik.priravik.data.room.dao.CountryWrapper
import com.priravik.priravik.data.room.dao.CountryInfoWrapper
import com.priravik.priravik.data.room.dao.FavoriteWrapper
import com.priravik.priravik.data.room.dao.MenuClickItem
import com.priravik.priravik.data.room.dao.PushMessageDetailsWrapper
import com.priravik.priravik.data.room.dao.PushMessageWrapper
import com.priravik.priravik.data.room.dao.SettingsWrapper
import com.priravik.priravik.model.Country
import com.priravik.priravik.model.CountryInfo
import com.priravik.priravik.model.MenuItemLastClick
import com.priravik.priravik.model.OrderMessage
import com.priravik.priravik.model.Template
import com.priravik.priravik.debugsettings.Settings
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class NewLocalDataSourceImpl(context: Context) : LocalDataSource {
    companion object {
        private val logTag: String = LocalDataSource::class.java.simpleName
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the other launches in this scope.
     * Uncaught exceptions in launched coroutines are printed by the handler rather than thrown.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + StackTracePrintingHandler())
    private val database: AppDatabase
    /**
     * Maps each listener to the sections it follows and the context its callback runs in. Every
     * access synchronizes on this map.
     */
    private val listeners = HashMap<SectionListener, Pair<List<RideSection>, CoroutineContext>>()
    /**
     * A null value, left by a failed load or by invalidation, reads the same as a missing key
     * because the getters use a safe cast and a null test. Either way the next read goes to the
     * database.
     */
    private val cache: MutableMap<CacheKey, Any?> = LinkedHashMap()

    /**
     * Added to each notification launch. It carries the same context key as the scope's handler,
     * so it replaces that handler for the child it is attached to.
     */
    private class ErrorPrintingHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    private class StackTracePrintingHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    init {
        // The database file name is the application package name followed by "-db".
        val builder = Room.databaseBuilder(context, AppDatabase::class.java, context.packageName + "-db")
        // The migrations run in steps, upgrading from version 1 through version 4.
        builder.addMigrations(
                DatabaseMigrations.migration1To2,
                DatabaseMigrations.migration2To3,
                DatabaseMigrations.migration3To4
        )
        // With Room, any upgrade path that has no migration drops and recreates the tables instead
        // of failing.
        builder.fallbackToDestructiveMigration()
        database = builder.build()
        // Stored countries are deleted in the background each time this class is built. Because
        // this is a launch, the delete has no fixed order relative to calls made right after
        // construction.
        scope.launch {
            database.getCountryDao().deleteAllCountries()
        }
    }

    /**
     * Wraps the single section in a list. If the listener is already registered, addListener
     * ignores this call, so the earlier sections and context stay.
     */
    override fun addDataObserver(listener: SectionListener, dataType: RideSection, coroutineContext: CoroutineContext) {
        synchronized(listeners) {
            addListener(listener, listOf(dataType), coroutineContext)
        }
    }

    /**
     * Notifications that were already launched for this listener can still run after it is
     * removed.
     */
    override fun removeDataObserver(listener: SectionListener) {
        synchronized(listeners) {
            if (listeners.containsKey(listener)) {
                listeners.remove(listener)
            }
        }
    }

    /**
     * Returns the cached Settings when present, otherwise reads the stored row through
     * SettingsWrapper.toSettings. A failed read caches null, so the next call queries again. Any
     * other failure returns null.
     */
    override suspend fun getRideStatus(): Settings? {
        return withContext(Dispatchers.IO) {
            try {
                var settings: Settings? = cache[CacheKey.Settings] as? Settings
                if (settings == null) {
                    settings = try {
                        SettingsWrapper.toSettings(database.getSettingsDao().get())
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                        null
                    }
                    cache[CacheKey.Settings] = settings
                }
                settings
            } catch (throwable: Throwable) {
                null
            }
        }
    }

    /**
     * The old row is cleared first. A failed insert still caches the new settings and returns
     * true.
     */
    override suspend fun saveOrderState(settings: Settings): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                try {
                    database.getSettingsDao().clear()
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
                if (settings != null) {
                    try {
                        database.getSettingsDao().saveSettings(SettingsWrapper.fromSettings(settings))
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                    }
                    cache[CacheKey.Settings] = settings
                    true
                } else {
                    cache.remove(CacheKey.Settings)
                    false
                }
            } catch (throwable: Throwable) {
                false
            }
        }
    }

    /**
     * Uses the same cache-then-DAO path for countries. The result is a new list made by toList, so
     * a caller changing it leaves the cached list untouched. The result is an empty list when
     * loading fails.
     */
    override suspend fun getPendingRides(): List<Country> {
        return withContext(Dispatchers.IO) {
            try {
                var countries: List<Country>? = cache[CacheKey.Countries] as? List<Country>
                if (countries == null) {
                    countries = try {
                        CountryWrapper.CountryMapper.toCountries(database.getCountryDao().getCountries())
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                        null
                    }
                    cache[CacheKey.Countries] = countries
                }
                countries?.toList() ?: ArrayList()
            } catch (throwable: Throwable) {
                ArrayList()
            }
        }
    }

    /**
     * Uses the same cache-then-DAO path as getPendingRides, applied to the country info rows that
     * getCountryInfos returns.
     */
    override suspend fun getOrders(): List<CountryInfo> {
        return withContext(Dispatchers.IO) {
            try {
                var countriesInfo: List<CountryInfo>? = cache[CacheKey.CountriesInfo] as? List<CountryInfo>
                if (countriesInfo == null) {
                    countriesInfo = try {
                        CountryInfoWrapper.CountryInfoMapper.toCountryInfos(database.getCountryDao().getCountryInfos())
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                        null
                    }
                    cache[CacheKey.CountriesInfo] = countriesInfo
                }
                countriesInfo?.toList() ?: ArrayList()
            } catch (throwable: Throwable) {
                ArrayList()
            }
        }
    }

    /**
     * The same delete-then-insert order as saveOrderState applies here: an insert failure is
     * only printed while the cache still takes the new list.
     */
    override suspend fun saveRides(countries: List<Country>): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                try {
                    database.getCountryDao().deleteAllCountries()
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
                if (countries != null) {
                    try {
                        database.getCountryDao().insertCountries(CountryWrapper.CountryMapper.toEntities(countries))
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                    }
                    cache[CacheKey.Countries] = countries
                    true
                } else {
                    cache.remove(CacheKey.Countries)
                    false
                }
            } catch (throwable: Throwable) {
                false
            }
        }
    }

    /**
     * Replaces every stored country info row: deleteAllInfo runs first, then the new rows are
     * inserted. The cache takes the given list even when the insert threw, and the result is then
     * still true.
     */
    override suspend fun removeRides(countriesInfo: List<CountryInfo>): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                try {
                    database.getCountryDao().deleteAllInfo()
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
                if (countriesInfo != null) {
                    try {
                        database.getCountryDao().insertCountryInfos(CountryInfoWrapper.CountryInfoMapper.toEntities(countriesInfo))
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                    }
                    cache[CacheKey.CountriesInfo] = countriesInfo
                    true
                } else {
                    cache.remove(CacheKey.CountriesInfo)
                    false
                }
            } catch (throwable: Throwable) {
                false
            }
        }
    }

    /**
     * Uses the same cache-then-DAO path for favorite templates. The result is a copied list, or an
     * empty list when loading fails.
     */
    override suspend fun getFavorites(): List<Template> {
        return withContext(Dispatchers.IO) {
            try {
                var favorites: List<Template>? = cache[CacheKey.Favorites] as? List<Template>
                if (favorites == null) {
                    favorites = try {
                        FavoriteWrapper.FavoriteMapper.toFavorites(database.getFavoriteDao().getAll())
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                        null
                    }
                    cache[CacheKey.Favorites] = favorites
                }
                favorites?.toList() ?: ArrayList()
            } catch (throwable: Throwable) {
                ArrayList()
            }
        }
    }

    /**
     * Deletes every favorite and resets the cache entry. Observers are notified only when rows
     * were removed. For example, with 0 rows deleted the result is true and no listener is called.
     */
    override suspend fun clearAll(): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val deleted = database.getFavoriteDao().deleteAll()
                cache[CacheKey.Favorites] = null
                if (deleted > 0) {
                    notifyObservers(RideSection.Favorites)
                }
                true
            } catch (throwable: Throwable) {
                false
            }
        }
    }

    /**
     * Without clear, new entries are added to the existing rows, and insert conflicts follow the
     * DAO's own strategy.
     */
    override suspend fun saveFavorites(favorites: List<Template>, clear: Boolean): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                if (favorites != null) {
                    // With clear false, deleted is 0, so only a non-empty id list from insertAll
                    // leads to invalidation. With clear true, removing 3 rows notifies observers
                    // even if the insert returns no ids.
                    val deleted = if (clear) database.getFavoriteDao().deleteAll() else 0
                    // The cache is invalidated and observers notified when the insert returned
                    // row ids or a clear removed rows.
                    if (database.getFavoriteDao().insertAll(FavoriteWrapper.FavoriteMapper.toEntities(favorites)).isNotEmpty() || deleted > 0) {
                        cache[CacheKey.Favorites] = null
                        notifyObservers(RideSection.Favorites)
                    }
                    true
                } else {
                    false
                }
            } catch (throwable: Throwable) {
                false
            }
        }
    }

    /**
     * Searches the cached list when it is loaded, where a null id matches nothing. Otherwise it
     * queries by the id's string form. A null id skips the query and passes null to toFavorite. A
     * database result is not put in the cache.
     */
    override suspend fun getFavoriteById(id: Int?): Template? {
        return withContext(Dispatchers.IO) {
            try {
                val favorites = cache[CacheKey.Favorites] as? List<Template>
                if (favorites != null) {
                    favorites.toList().find { it.id == id && id != null }
                } else {
                    FavoriteWrapper.FavoriteMapper.toFavorite(if (id != null) database.getFavoriteDao().get(id.toString()) else null)
                }
            } catch (throwable: Throwable) {
                null
            }
        }
    }

    /**
     * Uses the same cache-then-DAO path for push messages, returning a copied list or an empty
     * list.
     */
    override suspend fun getPushMessages(): List<OrderMessage> {
        return withContext(Dispatchers.IO) {
            try {
                var messages: List<OrderMessage>? = cache[CacheKey.PushMessages] as? List<OrderMessage>
                if (messages == null) {
                    messages = try {
                        PushMessageWrapper.PushMessageWrapperConverter.toMessages(database.getPushMessageDao().getAll())
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                        null
                    }
                    cache[CacheKey.PushMessages] = messages
                }
                messages?.toList() ?: ArrayList()
            } catch (throwable: Throwable) {
                ArrayList()
            }
        }
    }

    /**
     * Deletes all push messages and resets their cache entry. It notifies PushMessages observers
     * only when at least one row was removed. The result is true unless a call throws.
     */
    override suspend fun isSyncRequired(): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val deleted = database.getPushMessageDao().deleteAll()
                cache[CacheKey.PushMessages] = null
                if (deleted > 0) {
                    notifyObservers(RideSection.PushMessages)
                }
                true
            } catch (throwable: Throwable) {
                false
            }
        }
    }

    /**
     * Adds rows without removing existing ones. The cache is reset and observers notified only
     * when insertAll returns at least one row id.
     */
    override suspend fun savePushMessages(messages: List<OrderMessage>): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                if (messages != null) {
                    if (database.getPushMessageDao().insertAll(PushMessageWrapper.PushMessageWrapperConverter.fromMessages(messages)).isNotEmpty()) {
                        cache[CacheKey.PushMessages] = null
                        notifyObservers(RideSection.PushMessages)
                    }
                    true
                } else {
                    false
                }
            } catch (throwable: Throwable) {
                false
            }
        }
    }

    /**
     * Nothing is deleted here; observers are only notified when the count of stored show counts
     * is positive.
     */
    override suspend fun hasPendingOrder(): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                if (database.getPushMessageDao().getTotalCount() > 0) {
                    notifyObservers(RideSection.PushMessages)
                }
                // The result is true whether or not the count was positive. It is false only when
                // the count query throws.
                true
            } catch (throwable: Throwable) {
                false
            }
        }
    }

    /**
     * Returns the showCount stored for this uuid, read straight from the DAO without the cache. An
     * empty uuid, a missing row or an exception all give 0.
     */
    override suspend fun getIdByName(uuid: String): Int {
        return withContext(Dispatchers.IO) {
            try {
                if (!uuid.isNullOrEmpty()) {
                    database.getPushMessageDao().getByUuid(uuid)?.showCount ?: 0
                } else {
                    0
                }
            } catch (throwable: Throwable) {
                0
            }
        }
    }

    /**
     * Writes a PushMessageDetailsWrapper pairing the uuid with the count. Whether an existing row
     * for the uuid is replaced depends on the DAO's insert conflict strategy. The cache and
     * observers are left untouched.
     */
    override suspend fun updateRideStatus(uuid: String, count: Int?): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                if (!uuid.isNullOrEmpty() && count != null) {
                    database.getPushMessageDao().insert(PushMessageDetailsWrapper(uuid, count))
                    true
                } else {
                    false
                }
            } catch (throwable: Throwable) {
                false
            }
        }
    }

    /**
     * Deletes push message rows whose message ids are in the list, through the push message DAO.
     * It resets the push message cache entry and notifies PushMessages observers when rows were
     * removed. The favorites cache is not changed.
     */
    override suspend fun deleteFavoritesByIds(id: List<String>): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                if (id != null) {
                    val deleted = database.getPushMessageDao().deleteByMessageIds(id)
                    cache[CacheKey.PushMessages] = null
                    if (deleted > 0) {
                        notifyObservers(RideSection.PushMessages)
                    }
                    true
                } else {
                    false
                }
            } catch (throwable: Throwable) {
                false
            }
        }
    }

    /**
     * Works like deleteFavoritesByIds but matches rows by uuid through deleteByUuids.
     */
    override suspend fun deleteRidesByIds(uuid: List<String>): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                if (uuid != null) {
                    val deleted = database.getPushMessageDao().deleteByUuids(uuid)
                    cache[CacheKey.PushMessages] = null
                    if (deleted > 0) {
                        notifyObservers(RideSection.PushMessages)
                    }
                    true
                } else {
                    false
                }
            } catch (throwable: Throwable) {
                false
            }
        }
    }

    /**
     * Maps each stored row for the city to a MenuItemLastClick holding its type and timestamp,
     * keeping the DAO's order. A null cityId, a null DAO result or an exception gives an empty
     * list. Nothing is cached.
     */
    override suspend fun getMenuItemClicks(cityId: Int?): List<MenuItemLastClick> {
        return withContext(Dispatchers.IO) {
            try {
                if (cityId != null) {
                    val list = database.getMenuClickDao().getByCityId(cityId) ?: ArrayList()
                    ArrayList<MenuItemLastClick>(list.size).apply {
                        list.forEach { add(MenuItemLastClick(it.type, it.timestamp)) }
                    }
                } else {
                    ArrayList()
                }
            } catch (throwable: Throwable) {
                ArrayList()
            }
        }
    }

    /**
     * All three values must be present, and a missing one returns false without a write. The
     * MenuClickItem constructor takes timestamp, type and cityId, in that order.
     */
    override suspend fun saveMenuItemClick(type: String, timestamp: Long?, cityId: Int?): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                if (type != null && timestamp != null && cityId != null) {
                    database.getMenuClickDao().insert(MenuClickItem(timestamp, type, cityId))
                    true
                } else {
                    false
                }
            } catch (throwable: Throwable) {
                false
            }
        }
    }

    /**
     * Deletes all menu click rows. No cache entry or observer is involved.
     */
    override suspend fun clearMenuItemClicks(): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                database.getMenuClickDao().deleteAll()
                true
            } catch (throwable: Throwable) {
                false
            }
        }
    }

    /**
     * The first registration of a listener wins, and later calls for it change nothing. The
     * section list is stored as given.
     */
    fun addListener(listener: SectionListener, dataTypes: List<RideSection>, coroutineContext: CoroutineContext) {
        synchronized(listeners) {
            if (!listeners.containsKey(listener)) {
                listeners[listener] = Pair(dataTypes, coroutineContext)
            }
        }
    }

    /**
     * Runs while holding the listeners lock. launch only schedules the callbacks, so the lock is
     * released before any onSectionChanged runs. A listener whose sections include dataType gets
     * one launch per call.
     */
    private fun notifyObservers(dataType: RideSection) {
        synchronized(listeners) {
            try {
                for ((key, value) in listeners) {
                    val type = value.first.find { it == dataType }
                    if (type != null) {
                        // The listener's context is added on top of the scope's context. A
                        // dispatcher in it, such as Dispatchers.Main, decides where the callback
                        // runs, and a Job in it becomes the parent in place of the scope's
                        // SupervisorJob.
                        scope.launch(value.second.plus(ErrorPrintingHandler())) {
                            key.onSectionChanged(type)
                        }
                    }
                }
            } catch (throwable: Throwable) {
                // failures while dispatching to observers are ignored
            }
        }
    }
}
