/*
 * Runs the preferences screen, where the user sets region, interface language, location use and
 * theme, and opens the debug screen. onCreate inflates the layout, then initViews binds the views,
 * initViewListeners attaches the click handlers, and onDisplay fills the subtitles (again on every
 * resume). A language choice goes from the picker dialog (tag 5) to a confirmation dialog (tag 4).
 * It then either requests a language split install and waits for onStateUpdate, or goes straight
 * to applyLanguageChange, which saves the setting, re-authenticates and restarts the app. A theme
 * choice (tag 6) is applied at once and sets restartRequested, which is handed back to the caller
 * on back.
 */
package com.priravik.priravik.feature.preferences

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.priravik.base.R
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.dialogs.VariantDialogFragment
import com.priravik.priravik.feature.cities.CitiesActivity
import com.priravik.priravik.feature.debug.DebugActivity
import com.priravik.priravik.debugsettings.Locale as Locale2
import com.priravik.priravik.debugsettings.Theme
import com.priravik.priravik.analytics.SettingsListener
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.ui.adapters.LanguageAdapter
import com.priravik.priravik.ui.widgets.PriravikProgressBar
import com.priravik.priravik.utils.AppRuntime
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.utils.LocaleSettings
import com.priravik.priravik.utils.ThemeHandler
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.view.ViewUtils
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Acts as the callback target for its own variant and confirmation dialogs and as the listener for
 * split install session updates.
 */
class PreferencesActivity : BaseActivity(), VariantDialogFragment.Callbacks, SplitInstallStateUpdatedListener {

    /**
     * Filled in by initActivityComponent; the click and check listeners below read it, so they
     * need the injection to have run first.
     */
    @Inject
    lateinit var preferencesActivityAnalytics: SettingsListener

    /**
     * View references are nullable and every use goes through a safe call, so a missing view in
     * the layout just skips that step.
     */
    private var regionPanel: View? = null
    private var regionSubtitle: TextView? = null
    private var languagePickerRow: View? = null
    private var languageSubtitle: TextView? = null
    private var languageAdapter: LanguageAdapter? = null
    private var locationCheckbox: CheckBox? = null
    private var darkThemePanel: View? = null
    private var darkThemeSubtitle: TextView? = null

    /**
     * Created lazily on the first confirmed language change; onDestroy unregisters this activity
     * from it.
     */
    private var splitInstallManager: SplitInstallManager? = null

    /**
     * Set by onLanguagePicked and read only after the user confirms the tag 4 dialog.
     */
    private var pendingLanguage: Locale2? = null
    /**
     * Assigned only in onThemePicked, right before applyThemeChange reads it; reading it earlier
     * would throw.
     */
    private lateinit var pickedTheme: Theme

    /**
     * Null until onCreate sets it from the saved state or to false; becomes true after a theme
     * change and is returned to the caller by onBackPressed.
     */
    private var restartRequested: Boolean? = null


    /** Обновляем строчку с выбранным регионом (страной, городом). */
    private fun updateRegionSubtitle() {
        // With country "A" and city "B" the text is "A, B"; with only a city it is "B".
        val sb = StringBuilder()

        val ul = authPresenter.user.location
        val countryName = ul.countryName
        val cityName = ul.cityName

        if (!countryName.isNullOrEmpty()) {
            sb.append(countryName)
            sb.append(", ")
        }

        if (!cityName.isNullOrEmpty()) {
            sb.append(cityName)
        }

        regionSubtitle?.text = sb.toString()
    }

    /** Функция для поиска индекса текущего языка в доступном пользователю списке. */
    private fun findLanguageIndex(): Int {
        val currentLanguage = LocaleSettings.LocaleHelperSettings.getInstance().currentLocale
        // A null locale maps to index 0; otherwise indexOf gives -1 when absent, which the
        // callers' range checks hide.
        return if (currentLanguage == null) 0 else settingsInteractor.notificationSettings.indexOf(currentLanguage)
    }

