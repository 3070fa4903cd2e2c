package com.priravik.priravik.utils.files

/**
 * fileName is used as the ETag for conditional downloads.
 */
data class DownloadRequest(val url: String, val fileName: String?)
