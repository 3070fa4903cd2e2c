/*
 * Keeps downloaded images as files named by the MD5 hex of their URL, in a persistent PRIMARY
 * directory or a TEMP directory, with an LRU memory cache of decoded bitmaps in front of them.
 * Downloads run as coroutines that write into a buffer directory, move the finished file into
 * place, then tell each registered RefreshListener to refresh. getOrDownloadPicture ties this
 * together: it returns a bitmap only if one is already on disk, and otherwise starts a download
 * and returns null, so a caller gets the image by asking again after onRefresh.
 */
package com.priravik.priravik.cache

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.LruCache
import androidx.exifinterface.media.ExifInterface
import com.priravik.priravik.click.RefreshListener
import com.priravik.priravik.utils.Md5Hasher
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URL
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.priravik.tools.Log

class PictureCacheImpl(val context: Context) : PictureCache {

    /**
     * Keyed by the listener's class canonical name, so there is one listener per class, and adding
     * another instance of the same class replaces the earlier one.
     */
    private val listeners = mutableMapOf<String, RefreshListener>()
    private val memoryCache: BitmapMemoryCache
    /**
     * One job per URL; a finished job stays here until a later download of the same URL replaces
     * it.
     */
    private val pendingDownloads: MutableMap<String, Job> = mutableMapOf()

    private val bufferDirName = "ImagesBuffer"

    init {
        // Both sides are in kilobytes: a 256 MB heap gives 262144 KB, so the cache holds up to
        // 32768 KB of bitmaps.
        val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
        memoryCache = BitmapMemoryCache(maxMemory / 8)

        // TEMP images and leftover partial downloads are wiped on every construction, so only
        // PRIMARY images outlive an instance.
        deleteRecursively(context.getDir(CacheType.TEMP.dir, Context.MODE_PRIVATE))
        deleteRecursively(context.getDir(bufferDirName, Context.MODE_PRIVATE))
    }

    /**
     * Errors are swallowed, so a failed delete never stops construction.
     */
    private fun deleteRecursively(file: File) {
        try {
            if (file.isDirectory)
                file.listFiles()?.forEach {
                    deleteRecursively(it)
                }
            file.delete()
        } catch (ignored: Throwable) {
        }

    }

    private fun getCacheFile(name: String, cacheType: CacheType): File {
        return File(context.getDir(cacheType.dir, Context.MODE_PRIVATE), name)
    }

    private fun notifyListeners() {
        synchronized(listeners) {
            for (listener in listeners)
                listener.value.onRefresh()
        }
    }

    private fun applyExifRotation(bitmap: Bitmap, url: String?): Bitmap {
        val rotate = if (url != null) ExifInterface(url).rotationDegrees else 0
        // rotationDegrees is 0 when no rotation is needed, and that equals ORIENTATION_UNDEFINED,
        // so the bitmap comes back unchanged.
        if (rotate == ExifInterface.ORIENTATION_UNDEFINED) {
            return bitmap
        }

        val w = bitmap.width
        val h = bitmap.height
        val mtx = Matrix()
        mtx.setRotate(rotate.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true) ?: bitmap
    }

    //region PictureCache

    override fun getPicture(url: String?): Bitmap? {
        if (url.isNullOrBlank()) return null

        val fileName = Md5Hasher.md5Hex(url)
        // PRIMARY is checked before TEMP, and the memory cache is consulted only once a file
        // exists on disk, so a deleted file also hides a still-cached bitmap.
        val files = listOf(getCacheFile(fileName, CacheType.PRIMARY), getCacheFile(fileName, CacheType.TEMP))
        return files
                .firstOrNull { it.exists() }
                ?.let {
                    var result = try {
                        memoryCache.get(fileName)
                    } catch (ignored: Throwable) {
                        null
                    }
                    // On a memory miss the file is decoded at ARGB_8888 and EXIF-rotated, and it
                    // is the rotated bitmap that gets cached.
                    if (result == null) {
                        val options = BitmapFactory.Options()
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888
                        val bitmap = BitmapFactory.decodeFile(it.absolutePath, options)
                        result = applyExifRotation(bitmap, it.absolutePath)
                        try {
                            memoryCache.put(fileName, result)
                        } catch (ignored: Throwable) {
                        }
                    }
                    result
                }
    }