    private fun findThemeIndex() : Int {
        val currentTheme = ThemeHandler.getInstance().theme
        // If no theme code matches, index 0 is preselected.
        return Theme.all.indexOfFirst { it.code == currentTheme.code }.coerceAtLeast(0)
    }

    /** Обработчик события окончания выбора языка в диалоговом окне. */
    private fun onLanguagePicked(selection: Int) {
        // The position comes from the dialog, which is built from the same interactor, so it is
        // taken as in range.
        val selected = settingsInteractor.notificationSettings[selection]
        val lang = LocaleSettings.LocaleHelperSettings.getInstance().currentLocale
        // Choosing the language already in use (same language and country codes) ends here without
        // a dialog.
        if (lang != null &&
            selected.languageCode == lang.languageCode &&
            selected.countryCode == lang.countryCode) {
            return
        }
        pendingLanguage = selected
        // Tag 4 routes the user's answer to onPositiveClicked or onCancelled.
        showOkCancelDialog(R.string.lang_changed3, 4)
    }

    private fun onThemePicked(selection: Int) {
        val selected = Theme.all[selection]
        val current = ThemeHandler.getInstance().theme
        // Reselecting the current theme changes nothing and leaves restartRequested as it was.
        if (selected.code == current.code) return
        pickedTheme = selected
        applyThemeChange()
    }

    private fun applyLanguageChange() {
        // см. Locale2
        pendingLanguage?.let { settingsInteractor.updateSetting(it) }
        // Any exception in the coroutine below still ends in an app restart, so a failed re-auth
        // does not leave the old language running.
        val custexh = CoroutineExceptionHandler { ctx, exception -> AppRuntime.restartApplication() }

        // Auth data is reset, then auth runs with "locale", then the app restarts; all of it runs
        // on the main dispatcher.
        GlobalScope.launch (Dispatchers.Main + custexh) {
            authPresenter.resetAuthData(false, true)
            authPresenter.auth(null, "locale")
            AppRuntime.restartApplication()
        }

    }

    private fun applyThemeChange() {
        dismissDialog()
        ThemeHandler.getInstance().theme = pickedTheme
        // The subtitle is updated by hand because onDisplay refreshes it only when the brand check
        // passes.
        darkThemeSubtitle?.text = pickedTheme.getName(hostContext)
        ThemeHandler.getInstance().applyNightMode(pickedTheme)
        // Tells the caller through onBackPressed that it must restart to show the new theme.
        restartRequested = true
    }

    /** Вешаем слушатели на нажатия. */
    override fun initViewListeners() {
        super.initViewListeners()

        languagePickerRow?.setOnClickListener(LanguagePickerClickListener())

        locationCheckbox?.setOnCheckedChangeListener(LocationCheckedListener())

        regionPanel?.setOnClickListener(RegionClickListener())

        findViewById<RelativeLayout>(R.id.rlDebug)?.setOnClickListener { DebugActivity.start(this) }

        darkThemePanel?.setOnClickListener(ThemePickerClickListener())
    }

    override fun onStateUpdate(splitInstallSessionState: SplitInstallSessionState) {
        // Status 5 applies the pending language; status 6 or 7 hides the progress and shows an
        // error. In each case the listener is removed so later sessions do not reach this screen.
        if (splitInstallSessionState.status() == 5) {
            applyLanguageChange()
            splitInstallManager?.unregisterListener(this)
        }
        if (splitInstallSessionState.status() == 7 || splitInstallSessionState.status() == 6) {
            hideProgress2()

            showSnackbar(contentView, getString(R.string.ProgramErrorMsg), 0)
            splitInstallManager?.unregisterListener(this)
        }
    }

