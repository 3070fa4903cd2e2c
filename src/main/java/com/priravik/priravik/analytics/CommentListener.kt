/*
 * Declares two tracking callbacks: one without arguments and one that receives a comment string.
 */
package com.priravik.priravik.analytics

interface CommentListener {
    fun trackCommentOpen()
    fun trackComment(comment: String)
}