    override fun hasPicture(url: String?): Boolean {
        if (url.isNullOrBlank()) return false

        val fileName = Md5Hasher.md5Hex(url)
        return listOf(
                getCacheFile(fileName, CacheType.PRIMARY),
                getCacheFile(fileName, CacheType.TEMP)
        ).any {
            it.exists()
        }
    }

    override fun getOrDownloadPicture(url: String?, cacheType: CacheType): Bitmap? {
        if (url.isNullOrBlank()) return null
        // A null return means a download was started or is already running; the image comes
        // through a listener refresh and a later call.
        if (!hasPicture(url)) {
            downloadPicture(url, cacheType)
        } else {
            getPicture(url)?.let {
                return it
            }
            // If getPicture still yields null, a new download is requested.
            downloadPicture(url, cacheType)
        }
        return null
    }

    override fun addListener(listener: RefreshListener) {
        synchronized(listeners) {
            // The listener's class must have a canonical name; anonymous and local classes have
            // none, and the !! then throws.
            val key = listener.javaClass.canonicalName!!
            listeners[key] = listener
        }
    }

    override fun downloadPicture(url: String?, cacheType: CacheType) {
        if (url.isNullOrBlank()) return

        synchronized(pendingDownloads) {
            // A URL that is still downloading is skipped; a completed job is replaced, so the same
            // URL can be fetched again.
            pendingDownloads[url]?.let {
                if (!it.isCompleted) {
                    return
                }
            }

            pendingDownloads[url] = GlobalScope.launch {
                var stream: InputStream? = null
                try {
                    Log.e(null, url)
                    stream = URL(url).openStream()
                    val fileName = Md5Hasher.md5Hex(url)
                    // Bytes go to a buffer file first and are renamed into the cache directory
                    // only once fully written, so hasPicture never sees a partial file.
                    val bufferFile = File(context.getDir(bufferDirName, Context.MODE_PRIVATE), fileName)
                    val cacheFile = File(context.getDir(cacheType.dir, Context.MODE_PRIVATE), fileName)
                    var fos: FileOutputStream? = null
                    try {
                        fos = FileOutputStream(bufferFile)
                        val buf = ByteArray(1024)
                        var n: Int = stream.read(buf)
                        // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                        while (n > 0) {
                            fos.write(buf, 0, n)
                            n = stream.read(buf)
                        }
                        fos.close()
                        try {
                            bufferFile.renameTo(cacheFile)
                        } catch (ignored: Throwable) {
                        }
                    } catch (ex: Throwable) {
                        // When writing fails, the partial buffer file is removed, and listeners
                        // are still notified below.
                        try {
                            ex.printStackTrace()
                            fos?.close()
                            bufferFile.delete()
                        } catch (ignored: Throwable) {
                        }
                    }

                    // Runs on the coroutine's background thread while holding the listeners lock;
                    // it is skipped when openStream fails, because that exception goes straight to
                    // the outer catch.
                    notifyListeners()
                } catch (ignored: Throwable) {
                } finally {
                    try {
                        stream?.close()
                    } catch (ignored: Throwable) {
                    }
                }
            }
        }
    }


    override fun removeListener(listener: RefreshListener) {
        synchronized(listeners) {
            // Removes whatever listener is registered for this class, even when that is a
            // different instance.
            val key = listener.javaClass.canonicalName!!
            listeners.remove(key)
        }
    }

    //endregion

    //region Inner Classes

    private class BitmapMemoryCache(cacheSize: Int) : LruCache<String, Bitmap>(cacheSize) {
        override fun sizeOf(key: String, value: Bitmap): Int {
            // Counted in KB to match the cache size set in init: a 1000x1000 ARGB_8888 bitmap
            // takes 4,000,000 bytes, about 3906 KB.
            return value.byteCount / 1024
        }
    }

    //endregion

}
