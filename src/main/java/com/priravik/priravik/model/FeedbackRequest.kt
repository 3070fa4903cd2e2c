/*
 * Gson body for feedback on a target id, where the boolean like is sent as the string "1" or "0".
 */
package com.priravik.priravik.model

import com.google.gson.annotations.SerializedName

class FeedbackRequest(targetId: Long, liked: Boolean, keys: Set<String>?, comment: String?) {

    @SerializedName("comment")
    private val comment = comment

    @SerializedName("id")
    private val targetId: Long? = targetId

    @SerializedName("like")
    private val liked = if (liked) "1" else "0"

    /**
     * Joined with the default ", " separator; a null set becomes an empty string.
     */
    @SerializedName("keys")
    private val keys: String = keys?.joinToString() ?: ""
}
