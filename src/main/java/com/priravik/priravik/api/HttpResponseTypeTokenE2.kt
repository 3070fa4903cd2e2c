/*
 * Binds TypeBase to HttpResponse. The suppressions allow extending a Ktor type that cannot
 * normally be accessed here.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.priravik.priravik.api

import io.ktor.client.call.TypeBase
import io.ktor.client.response.HttpResponse

class HttpResponseTypeTokenE2 : TypeBase<HttpResponse>()
