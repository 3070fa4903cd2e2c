/*
 * Every navigate call runs one synchronous fragment transaction. It detaches the primary
 * navigation fragment, then finds or creates the target's fragment by its destination-id tag,
 * attaches it and makes it primary. Detached fragments stay in the manager with their state, so
 * switching back restores them. The primary navigation fragment is the only record of which
 * destination is shown.
 */
package ru.priravik.tools.ui.navigation

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator

/**
 * Fragment navigator that keeps each destination's fragment: the current one is detached instead
 * of replaced, and a destination met again without arguments is reattached with its state.
 * Fragments are tagged with the destination id.
 *
 * Named "fragment" so that it takes the place of the default [FragmentNavigator].
 */
@Navigator.Name("fragment")
class KeepStateNavigator(
    private val context: Context,
    private val manager: FragmentManager,
    private val containerId: Int
) : FragmentNavigator(context, manager, containerId) {

    override fun navigate(
        destination: Destination,
        args: Bundle?,
        navOptions: NavOptions?,
        navigatorExtras: Navigator.Extras?
    ): NavDestination? {
        val tag = destination.id.toString()
        val transaction = manager.beginTransaction()

        // Null on the first navigation, and that also decides the return value.
        val currentFragment = manager.primaryNavigationFragment
        if (currentFragment != null) {
            transaction.detach(currentFragment)
        }

        // The tag is the decimal destination id, for example id 42 gives "42", so each destination
        // has at most one kept fragment.
        var fragment = manager.findFragmentByTag(tag)
        if (fragment != null && args != null) {
            // A destination opened with arguments gets a new fragment that shows them. The kept one
            // is attached before it is removed, so an attach still pending for it finds it gone.
            transaction.attach(fragment).remove(fragment)
            fragment = null
        }
        if (fragment == null) {
            // Created through the manager's FragmentFactory, so a custom factory also applies
            // here. args stays null for a destination opened without arguments.
            fragment = manager.fragmentFactory.instantiate(context.classLoader, destination.className)
            fragment.arguments = args
            transaction.add(containerId, fragment, tag)
        } else {
            // Navigating to the destination already shown detaches and reattaches that same
            // fragment within this transaction.
            transaction.attach(fragment)
        }

        transaction.setPrimaryNavigationFragment(fragment)
        transaction.setReorderingAllowed(true)
        // commitNow applies the transaction before returning, so the next navigate finds this
        // fragment by its tag and as the primary one.
        transaction.commitNow()

        // Only the first destination goes onto the back stack; switching between kept
        // destinations does not add entries.
        return if (currentFragment == null) destination else null
    }
}
