/*
 * Base dialog fragment that gets its injected dependencies in onCreate and restyles the fonts of a
 * standard alert layout once the dialog exists. onCreate injects the fields from the application
 * component and clears styleApplied. onStart then calls applyAlertStyle, which sets the flag only
 * after it finds a dialog, so styling happens once per creation. The other lifecycle overrides
 * only call super and log. showFragment adds the fragment with a commit that tolerates state loss.
 */
package com.priravik.priravik.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.analytics2.Analytics
import com.priravik.priravik.cache.PictureCache
import com.priravik.priravik.feature.debug.DebugPreferencesProvider
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.prefs.Prefs
import javax.inject.Inject
import ru.priravik.tools.Log

open class BaseDialogFragment : AppCompatDialogFragment() {

    @Inject
    lateinit var resourceProvider: Analytics

    @Inject
    lateinit var authInteractor: AuthInteractor

    @Inject
    lateinit var pictureCache: PictureCache

    @Inject
    lateinit var settings: Prefs

    @Inject
    lateinit var debugManagerWrapper: DebugPreferencesProvider

    /**
     * Set once the fonts have been applied, so later onStart calls skip restyling; onCreate resets
     * it.
     */
    private var styleApplied: Boolean = false

    private fun applyAlertStyle() {
        if (styleApplied) {
            return
        }

        // The dialog is null until the fragment has created it; in that case the flag stays false
        // and the next onStart tries again.
        val dialog = dialog
        if (dialog != null) {
            var component: TextView?

            component = dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)
            FontManager.setBold(component)

            component = dialog.findViewById(android.R.id.message)
            val button1 = dialog.findViewById<TextView>(android.R.id.button1)
            val button2 = dialog.findViewById<TextView>(android.R.id.button2)
            val button3 = dialog.findViewById<TextView>(android.R.id.button3)
            val close = dialog.findViewById<TextView>(android.R.id.closeButton)
            FontManager.setRegular(component, button1, button2, button3, close)

            styleApplied = true
        }
    }

    /**
     * commitAllowingStateLoss lets this run after onSaveInstanceState without throwing, but the
     * added fragment can then be lost when state is restored.
     */
    fun showFragment(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        Log.e(null, "ON ATTACH FRAGMENT $this")
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        Log.e(null, "ON CANCEL $this")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = PriravikApplication.applicationComponent
        // The @Inject fields are set only here, so reading any of them before onCreate throws
        // because they are lateinit.
        component.inject(this)
        styleApplied = false

        Log.e(null, "ON CREATE FRAGMENT $this")
    }

    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: android.os.Bundle?): android.view.View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        Log.e(null, "ON CREATE VIEW FRAGMENT $this")
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e(null, "ON DESTROY FRAGMENT $this")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.e(null, "ON DESTROY VIEW FRAGMENT $this")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Log.e(null, "ON DISMISS $this")
    }

    override fun onPause() {
        super.onPause()
        Log.e(null, "ON PAUSE FRAGMENT $this")
    }

    override fun onResume() {
        super.onResume()
        Log.e(null, "ON RESUME FRAGMENT $this")
    }

    override fun onSaveInstanceState(outState: android.os.Bundle) {
        super.onSaveInstanceState(outState)
        Log.e(null, "ON SAVE INSTANCE STATE FRAGMENT $this")
    }

    override fun onStart() {
        super.onStart()
        // This runs after super.onStart(), which shows the dialog, so the alert's views can be
        // found by id.
        applyAlertStyle()
        Log.e(null, "ON START FRAGMENT $this")
    }

    override fun onStop() {
        super.onStop()
        Log.e(null, "ON STOP FRAGMENT $this")
    }
}
