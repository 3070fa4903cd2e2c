package com.priravik.priravik.utils.files

/**
 * Pending carries the expected length, or -1 when unknown. Every state but Pending is ready: no
 * more states follow for the request.
 */
sealed class DownloadState(isReady: Boolean) {
    val ready = isReady

    class Pending(val request: DownloadRequest, val length: Long) : DownloadState(false)
    class Loaded(val request: DownloadRequest, val etag: String? = null) : DownloadState(true)
    class Failed(val request: DownloadRequest, val error: Throwable) : DownloadState(true)
    class Completed(val request: DownloadRequest) : DownloadState(true)
}
