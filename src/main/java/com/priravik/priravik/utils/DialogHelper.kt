/*
 * The three public methods differ only in the fixed dialog id they pass to showDialog. showDialog
 * shows a two-button message dialog from either a BaseActivity or a BaseFragment host. No dialog
 * is shown when its id is among AppRuntime's tracked ids, when the host activity is finishing, or
 * when a fragment with the same tag already exists, so repeated calls with one tag give a single
 * dialog. Any other reference type, including null, does nothing.
 */
package com.priravik.priravik.utils

import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.feature.core.BaseActivity

/**
 * Класс для отображения диалоговых окон из Frament и Activity
 */
class DialogHelper {
    companion object {

        private fun showDialog(reference: Any?, dialogID: Int, tag: String, mContent: String, mOK: String, mNO: String) {
            if (!AppRuntime.getTrackedIds().contains(dialogID)) {
                var exception: Throwable? = null
                if (reference is BaseActivity) {
                    val screen = reference as BaseActivity

                    if (!screen.isFinishing && screen.supportFragmentManager.findFragmentByTag(tag) == null) {
                        val appMessageDialog = screen.createDialog(null, mContent, true,
                                mOK, mNO, null, dialogID)
                        // A throw from show() is caught here and does not reach the caller, so a
                        // failed show is silent.
                        try {
                            appMessageDialog.show(reference.supportFragmentManager, tag)
                        } catch (e: Throwable) {
                            exception = e
                        }
                    }
                } else if (reference is BaseFragment) {
                    val baseFragment = reference as BaseFragment
                    // A fragment that is not attached to an activity returns without showing
                    // anything.
                    val activity = baseFragment.activity ?: return

                    if (!activity.isFinishing && activity.supportFragmentManager.findFragmentByTag(tag) == null) {
                        val appMessageDialog = baseFragment.createMessageDialog(mContent, true,
                                mOK, mNO, null, dialogID)
                        try {
                            appMessageDialog.show(activity.supportFragmentManager, tag)
                        } catch (e: Throwable) {
                            exception = e
                        }
                    }
                }
            }
        }

        fun showConfirmDialog(reference: Any?, dialogTag: String, content: String, allowButton: String, denyButton: String) {
            showDialog(reference, 3002, dialogTag, content, allowButton, denyButton)
        }

        fun showAlertDialog(reference: Any?, dialogTag: String, content: String, allowButton: String, denyButton: String) {
            showDialog(reference, 3003, dialogTag, content, allowButton, denyButton)
        }

        fun showPromptDialog(reference: Any?, dialogTag: String, content: String, allowButton: String, denyButton: String) {
            showDialog(reference, 3001, dialogTag, content, allowButton, denyButton)
        }
    }
}
