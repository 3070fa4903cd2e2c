/*
 * Injects a PushService and, because it extends AppComponent, also carries AppComponent's members.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.services.PushService

interface PushServiceInjector : AppComponent {

    fun injectPushService(pushService: PushService)
}
