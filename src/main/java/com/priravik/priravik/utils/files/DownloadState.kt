package com.priravik.priravik.utils.files

/**
 * Pending carries the expected length, or -1 when unknown.
 */
sealed class DownloadState {
    class Pending(val request: DownloadRequest, val length: Long) : DownloadState()
    class Loaded(val request: DownloadRequest, val etag: String? = null) : DownloadState()
    class Failed(val request: DownloadRequest, val error: Throwable) : DownloadState()
    class Completed(val request: DownloadRequest) : DownloadState()
}
