/*
 * Same as the other ResponseType classes except its name: a TypeBase for HttpResponse.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.priravik.priravik.api

import io.ktor.client.call.TypeBase
import io.ktor.client.response.HttpResponse

class ResponseType3: TypeBase<HttpResponse>()
