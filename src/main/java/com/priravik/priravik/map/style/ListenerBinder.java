package com.priravik.priravik.map.style;

import com.priravik.priravik.utils.files.HttpService;

/**
 * Binds HttpService onto MapStyleStorage data structure.
 */
public final class ListenerBinder {

    /**
     * Overwrites the storage's httpService field; a null argument is stored as is.
     */
    public static void setListener(MapStyleStorage mapStyleStorage, HttpService httpService) {
        mapStyleStorage.httpService = httpService;
    }
}
