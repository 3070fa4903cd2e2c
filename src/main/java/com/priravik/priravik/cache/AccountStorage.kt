/*
 * Keeps one user account in SharedPreferences with an in-memory copy in front of it. Reading state
 * loads from the "priravik_account" file only when nothing is cached, then keeps the result;
 * assigning state updates the copy and writes or removes the stored keys. isActive is derived from
 * state, so it can trigger a read. onStart and onStop change the cached user in place to drop
 * credentials, and onStop also wipes stored account keys.
 */
package com.priravik.priravik.cache

import android.content.Context
import android.content.SharedPreferences
import com.priravik.priravik.model.User

class AccountStorage(private val context: Context) :
    PictureViewController {

    private var cachedAccount: User? = null

    /**
     * Never returns null: missing keys fall back to empty strings and -1 ids, so an empty file
     * yields a blank User rather than no user.
     */
    private fun readAccount(preferences: SharedPreferences): User {
        return User().apply {
            phone = preferences.getString("phone", "")!!
            authKey = preferences.getString("authKey", "")!!
            val countryName = preferences.getString("countryName", "")!!
            val countryMCC = preferences.getString("countryMCC", "")!!
            val cityName = preferences.getString("cityName", "")!!
            val cityId = preferences.getInt("cityId", -1)
            val placeId = preferences.getInt("placeId", -1)
            location = User.Location(countryName, countryMCC, cityName, cityId, placeId)

            callCentre = preferences.getString("call_centre", "")!!
        }
    }

    /**
     * A null account removes exactly the keys the else branch writes, so a later readAccount sees
     * only its defaults.
     */
    private fun writeAccount(account: User?, preferences: SharedPreferences) {
        val editor = preferences.edit()
        if (account == null) {
            editor.remove("phone")
            editor.remove("authKey")
            editor.remove("countryName")
            editor.remove("countryMCC")
            editor.remove("cityName")
            editor.remove("cityId")
            editor.remove("placeId")
            editor.remove("call_centre")
        } else {
            val locationLocal = account.location
            editor.putString("phone", account.phone)
            editor.putString("authKey", account.authKey)
            editor.putString("countryName", locationLocal.countryName)
            editor.putString("countryMCC", locationLocal.countryMCC)
            editor.putString("cityName", locationLocal.cityName)
            editor.putInt("cityId", locationLocal.cityId)
            editor.putInt("placeId", locationLocal.placeId)
            editor.putString("call_centre", account.callCentre)
        }
        editor.apply()
    }

    override val isActive: Boolean
        get() {
            val account = state ?: return false
            // A blank phone always means inactive. Otherwise code or authKey must be set: phone
            // "555", authKey "", code "12" gives true. code is never written to storage, so after
            // a fresh read only authKey can count.
            return if (account.phone.isNullOrBlank()) {
                false
            } else !account.code.isNullOrBlank() || !account.authKey.isNullOrBlank()

        }

    override var state: User?
        get() {
            var account: User? = cachedAccount
            if (account == null) {
                val preferences = context.getSharedPreferences("priravik_account", Context.MODE_PRIVATE)
                account = readAccount(preferences)
            }
            // Even a defaults-only User is cached, so later reads skip storage until state is
            // assigned.
            cachedAccount = account
            return account
        }
        set(account) {
            // Assigning null empties the cache, so the next read goes back to storage and gets a
            // blank User.
            cachedAccount = account
            val preferences = context.getSharedPreferences("priravik_account", Context.MODE_PRIVATE)
            writeAccount(account, preferences)
        }

    override fun onStart() {
        // Does nothing unless a user is cached; assigning it back through state also stores the
        // empty authKey.
        cachedAccount?.let {
            it.authKey = ""
            state = it
        }
    }

    /**
     * Blanks the cached user in place instead of nulling it, so state keeps returning this
     * emptied object rather than rereading storage.
     */
    override fun onStop() {
        cachedAccount?.apply {
            phone = ""
            authKey = ""
            code = ""
        }
        // The flag goes to the "priravik" file, not the account file.
        context.getSharedPreferences("priravik", Context.MODE_PRIVATE).edit()
            .putBoolean("just_unregistered", true).apply()
        // Clears the same account keys from the legacy "priravik" file too, so an older copy there
        // cannot be read back later.
        writeAccount(null, context.getSharedPreferences("priravik_account", Context.MODE_PRIVATE))
        writeAccount(null, context.getSharedPreferences("priravik", Context.MODE_PRIVATE))
    }

}
