/*
 * Forwards the instance ID task result to the callback: on failure null with a fail status and the
 * error message, on success the token with null status and message.
 */
package com.priravik.priravik.view

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.InstanceIdResult

internal class TokenCompleteListener(private val sendToken: (String?, String?, String?) -> Unit) :
        OnCompleteListener<InstanceIdResult> {

    override fun onComplete(task: Task<InstanceIdResult>) {
        if (!task.isSuccessful) {
            sendToken(null, "fail", task.exception?.message)
        }

        // A successful task with a null result calls nothing.
        if (task.isSuccessful && task.result != null) {
            sendToken(task.result!!.token, null, null)
        }
    }
}
