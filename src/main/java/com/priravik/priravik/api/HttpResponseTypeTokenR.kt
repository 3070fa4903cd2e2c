/*
 * Public subclass fixing HttpResponse as the type argument of Ktor's hidden TypeBase.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.priravik.priravik.api

import io.ktor.client.call.TypeBase
import io.ktor.client.response.HttpResponse

class HttpResponseTypeTokenR : TypeBase<HttpResponse>()
