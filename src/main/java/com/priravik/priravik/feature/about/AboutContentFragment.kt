/*
 * Fills the about page with a version line, the about text and optional legal links taken from the
 * current profile. onViewCreated sets the action bar title and back button, sets link handling on
 * tablets, applies fonts and then calls display. display builds the version text according to the
 * locale and assembles the HTML body. The AboutText string serves as a format template, and its
 * positional slots receive the terms and privacy links, which are empty strings when the profile
 * lacks them.
 */
package com.priravik.priravik.feature.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.priravik.base.R
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.ui.utils.SafeLinkMovementMethod
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.utils.LocaleSettings
import ru.priravik.tools.StringExtension
import java.text.DateFormat
import java.util.Calendar
import java.util.TimeZone

class AboutContentFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_about_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val actionBar = (activity as? AppCompatActivity)?.supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.back_button)
            actionBar.setHomeActionContentDescription(R.string.back)
            actionBar.setTitle(R.string.AboutApplication)
        }
        // Only on tablets does this fragment install the link movement method on the about text.
        if (AppUtils.isTablet(requireContext()) == true) {
            (requireView().findViewById<View>(R.id.about_text) as TextView).movementMethod =
                SafeLinkMovementMethod.getInstance()
        }
        FontManager.setBold(requireView().findViewById<View>(R.id.about_tittle) as TextView)
        FontManager.setRegular(
            requireView().findViewById<View>(R.id.version) as TextView,
            requireView().findViewById<View>(R.id.about_text) as TextView)
        display()
    }

    override fun display() {
        super.display()
        val localeSettings = LocaleSettings.getInstance()
        val locale = localeSettings.locale
        val config = AppConfig.getInstance()
        // A Farsi locale shows the version name and version code, and every other locale shows the
        // version name and build date.
        val isFarsi = locale?.language.equals("fa", ignoreCase = true)
        val versionTextView = requireView().findViewById<View>(R.id.version) as TextView
        if (isFarsi) {
            versionTextView.text =
                getString(R.string.versionFmt1, config.versionName, config.versionCode.toString())
        } else {
            // Reading the build time in UTC keeps the date from shifting with the device time
            // zone.
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            calendar.timeInMillis = config.buildTime
            // Russian gets the medium date style and other languages the short one. With a null
            // locale the date is empty.
            val dateFormat = if (locale?.language.equals("ru", ignoreCase = true))
                DateFormat.MEDIUM
            else
                DateFormat.SHORT
            val formatedDate = if (locale != null) DateFormat.getDateInstance(
                dateFormat, locale
            ).format(calendar.timeInMillis) else ""
            versionTextView.text =
                getString(R.string.versionFmt2, config.versionName, formatedDate)
        }
        var terms = ""
        var privacy = ""
        // A link is built only when the profile exists and its URL is non-empty. link_fmt takes
        // the URL first and the label second.
        val card = authPresenter.profile
        if (card != null) {
            if (!card.serviceRulesUrl.isNullOrEmpty()) {
                terms =
                    String.format(getString(R.string.link_fmt), card.serviceRulesUrl, getString(R.string.terms_of_service))
            }
            if (!card.privacyPolicyUrl.isNullOrEmpty()) {
                privacy =
                    String.format(getString(R.string.link_fmt), card.privacyPolicyUrl, getString(R.string.privacy_policy))
            }
        }
        var aboutText = getString(R.string.AboutText)
        // terms and privacy links are shown only for API keys without "maxim"
        if (config.apiKey.isNotBlank() && !config.apiKey.contains("maxim")) {
            // fromHtml decodes the escaped markup into literal <br/> tags, and the final fromHtml
            // below turns those tags into line breaks. The appended %1$s and %2$s slots then take
            // the terms and privacy links. When this branch is skipped, only slots already in
            // AboutText are filled.
            aboutText += StringExtension.fromHtml("&lt;br/>&lt;br/>%1\$s &lt;br/>&lt;br/> %2\$s")
        }
        // Extra format arguments are ignored, so with no slots in the template the links simply do
        // not appear.
        aboutText = String.format(aboutText, terms, privacy)

        // The protection link is appended after String.format, so any percent sign in its URL is
        // not parsed as a format specifier.
        if (card?.garantUrl?.isNotBlank() == true) {
            aboutText = aboutText + StringExtension.fromHtml("&lt;br/>&lt;br/>") +
                    String.format(
                        getString(R.string.link_fmt),
                        card.garantUrl,
                        getString(R.string.trip_protected)
                    )
        }

        // This second HTML parse turns the link_fmt markup and the literal break tags into
        // rendered spans.
        val htmlText = StringExtension.fromHtml(aboutText)
        (requireView().findViewById<View>(R.id.about_text) as TextView).text = htmlText
    }
}
