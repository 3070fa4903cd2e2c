/*
 * Logs support comment analytics; a blank key, whether empty or whitespace only, is sent as a null
 * id instead of text.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.Analytics

class SupportTracker(private val analytics: Analytics) : CommentListener {

    override fun trackCommentOpen() = analytics.logEventParam("bLogin", "source", "support")

    override fun trackComment(key: String) = analytics.logEventParam("bAddSupport", "id",
            if (key.isBlank()) null else key)
}
