/*
 * Supplies the map style from an in-memory copy, else a downloaded archive, else a bundled asset.
 * load checks the cached style first. Otherwise it reads the newest stored archive or asks
 * MapStyleStorage to download, and handleLoadState maps each download outcome onto emitStyle.
 * emitStyle is where bytes are read and currentStyle is set, so after one emission later load
 * calls skip storage and network.
 */
package com.priravik.priravik.map.style

import android.content.Context
import com.rallevia.core.BinaryData
import com.rallevia.utils.AssetUtils
import com.priravik.priravik.utils.files.DownloadRequest
import com.priravik.priravik.utils.files.DownloadState
import com.priravik.priravik.utils.files.moveTo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream

class MapStyleManagerImpl(context: Context): MapStyleLoader {

    /**
     * Set by emitStyle; once non-null, load ignores its url argument.
     */
    private var currentStyle: MapStyle? = null

    private val storage = MapStyleStorage(context)

    override fun load(url: String): Flow<MapStyle> = flow {
        val currentStyle = this@MapStyleManagerImpl.currentStyle
        if (currentStyle != null) {
            emit(currentStyle)
        }
        else {
            if (url.isEmpty()) {
                emitStyle(findCurrentArchive())
            } else {
                val currentArchive = findCurrentArchive()
                val request = DownloadRequest(url, currentArchive?.name.orEmpty())
                // Each download state is passed to handleLoadState, which emits at most once per
                // state.
                storage.loadFile(request).collect { state ->
                    handleLoadState(state)
                }
            }
        }
    }

    private suspend fun FlowCollector<MapStyle>.emitStyle(currentArchive: StyleArchive?) {
        // Falls back to the asset styles.zip when there is no archive.
        val binaryData = currentArchive?.run { readStyleData(file()) } ?: AssetUtils.loadAsset("styles.zip")
        val style = MapStyle(binaryData)
        currentStyle = style
        emit(style)
    }

    private suspend fun FlowCollector<MapStyle>.handleLoadState(state: DownloadState) {
        // States other than Failed and Loaded emit nothing.
        when (state) {
            is DownloadState.Failed -> {
                emitStyle(findCurrentArchive())
            }
            is DownloadState.Loaded -> {
                val tempFile = findStoredStyle()
                if (tempFile == null) {
                    emitStyle(findCurrentArchive())
                    return
                }
                // The new archive is named after the response etag.
                val styleArchive = StyleArchive(tempFile.directory, state.etag ?: "")
                findStoredStyle()?.let { it.moveTo(styleArchive) }
                emitStyle(styleArchive)
                // Runs only after the style has been emitted, pruning leftover temp files and
                // older archives.
                storage.clearStyles()
            }
            else -> {}
        }
    }

    private fun readStyleData(file: File): BinaryData? {
        return FileInputStream(file).use { input ->
            ByteArrayOutputStream().use { output ->
                val buffer = ByteArray(8024)
                // Copies the file in buffer-sized chunks until read returns -1 at end of stream.
                var bytes = input.read(buffer)
                while (bytes != -1) {
                    output.write(buffer, 0, bytes)
                    bytes = input.read(buffer)
                }
                output.toByteArray()
            }
        }?.let { BinaryData(it) }
    }

    private fun findCurrentArchive(): StyleArchive? {
        return storage.findStyleArchive()
    }

    private fun findStoredStyle(): TempFile? {
        return storage.findStyleFile()
    }

}
