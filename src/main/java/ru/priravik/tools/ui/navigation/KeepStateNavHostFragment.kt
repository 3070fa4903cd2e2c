/*
 * Swaps the fragment navigator that NavHostFragment would normally build for KeepStateNavigator,
 * handing it this host's context, child fragment manager and view id.
 */
package ru.priravik.tools.ui.navigation

import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment

/**
 * NavHostFragment, сохраняющий состояние фрагментов
 *
 * ```
 * <fragment
 *   android:id="@+id/nav_host_fragment_main"
 *   android:name="ru.priravik.tools.ui.navigation.KeepStateNavHostFragment"
 *   ... />
 * ```
 *
 * @see KeepStateNavigator
 */
class KeepStateNavHostFragment : NavHostFragment() {
    override fun createFragmentNavigator(): Navigator<out FragmentNavigator.Destination> {
        // requireContext() throws IllegalStateException if this host is not attached to a context
        // when the navigator is created.
        return KeepStateNavigator(requireContext(), childFragmentManager, id)
    }
}
