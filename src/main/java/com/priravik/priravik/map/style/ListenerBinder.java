package com.priravik.priravik.map.style;

import com.priravik.priravik.utils.files.FileDownloader;

/**
 * Binds FileDownloader onto MapStyleStorage data structure.
 */
public final class ListenerBinder {

    /**
     * Overwrites the storage's fileDownloader field; a null argument is stored as is.
     */
    public static void setListener(MapStyleStorage mapStyleStorage, FileDownloader fileDownloader) {
        mapStyleStorage.fileDownloader = fileDownloader;
    }
}
