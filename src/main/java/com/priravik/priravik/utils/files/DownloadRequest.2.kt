package com.priravik.priravik.utils.files

open class DownloadRequest(val url: String, fileName: String?) {
    val fileName = fileName
}
