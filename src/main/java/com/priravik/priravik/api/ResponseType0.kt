package com.priravik.priravik.api

import io.ktor.client.call.TypeBase
import io.ktor.client.response.HttpResponse

/**
 * A distinct type token wrapping HttpResponse.
 */
class ResponseType0: TypeBase<HttpResponse>()
