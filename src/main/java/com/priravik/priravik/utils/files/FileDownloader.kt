/*
 * Downloads a remote file into the local file that a storage assigns. It resumes from bytes
 * already stored and sends the request's file name as an entity tag, so unchanged content is
 * skipped. createDownloaderFlow gets the file from the storage, runs downloadFile as a producer
 * inside a coroutine scope and re-emits each state it sends. A run yields Pending then Loaded,
 * Loaded alone on 304, or Failed.
 */
package com.priravik.priravik.utils.files

import io.ktor.client.HttpClient
import io.ktor.client.call.call
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentLength
import io.ktor.http.etag
import io.ktor.http.isSuccess
import io.ktor.util.cio.writeChannel
import java.io.FileOutputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.io.copyAndClose
import kotlinx.coroutines.io.jvm.javaio.copyTo

class FileDownloader(private val httpClient: HttpClient) {

    /**
     * Null when file() throws, the file is missing or it is empty, so an empty file sends no Range
     * header.
     */
    private fun getFileLength(styleFile: StyleFile): Long? {
        return runCatching { styleFile.file() }.getOrNull()
            ?.takeIf { it.exists() }
            ?.length()
            ?.takeIf { it > 0 }
    }

    private fun <T: DownloadRequest> CoroutineScope.downloadFile(
        request: T,
        styleFile: StyleFile
    ): ReceiveChannel<DownloadState> = produce {
        try {
            val length = getFileLength(styleFile)

            val call = httpClient.call {
                url(request.url)
                method = HttpMethod.Get

                // Continue from the bytes already stored locally
                length?.let { headers.set("Range", "bytes=$it-") }

                // Blank names are skipped, and the name is wrapped in double quotes before it is
                // sent.
                request.fileName?.takeIf { it.isNotBlank() }
                    ?.also { headers.set("If-None-Match", "\"$it\"") }
            }

            if (call.response.status == HttpStatusCode.NotModified) {
                send(DownloadState.Loaded(request))
                return@produce
            }

            if (call.response.status.isSuccess()) {
                // Length of this response's body: for a 206 it counts only the remaining bytes,
                // and it is -1 when the header is absent.
                val length = call.response.contentLength() ?: -1L

                send(DownloadState.Pending(request, length))

                // A 206 body is appended after the stored bytes, while any other success goes
                // through the file's write channel.
                if (call.response.status == HttpStatusCode.PartialContent) {
                    FileOutputStream(styleFile.file(), true).use { call.response.content.copyTo(it) }
                } else {
                    call.response.content.copyAndClose(styleFile.file().writeChannel())
                }

                // Surrounding quotes are stripped, so "abc" becomes abc.
                val etag = call.response.etag()?.removePrefix("\"")?.removeSuffix("\"") ?: ""

                send(DownloadState.Loaded(request, etag))
            } else {
                error("${call.response.status.value} ${call.response.status.description}")
            }

        } catch (e: Exception) {
            // Lets the storage drop a partial file before Failed is sent, whether the call threw
            // or error() rejected the status.
            styleFile.abort()
            send(DownloadState.Failed(request, e))
        }
    }

    fun <T: DownloadRequest> createDownloaderFlow(remoteFile: T, fileStorage: StyleStorage<in T>): Flow<DownloadState> = flow {
        try {
            coroutineScope {
                val styleFile = fileStorage.fileFor(remoteFile)
                downloadFile(remoteFile, styleFile).consumeEach { emit(it) }
            }
        } catch (e: CancellationException) {
            // Cancellation still emits Completed, then rethrows so the cancellation goes on
            // propagating.
            emit(DownloadState.Completed(remoteFile))
            throw e
        } catch (e: Exception) {
            emit(DownloadState.Failed(remoteFile, e))
        }
    }
}
