/*
 * Keeps tariff groups in memory, seeded from PaymentsLocalStore at construction and replaced and
 * saved whenever loadTariffs gets a server reply. Every lookup searches that in-memory list.
 * Tariffs by id fall back to ids saved in shared preferences, then to default tariffs, then to an
 * empty list. Most lookups return clone() results, but a group built for one carrier type holds
 * the stored tariffs. loadTariffs runs in GlobalScope and calls its callback whether loading
 * succeeds or fails.
 */
package com.priravik.priravik.interactor

import android.content.Context
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.model.ServiceCategory
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.TariffGroup
import com.priravik.priravik.model.VehicleCategory
import com.priravik.priravik.repository.PaymentsLocalStore
import com.priravik.priravik.repository.UserDataRepository
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class TariffsInteractorImpl(
    private val context: Context,
    private val commonRepository: PaymentsLocalStore,
    private val authDataRepository: UserDataRepository,
    private val serverApi: PriravikApi
) : TariffsInteractor {

    private var loading: Boolean = false
    /**
     * Becomes null only when storeTariffs is given null.
     */
    private var tariffs: List<TariffGroup>? = commonRepository.getTariffs().toList()

    private class CallbackExceptionHandler(private val callback: () -> Unit) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {

        // Any failure in the loadTariffs coroutine ends here, so the callback still runs while the
        // exception is dropped.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            callback()
        }
    }

    // An id of -1 skips the lookup by id and falls back to the default or first option
    private fun findTariffOption(carriers: List<ServiceCategory>?, id: Int): ServiceCategory? {
        if (id != -1 && carriers != null) {
            val matchingById = carriers.firstOrNull { it.id == id }
            if (matchingById != null) {
                return matchingById.clone()
            }
        }

        // Falls back to the first option with isDefault == 1, then to the first option; null or
        // empty input gives null. Example: id 7 absent from [a, b(default)] gives a clone of b.
        if (carriers != null) {
            val matchingByDefaultValueTrue = carriers.firstOrNull { it.isDefault == 1 }
            if (matchingByDefaultValueTrue != null) {
                return matchingByDefaultValueTrue.clone()
            }
        }

        if (carriers != null) {
            val firstAvailable = carriers.firstOrNull()
            if (firstAvailable != null) {
                return firstAvailable.clone()
            }
        }

        return null
    }

    override fun getRouteInfo(tariff: PriceInfo?, serviceOptionId: Int): ServiceCategory? {
        return findTariffOption(tariff?.carriers, serviceOptionId)
    }

    /**
     * Collects clones of every tariff with isDefault == 1 across all groups; if there are none,
     * returns the first group's firstTariff alone, or null.
     */
    private fun loadTariffsFromCache(): List<PriceInfo>? {
        var tariffs: MutableList<PriceInfo>? = null
        getTariffGroups()?.forEach { group ->
            group.tariffs?.forEach { tariff ->
                if (tariff.isDefault == 1) {
                    if (tariffs == null) {
                        tariffs = ArrayList()
                    }
                    tariff.clone().let {
                        tariffs!!.add(it)
                    }
                }
            }
        }
        if (tariffs != null) {
            return tariffs
        }

        getTariffGroups()?.firstOrNull()?.firstTariff?.clone()?.let { return mutableListOf(it) }
        return null
    }

    /**
     * Entries that are not integers become -1 and are dropped together with any real -1; an empty
     * result gives null, so the caller moves to its next fallback.
     */
    private fun loadStoredTariffs(): List<PriceInfo>? {
        return context.getSharedPreferences("priravik", Context.MODE_PRIVATE)
                ?.getStringSet("tariffs", emptySet())
                ?.map { try { it.toInt() } catch (e: Throwable) { -1 } }
                ?.filter { it != -1 }
                ?.toSet()
                ?.takeIf { it.isNotEmpty() }
                ?.let { filterTariffsByIds(it) }
    }

    /**
     * In a group without isMultiTariffsEnabled, the first match ends the whole search: ids {3,5},
     * with 3 in such a group, yield just [3]. Null or unmatched ids give null.
     */
    private fun filterTariffsByIds(ids: Collection<Int>?): List<PriceInfo>? {
        var result: MutableList<PriceInfo>? = null
        getTariffGroups()?.forEach { group ->
            group.tariffs?.forEach { tariff ->
                if (ids?.contains(tariff.classId) == true) {
                    if (result == null) {
                        result = ArrayList()
                    }
                    tariff.clone().let {
                        result!!.add(it)
                    }
                    if (!group.isMultiTariffsEnabled) {
                        return@filterTariffsByIds result
                    }
                }
            }
        }
        return result
    }

    /**
     * Never null: explicit ids, then stored ids, then cached defaults, then an empty list.
     */
    override fun getTariffsByIds(ids: Collection<Int>?): List<PriceInfo> {
        return filterTariffsByIds(ids)
                ?: loadStoredTariffs()
                ?: loadTariffsFromCache()
                ?: ArrayList()
    }

    override fun getTariffById(tariffId: Int?): TariffGroup? {
        var result: TariffGroup? = null
        // With a null id the filter matches nothing, so the first tariff comes from a fallback.
        val ids = if (tariffId != null) listOf(tariffId) else null
        val tariffTmp = getTariffsByIds(ids).firstOrNull()
        // If several groups hold that classId, the last one wins.
        getTariffGroups(-1)?.forEach { group ->
            if (tariffTmp != null && group.tariffs?.any { it.classId == tariffTmp.classId } == true) {
                result = group
            }
        }
        return result
    }

    /**
     * A null list is saved to the store as an empty list but kept as null in memory.
     */
    private fun storeTariffs(tariffs: List<TariffGroup>?) {
        this.tariffs = tariffs
        commonRepository.saveTariffs(tariffs ?: ArrayList())
    }

    // A type of -1 returns all groups, otherwise a single group with the tariffs of that type
    override fun getTariffGroups(type: Int): List<TariffGroup>? {
        if (type == -1) {
            return tariffs
        }
        return listOf(TariffGroup().apply {
            // Inside apply, tariffs is the new group's list, and the outer list is reached through
            // this@TariffsInteractorImpl; matching tariffs are added uncloned.
            tariffs = ArrayList()
            this@TariffsInteractorImpl.tariffs?.forEach { group ->
                group.tariffs?.forEach { tariff ->
                    if (tariff.hasCarrier(type)) {
                        tariffs!!.add(tariff)
                    }
                }
            }
        })
    }

    override fun hasTariffs(): Boolean {
        return tariffs?.isNotEmpty() == true
    }

    override var isLoaded: Boolean
        get() = loading
        set(flag) {
            loading = flag
        }

    override fun getTariffByQuery(type: VehicleCategory?): TariffGroup? {
        // Falls back to the first group when no code matches.
        return tariffs?.find { it.code == type } ?: tariffs?.firstOrNull()
    }

    @Suppress("EXPERIMENTAL_API_USAGE")
    override fun loadTariffs(finished: () -> Unit) {
        GlobalScope.launch(CallbackExceptionHandler(finished)) {
            // If getTariffs throws, nothing is stored and the handler calls finished instead.
            storeTariffs(serverApi.getTariffs())
            finished()
        }
    }

    override val isUpdating: Boolean
        get() = authDataRepository.getCurrentLocation()?.tariffDescriptionEnabled ?: false
}
