/*
 * A JobService whose single start call turns the stored JSON back into an OrderMessage. It then
 * sends that message to the receiver in an explicit broadcast. Nothing of the job remains once
 * onStartJob returns.
 */
package com.priravik.priravik.feature.services

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import com.google.gson.Gson
import com.priravik.priravik.feature.receivers.ScheduledNotificationReceiver
import com.priravik.priravik.model.OrderMessage

/**
 * Job that fires a scheduled push message on Lollipop and newer. The message comes as JSON in the
 * job extras and is handed to [ScheduledNotificationReceiver], which older releases reach through
 * an alarm.
 */
class ScheduledNotificationService : JobService() {

    override fun onStartJob(params: JobParameters?): Boolean {
        val json = params?.extras?.getString("extraPushMessageJson")
        // A job without the JSON extra finishes without sending any broadcast.
        if (json != null) {
            val message = Gson().fromJson(json, OrderMessage::class.java)
            sendBroadcast(Intent(this, ScheduledNotificationReceiver::class.java)
                .putExtra("extraPushMessage", message))
        }
        // The work is done here, so the job never keeps running.
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        // Never asks to be rescheduled, since onStartJob already finished the work.
        return false
    }
}
