/*
 * Exception whose message names the request action and the received HttpStatusCode, stating that a
 * status below 300 was expected.
 */
package com.priravik.priravik.exceptions

import io.ktor.http.HttpStatusCode

class BadResponseException(private val action: String, val statusCode: HttpStatusCode): IllegalStateException(
        "Request - $action. Received bad status code: $statusCode. Expected status code < 300."
)
