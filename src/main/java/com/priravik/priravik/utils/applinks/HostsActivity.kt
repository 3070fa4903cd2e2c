/*
 * Handles a link that carries a comma-separated host list: it stores the hosts and, unless the
 * link is marked silent, resets auth data and restarts the app. onCreate chooses the path. A
 * silent link is processed at once, a logged-in user must first confirm in dialog 1, and anyone
 * else is processed directly. The dialog callbacks either process the hosts or just finish.
 * startAddHosts builds that link.
 */
package com.priravik.priravik.utils.applinks

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.net.toUri
import com.priravik.base.R
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.utils.AppRuntime
import kotlinx.coroutines.launch

class HostsActivity: BaseActivity() {

    private fun processHosts(silent: Boolean = false) {
        intent.data?.let {
            val hosts = it.getQueryParameter("hosts")
            if (hosts != null) {
                val hostArrayList = hosts.split(",")
                // Turning the split list into a set drops repeated hosts before they are saved.
                val hostSet: MutableSet<String> = hostArrayList.toMutableSet()
                hostManager.saveHosts(hostSet)
            }

            launch {
                // A silent run keeps the session and the process alive, and only this activity
                // closes.
                if (!silent) {
                    authPresenter.resetAuthData(false)
                    AppRuntime.restartApplication()
                }
                finish()
            }
        }
    }

    override fun onDismissed(dialogId: Int) {
        super.onDismissed(dialogId)
        finish()
    }

    override fun onPositiveClicked(dialogId: Int) {
        super.onPositiveClicked(dialogId)
        processHosts()
    }

    override fun onNegativeClicked(dialogId: Int) {
        super.onNegativeClicked(dialogId)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val data = intent.data
        if (data != null) {
            // Only the presence of the name matters, and startAddHosts adds it without a value.
            if (data.queryParameterNames.contains("silent")) {
                processHosts(true)
            } else {
                if (authPresenter.isLoggedIn()) {
                    showDialogWithStrings(getString(R.string.Attention), getString(R.string.message_apply_new_settings), true, getString(R.string.Yes), getString(R.string.No), null, 1)
                } else {
                    processHosts()
                }
            }

        }
    }

    companion object {

        fun startAddHosts(context: Context, list: List<String>, silent: Boolean) {
            var silentParam = ""
            if (silent) {
                silentParam = "&silent"
            }

            val intent = Intent(context, HostsActivity::class.java).apply {
                data = list.joinToString(",").let {
                    // Uri.encode also escapes the commas, so a.com,b.com becomes a.com%2Cb.com,
                    // and getQueryParameter decodes it back before the split.
                    val data = Uri.encode(it)
                    "maximzakaz://app?action=addhost${silentParam}&hosts=$data".toUri()
                }
                // This flag lets a context that is not an activity start the screen.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // Any failure to start the activity is swallowed, so callers never see an error.
            runCatching {
                context.startActivity(intent)
            }
        }
    }
}
