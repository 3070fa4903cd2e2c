/*
 * Ktor TypeBase subclass for HttpResponse; the suppressions allow extending a type hidden outside
 * Ktor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.priravik.priravik.api

import io.ktor.client.call.TypeBase
import io.ktor.client.response.HttpResponse

class ResponseType0: TypeBase<HttpResponse>()
