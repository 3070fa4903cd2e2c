/*
 * Asks Firebase for the instance ID token when Google Play services are available and hands the
 * result to TokenCompleteListener; otherwise it reports failure to the callback at once.
 */
package com.priravik.priravik.view

import android.content.Context
import com.google.firebase.iid.FirebaseInstanceId
import com.priravik.priravik.utils.AppUtils

class FcmTokenRequester : TokenRequester {
    override fun requestToken(context: Context, refresh: Boolean, sendToken: (String?, status: String?, message: String?) -> Unit) {
        if (AppUtils.isGooglePlayAvailable(context)) {
            FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(TokenCompleteListener(sendToken))
        } else {
            sendToken(null, "fail", "google services unavailable")
        }
    }
}
