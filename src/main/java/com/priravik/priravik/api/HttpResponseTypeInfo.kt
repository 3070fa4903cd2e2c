@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.priravik.priravik.api

import io.ktor.client.call.TypeBase
import io.ktor.client.response.HttpResponse

/**
 * Type token for receiving a raw [HttpResponse].
 */
class HttpResponseTypeInfo : TypeBase<HttpResponse>()
