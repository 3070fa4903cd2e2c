/*
 * Handles a tap on a push-message option: it passes the option's type and the current message to
 * handlePushAction, then removes that message and redraws the remaining ones.
 */
package com.priravik.priravik.feature.core

import android.view.View
import com.priravik.priravik.model.ParamOption

internal class ActionClickListener(
    private val option: ParamOption,
    private val baseActivity: BaseActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        baseActivity.handlePushAction(option.getType(), baseActivity.currentPushMessage)
        baseActivity.removeCurrentPushMessageForOwner()
        baseActivity.showPushMessages()
    }
}
