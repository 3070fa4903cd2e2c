/*
 * Shows one tariff's description as themed HTML in a WebView. onCreate bakes the theme's
 * background and text colors into an HTML template, takes the tariff and carrier ids from saved
 * state or the intent, builds the views and asks the presenter to load the text. The presenter
 * answers through showDescription, which wraps the text in the template and loads it.
 * descriptionView is set in initViews, so the load request must come after that.
 */
package com.priravik.priravik.feature.tariffs

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import com.priravik.base.R
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.di.component.TariffDescriptionInjector
import com.priravik.priravik.di.factory.TariffDescriptionModule
import javax.inject.Inject

class TariffDescriptionActivity : BaseActivity(), TariffDescriptionView {

    companion object {

        /**
         * Both ids travel as Int extras that onCreate reads back.
         */
        fun launch(context: Context, tariffId: Int, carrierId: Int) {
            val intent = Intent(context, TariffDescriptionActivity::class.java)
                    .putExtra("tariff", tariffId)
                    .putExtra("carrier", carrierId)
            context.startActivity(intent)
        }
    }

    override fun getContentView(): View = descriptionView ?: super.getContentView()

    @Inject
    internal lateinit var tariffDescriptionPresenter: TariffDetailsListener

    private var descriptionView: WebView? = null


    private var tariffId = -1
    private var carrierId = -1
    /**
     * Hex colors without alpha and the page template, all filled by resolveThemeColors before any
     * description is loaded.
     */
    private var backgroundColor = ""
    private var textColor = ""
    private var htmlTemplate = ""

    private var subscription: TariffDescriptionInjector? = null

    private fun loadDescription(description: String?) {
        // Null or blank text leaves the page as it is.
        if (description == null || description.isBlank()) {
            return
        }
        // Layout direction exists only from Jelly Bean MR1 on; older versions are treated as left
        // to right.
        val isRTL = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        } else false
        // %1$s takes the direction attribute and %2$s the description; in an RTL layout the body
        // tag becomes <body dir="rtl" style=...>.
        val data = String.format(htmlTemplate, if (isRTL) "dir=\"rtl\"" else "", description)
        // The !! relies on initViews having found the view.
        descriptionView!!.loadDataWithBaseURL(null, data, "text/html", "utf-8", null)
    }

    // Builds the page template in the theme's background and text colors (hex without alpha)
    private fun resolveThemeColors() {
        val value = TypedValue()

        theme.resolveAttribute(R.attr.BackgroundWindowColor, value, true)
        // An opaque color gives eight ARGB hex digits, e.g. 0xFF212121 becomes ff212121, and
        // substring(2) drops the alpha to leave 212121 for the CSS.
        backgroundColor = Integer.toHexString(value.data).substring(2)

        theme.resolveAttribute(R.attr.DarkPrimaryTextColor, value, true)
        textColor = Integer.toHexString(value.data).substring(2)
        // The colors are fixed into the template here, so they follow the theme as it was when the
        // screen was created.
        htmlTemplate = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
                "<html>" +
                "<head>" +
                "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />" +
                "</head>" +
                "<body %1\$s style=\"background-color:#" +
                backgroundColor +
                ";padding: 12; color:#" +
                textColor +
                "\">" +
                "%2\$s" +
                "</body></html>"
    }

    override fun initViews() {
        super.initViews()

        this.setToolbar(findViewById(R.id.tool_bar))
        setSupportActionBar(toolbar)

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.back_button)
            it.setHomeActionContentDescription(R.string.back)
            it.setTitle(R.string.TariffDescription)
        }

        descriptionView = findViewById(R.id.tariff_description_content)
    }

    override fun showDescription(description: String) {
        loadDescription(description)
    }

    override fun initActivityComponent() {
        super.initActivityComponent()
        subscription = activityComponent?.tariffDescriptionComponent(TariffDescriptionModule(this))
        subscription?.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!setContentViewSafe(R.layout.activity_tariff_description))
            return

        resolveThemeColors()

        // Saved values win over the intent; the default of -1 applies only on a fresh start
        // without extras.
        tariffId = savedInstanceState?.getInt("tariff") ?: intent.getIntExtra("tariff", -1)
        carrierId = savedInstanceState?.getInt("carrier") ?: intent.getIntExtra("carrier", -1)

        initViews()
        tariffDescriptionPresenter.loadTariffDescription(tariffId, carrierId)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Home only closes the screen and sets no result.
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt("tariff", tariffId)
        outState.putInt("carrier", carrierId)
    }

}
