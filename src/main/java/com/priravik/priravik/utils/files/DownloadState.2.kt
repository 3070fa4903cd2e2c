package com.priravik.priravik.utils.files

sealed class DownloadState(file: DownloadRequest, isReady: Boolean) {
    val ready = isReady

    class Pending(file: DownloadRequest, total: Long): DownloadState(file, false)

    class Loaded(file: DownloadRequest, val etag: String = "") : DownloadState(file, true)

    class Completed(file: DownloadRequest): DownloadState(file, true)

    class Failed(file: DownloadRequest, private val exception: Throwable): DownloadState(file, true)
}
