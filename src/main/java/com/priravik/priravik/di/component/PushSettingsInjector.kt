/*
 * Declares one injection entry point for a TicketTypesFragment, returned by
 * DataComponent.plus(TicketTypesModule).
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.tickettypes.TicketTypesFragment

interface PushSettingsInjector {

    fun inject(fragment: TicketTypesFragment)
}
