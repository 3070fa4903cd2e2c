/*
 * Fetches a trip's call contacts from the server on the IO dispatcher, passing along whether the
 * VoIP manager reports a connection. Each non-null result is kept in an in-memory map, and
 * getByTripId hands it out once. Separately, schedule records trip ids in a string set in the
 * "priravik" shared preferences, and isScheduled checks that set.
 */
package com.priravik.priravik.interactor

import android.content.Context
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.feature.voip.VoipManager
import com.priravik.priravik.model.ride.CallContactResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CallContactsInteractorImpl(
    private val voIpInteractor: VoipManager,
    private val serverApi: PriravikApi)
    : ReminderDao {

    /**
     * Keyed by trip id, and it holds only non-null server results.
     */
    private val contactsCache = mutableMapOf<Long, List<CallContactResponse>>()

    private val preferenceKey = "tried_contact_driver"


    override fun isScheduled(context: Context, tripId: Long?): Boolean {
        val prefs = context.getSharedPreferences("priravik", Context.MODE_PRIVATE)
        // Matching uses the id's string form, so a null tripId matches a stored "null" entry.
        val triedToCall = prefs.getStringSet(preferenceKey, null)?.find { it == tripId.toString() }
        return triedToCall != null
    }

    /**
     * Read-once: the entry is removed, so a second call for the same trip returns null until a
     * load refills it.
     */
    override fun getByTripId(tripId : Long) : List<CallContactResponse>?{
        val result = contactsCache[tripId]
        contactsCache.remove(tripId)
        return result
    }

    override suspend fun loadByTripId(tripId : Long) : List<CallContactResponse>? = withContext(Dispatchers.IO) {
        val result = serverApi.getCallContacts(
            tripId = tripId,
            internetStatus = voIpInteractor.isConnected()
        )
        if (result != null) {
            contactsCache[tripId] = result
        }
        result
    }

    /**
     * Same request as loadByTripId, except that isOnly is set to true.
     */
    override suspend fun loadPending(tripId : Long) : List<CallContactResponse>? = withContext(Dispatchers.IO) {
        val result = serverApi.getCallContacts(
            tripId = tripId,
            internetStatus = voIpInteractor.isConnected(),
            isOnly = true
        )
        if (result != null) {
            // This shares the cache with loadByTripId, so whichever load finished last decides
            // what getByTripId returns.
            contactsCache[tripId] = result
        }
        result
    }

    override fun schedule(context: Context, tripId: Long?) {
        val prefs = context.getSharedPreferences("priravik", Context.MODE_PRIVATE)
        // Copy: the set returned by SharedPreferences must not be modified in place
        val tryToCall = prefs.getStringSet(preferenceKey, LinkedHashSet())?.toMutableSet()
        val tryToCallTripId = tryToCall?.find { it == tripId.toString() }
        // The set already ignores duplicates, so this check only skips a redundant add.
        if (tryToCallTripId == null) {
            tryToCall?.add(tripId.toString())
        }
        // apply writes to disk in the background, but reads from the same preferences see the new
        // set at once.
        prefs.edit().putStringSet(preferenceKey, tryToCall).apply()
    }
}
