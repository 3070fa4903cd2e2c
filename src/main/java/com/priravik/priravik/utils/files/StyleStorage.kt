/*
 * Maps each download request to the local file that holds it.
 */
package com.priravik.priravik.utils.files

interface StyleStorage<T: DownloadRequest> {
    fun fileFor(request: T): StyleFile
}
