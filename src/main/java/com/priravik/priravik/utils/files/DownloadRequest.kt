package com.priravik.priravik.utils.files

/**
 * fileName is used as the ETag for conditional downloads. Open, so that storages can take their
 * own kinds of request.
 */
open class DownloadRequest(val url: String, fileName: String?) {
    val fileName = fileName
}
