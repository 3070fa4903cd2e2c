/*
 * A navigator registered as keep_state_fragment. It hands every navigation to a KeepStateNavigator
 * built on the same fragment manager and container, so the FragmentNavigator superclass's own
 * navigate logic is not used. Before delegating, for destinations registered through addKeptId, it
 * re-attaches any fragment already tagged with the destination id.
 */
package com.priravik.priravik.utils

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import ru.priravik.tools.ui.navigation.KeepStateNavigator

@Navigator.Name("keep_state_fragment")
class KeepStateFragmentNavigator(context: Context, private val fragmentManager: FragmentManager, containerId: Int)
    : FragmentNavigator(context, fragmentManager, containerId) {

    private val navigator: KeepStateNavigator = KeepStateNavigator(context, fragmentManager, containerId)
    private val keptIds: MutableList<String>

    init {
        this.keptIds = ArrayList()
    }

    /**
     * Ids are stored as decimal strings so they can be compared with fragment tags. It returns
     * this so calls can be chained.
     */
    fun addKeptId(id: Int): KeepStateFragmentNavigator {
        keptIds.add(id.toString())
        return this
    }

    override fun navigate(destination: FragmentNavigator.Destination, args: Bundle?, navOptions: NavOptions?,
                          navigatorExtras: Navigator.Extras?): NavDestination? {
        val id = destination.id.toString()
        if (keptIds.contains(id)) {
            val existingFragment: Fragment? = fragmentManager.findFragmentByTag(id)
            if (existingFragment != null) {
                val transaction = fragmentManager.beginTransaction()
                // commit() only schedules the transaction, so the attach may not have run yet when
                // the delegate navigates below.
                transaction.attach(existingFragment).commit()
            }
        }

        return navigator.navigate(destination, args, navOptions, navigatorExtras)
    }
}