    override fun initViews() {
        super.initViews()
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)
        this.setToolbar(toolbar)
        this.setSupportActionBar(getToolbar())
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.back_button)
        supportActionBar?.setHomeActionContentDescription(R.string.back)
        supportActionBar?.setTitle(R.string.Preferences)

        // Registers the loader so the base class progress helpers, such as hideProgress2, have a
        // view to act on.
        this.setProgressBar(findViewById<View>(R.id.loader) as PriravikProgressBar?)

        regionPanel = findViewById(R.id.region_panel)
        regionSubtitle = regionPanel?.findViewById<View>(R.id.region_subtitle) as TextView?

        languagePickerRow = findViewById(R.id.language_picker)
        // The adapter's count bounds the index checks in onDisplay and onCancelled.
        languageAdapter = LanguageAdapter(this, settingsInteractor.pendingTokens)
        languageSubtitle = findViewById<View>(R.id.language_subtitle) as TextView?
        locationCheckbox = findViewById<View>(R.id.location_checkbox) as CheckBox?

        ViewUtils.setVisible(findViewById(R.id.rlDebug), AppConfig.getInstance().isDebug)

        darkThemePanel = findViewById(R.id.dark_theme_panel)
        darkThemeSubtitle = findViewById(R.id.dark_theme_subtitle)

        findViewById<RelativeLayout>(R.id.rlDebug)?.let { ViewUtils.hide(it) }

        // Only the region and language titles get the regular font here; the subtitles and debug
        // title follow.
        FontManager.setRegular(findViewById<View>(R.id.region_title) as? TextView, findViewById<View>(R.id.language_title) as? TextView)
        FontManager.setRegular(regionSubtitle, languageSubtitle, darkThemeSubtitle, findViewById<TextView>(R.id.tvDebugTitle))
        FontManager.setMedium(locationCheckbox)
    }

    /** Обработчик подтверждения в диалоговом окне. */
    override fun onPositiveClicked(tag: Int) {
        super.onPositiveClicked(tag)

        // -------- Диалог оповещения о переключении языка --------
        if (tag == 4) {
            // Below Lollipop the split install path is skipped and the language is applied
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (splitInstallManager == null)
                    splitInstallManager = SplitInstallManagerFactory.create(this)
                // Модуль языка скачиваем, только если он ещё не установлен
                var check = true;
                if (splitInstallManager != null) {
                    val sisNames = splitInstallManager?.installedLanguages
                    // check stays true, meaning no download, when the installed list is unknown,
                    // already has the language, or the choice is Russian.
                    check = sisNames == null || sisNames.contains(pendingLanguage?.languageCode)
                              || pendingLanguage == Locale2.RUSSIAN
                    }
                if (!check && pendingLanguage != null) {
                    val request = SplitInstallRequest.newBuilder()
                        .addLanguage(Locale.forLanguageTag(pendingLanguage!!.languageCode))
                        .build()
                    // Unregistering first stops the same listener from being added twice across
                    // repeated confirmations.
                    splitInstallManager?.unregisterListener(this)
                    splitInstallManager?.registerListener(this)
                    // Success here only means the request was accepted; the loading indicator
                    // stays until onStateUpdate reports status 5, 6 or 7.
                    splitInstallManager?.startInstall(request)
                    ?.addOnSuccessListener(com.google.android.play.core.tasks.OnSuccessListener<Int> { showLoading(getString(R.string.loadingData)) })
                    ?.addOnFailureListener(com.google.android.play.core.tasks.OnFailureListener {
                        hideProgress2()
                        showSnackbar(contentView, getString(R.string.ProgramErrorMsg), 0)
                    })
                }
                else{
                    applyLanguageChange()
                }
            }
            else applyLanguageChange()
        }

    }

    override fun onCancelled(tag: Int) {
        super.onCancelled(tag)
        if (tag == 4) {
            // The listener is removed while the subtitle is restored to the current language and
            // then set again, leaving the row as before the choice.
            languagePickerRow?.setOnClickListener(null)
            val position = findLanguageIndex()
            if (position >= 0 && position < (languageAdapter?.count ?: 0)) {
                languageSubtitle?.text = languageAdapter?.getItem(position)
                languageSubtitle?.let { ViewUtils.show(it) }
            } else {
                languageSubtitle?.let { ViewUtils.hide(it) }
            }
            languagePickerRow?.setOnClickListener(LanguagePickerClickListener())
        }
    }

    override fun initActivityComponent() {
        super.initActivityComponent()
        // Without a component nothing is injected and preferencesActivityAnalytics stays
        // uninitialized.
        if (activityComponent != null)
            activityComponent!!.inject(this)
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            // Only the city picker's result is handled; other request codes and cancelled results
            // are ignored.
            if (requestCode == REQUEST_CITY) {
                updateRegionSubtitle()
                // Указываем что результат выбора города - это результат всего Activity
                setResult(RESULT_OK)
            }
        }
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onBackPressed() {
        val callerIntent = Intent()
        // Carries the restart flag back to the activity that opened this screen.
        callerIntent.putExtra("restart_activity", restartRequested)
        setResult(RESULT_OK, callerIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the layout cannot be set, view setup is skipped entirely.
        if (!setContentViewSafe(R.layout.activity_preferences))
            return

        // Keeps a pending theme restart across recreation; a fresh start means no restart.
        restartRequested = savedInstanceState?.getBoolean("restart_activity") ?: false

        this.initViews()
        initViewListeners()

        // onResume calls onDisplay again, so on first launch the views are filled twice.
        this.onDisplay()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("restart_activity", restartRequested == true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Prevents the manager from calling back into a destroyed activity.
        splitInstallManager?.unregisterListener(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                this.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        onDisplay()
    }

    override fun onVariantSelected(position: Int, tag: Int) {
        // Tag 5 is the language dialog and tag 6 the theme dialog; other tags are ignored.
        when (tag) {
            5 -> {
                preferencesActivityAnalytics.trackLanguageChange()
                onLanguagePicked(position)
            }
            6 -> onThemePicked(position)
        }
    }

    override fun onDisplay() {
        super.onDisplay()
        // Set the checkbox with current user's location enabled value.
        locationCheckbox?.isChecked = AppRuntime.isLocationEnabled()
        val position = findLanguageIndex()
        // An index of -1 (language not in the list) or one past the adapter's count hides the
        // subtitle instead of showing a wrong entry.
        if (position >= 0 && position < (languageAdapter?.count ?: 0)) {
            languageSubtitle?.text = languageAdapter?.getItem(position)
            languageSubtitle?.let { ViewUtils.show(it) }
        } else {
            languageSubtitle?.let { ViewUtils.hide(it) }
        }
        updateRegionSubtitle()
        // The theme row is made visible only when the AppUtils brand check returns true.
        if (AppUtils.isMaximBrand()) {
            findViewById<RelativeLayout>(R.id.dark_theme_panel).visibility = View.VISIBLE
            darkThemeSubtitle?.text = ThemeHandler.getInstance().theme.getName(hostContext)
        }
    }

    private inner class LocationCheckedListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, b: Boolean) {
            // The tracked id is dropped before the new location flag is stored.
            AppRuntime.removeTrackedId(3002)
            AppRuntime.setLocationEnabled(b)
            preferencesActivityAnalytics.trackGeoChange(b)
        }
    }

    private inner class RegionClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            preferencesActivityAnalytics.trackRegion()
            dismissDialog()
            // The chosen city returns through onActivityResult under REQUEST_CITY.
            startActivityForResult(Intent(this@PreferencesActivity, CitiesActivity::class.java), REQUEST_CITY)
        }
    }

    private inner class LanguagePickerClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            preferencesActivityAnalytics.trackLanguageButton()
            // Any exception while building or showing the dialog is discarded, so the click does
            // nothing.
            runCatching {
                VariantDialogFragment.newInstance(
                    ArrayList(settingsInteractor.pendingTokens),
                    findLanguageIndex(),
                    true,
                    5
                ).show(supportFragmentManager, BaseActivity.dialogTag)
            }
        }
    }

    private inner class ThemePickerClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            runCatching {
                VariantDialogFragment.newInstance(
                    ArrayList(Theme.all.map { hostContext?.getString(it.name).orEmpty() }),
                    findThemeIndex(),
                    false,
                    6
                ).show(supportFragmentManager, BaseActivity.dialogTag)
            }
        }
    }

    companion object {
        /**
         * Request code that ties the cities screen's result to updateRegionSubtitle.
         */
        private const val REQUEST_CITY = 0x42
    }
}
