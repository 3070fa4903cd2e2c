package com.priravik.priravik.analytics2

import androidx.core.util.Pair

/**
 * One step that may rename an event or rewrite its params before sending.
 */
interface ParamProcessor {

    /**
     * @param name The event name
     * @param params The event parameters
     *
     * @return Pair containing the event name and modified parameters, or null if the name is empty
     */
    fun process(analytics: Analytics, name: String?, params: Map<String, String>?): Pair<String?, Map<String, String>?>?

}
