package com.priravik.priravik.cache

import android.graphics.Bitmap
import com.priravik.priravik.click.RefreshListener

/**
 * Implementations tell registered listeners through onRefresh when a download attempt ends.
 */
interface PictureCache {
    /**
     * Получить изображение по URL.
     * Если его нет в кеше, то загрузить его
     */
    fun getOrDownloadPicture(url: String?, cacheType: CacheType = CacheType.PRIMARY): Bitmap?

    fun getPicture(url: String?): Bitmap?

    fun hasPicture(url: String?): Boolean

    /**
     * Загрузить изображение по URL и сохранить в кеше
     */
    fun downloadPicture(url: String?, cacheType: CacheType = CacheType.PRIMARY)

    /**
     * The implementation keeps one listener per class, so a second instance of the same class
     * replaces the first.
     */
    fun addListener(listener: RefreshListener)

    fun removeListener(listener: RefreshListener)
}
