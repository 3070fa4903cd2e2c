/*
 * Keeps style files in the app's files directory and runs downloads into it. loadFile hands the
 * downloader this object so it can create timestamp-named files through fileFor. It keeps one flow
 * cached until a ready state or an error clears it. The find methods match names against a pattern
 * and keep the newest file by modification time, so every lookup also prunes.
 */
package com.priravik.priravik.map.style

import android.content.Context
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.utils.files.DownloadRequest
import com.priravik.priravik.utils.files.DownloadState
import com.priravik.priravik.utils.files.FileDownloader
import com.priravik.priravik.utils.files.StyleFile
import com.priravik.priravik.utils.files.StyleStorage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.Mutex
import java.io.File
import java.io.FilenameFilter
import java.util.regex.Matcher
import java.util.regex.Pattern
import javax.inject.Inject

class MapStyleStorage(context: Context) : StyleStorage<DownloadRequest> {

    /**
     * Filled by the injection in init; loadFile needs it set.
     */
    @Inject
    lateinit var fileDownloader: FileDownloader

    private val styleDirectory: File = context.filesDir

    private val mutex: Mutex = Mutex()

    private var cachedFlow: Flow<out DownloadState>? = null

    init {
        PriravikApplication.applicationComponent.inject(this)
    }

    override fun fileFor(information: DownloadRequest): StyleFile {
        if (!styleDirectory.exists()) {
            styleDirectory.mkdirs()
        }
        // Names are millisecond timestamps, so two calls in the same millisecond yield the same
        // name.
        val name = System.currentTimeMillis().toString()
        return TempFile(styleDirectory, name)
    }

    /**
     * findStyleFile aborts older temp files and this line aborts the newest; findStyleArchive is
     * called only for its pruning, which keeps the newest archive.
     */
    fun clearStyles() {
        findStyleFile()?.abort()
        findStyleArchive()
    }

    fun findStyleArchive(): StyleArchive? {
        return findMatchingFile(
            pattern = StyleArchive.getZipPattern(),
            filter = StyleArchive.getZipFilter(),
            transform = { matcher -> StyleArchive.fromMatcher(styleDirectory, matcher) }
        )
    }

    fun findStyleFile(): TempFile? {
        return findMatchingFile(
            pattern = TempFile.tempNamePattern,
            filter = TempFile.tempFilter,
            transform = { matcher -> TempFile.create(styleDirectory, matcher) }
        )
    }

    suspend fun loadFile(information: DownloadRequest): Flow<out DownloadState> {
        // The lock covers only picking or creating the flow, not collecting it.
        mutex.lock()
        try {
            // A running download is shared; the cache is dropped once it is ready or fails.
            val cached = cachedFlow
            if (cached != null) {
                return cached
            }
            else {
                // The downloader gets this storage, which it can use to create the temp file
                // through fileFor.
                val newFlow = fileDownloader.createDownloaderFlow(information, this).onEach { state ->
                    if (state.ready) {
                        cachedFlow = null
                    }
                }.catch {
                    cachedFlow = null
                }
                cachedFlow = newFlow
                return newFlow
            }
        }
        finally {
            mutex.unlock()
        }
    }

    // Returns the newest matching file and deletes all older ones.
    private fun <T : StyleFile> findMatchingFile(
        pattern: Pattern,
        filter: FilenameFilter,
        transform: (Matcher) -> T?
    ): T? {
        val list = mutableListOf<T>()
        // listFiles returns null when the directory cannot be listed, which leaves the list empty
        // and the result null.
        styleDirectory.listFiles(filter)?.forEach { file ->
            val matcher = pattern.matcher(file.name)
            if (matcher.find()) {
                // transform may return null to skip a file.
                transform(matcher)?.let(list::add)
            }
        }
        if (list.size > 1) {
            list.sortWith(StyleFileComparator())
        }
        // Example: files modified at 100 and 200 sort as 200, 100; the 100 file is aborted and the
        // 200 file returned.
        list.drop(1).forEach(StyleFile::abort)
        return list.firstOrNull()
    }

    private class StyleFileComparator<T : StyleFile> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            // Arguments are reversed to sort by descending lastModified, newest first.
            return (o2.file().lastModified() compareTo o1.file().lastModified())
        }
    }

}
