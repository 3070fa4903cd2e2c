/*
 * Runs a picker that lets the user choose a country, then a city, and hands the choice back to the
 * caller as the activity result. The presenter drives the screen through the view callbacks:
 * setCountries and the two show methods fill the list with countries, selectCountry swaps in the
 * cities of one country, and changeCity or a service tap ends the flow. The list shows either
 * countries or cities, never both: each switch nulls one adapter and builds the other. The search
 * watcher reads whichever adapter is live. The pendingResult flag links changeCity, hideProgress2
 * and stopLoading so the loader stays up until a city change ends or fails.
 */
package com.priravik.priravik.feature.cities

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.priravik.base.R
import com.priravik.priravik.analytics.CitySearchCallback
import com.priravik.priravik.di.component.CitiesInjector
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.model.City
import com.priravik.priravik.model.Country
import com.priravik.priravik.model.CountryInfo
import com.priravik.priravik.di.factory.CitiesModule
import com.priravik.priravik.utils.TextTransliterator
import com.priravik.priravik.ui.adapters.CityAdapter
import com.priravik.priravik.ui.adapters.CountriesAdapter
import com.priravik.priravik.ui.widgets.RecyclerViewLoadingSupport
import com.priravik.priravik.ui.widgets.ShimmerPriravikLayout
import com.priravik.priravik.ui.widgets.PriravikProgressBar
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.ui.utils.ListDividerDecoration

import javax.inject.Inject

import kotlin.math.abs

import ru.priravik.tools.AbsTextWatcher

class CitiesActivity : BaseActivity(), CitiesView {

    /**
     * Source for both the country list and the cross-country city search; replaced whole by
     * setCountries or showFilteredCountries.
     */
    private var countryItems: List<CountriesAdapter.CountryItem>? = null
    /**
     * Country whose cities are listed; findCountryMatches leaves it out by id so a fallback search
     * only returns other countries.
     */
    private var selectedCountry: Country? = null

    private var countryAdapter: CountriesAdapter? = null
    private var cityAdapter: CityAdapter? = null

    @Inject
    lateinit var citiesPresenter: CitiesPresenter

    @Inject
    lateinit var citiesAnalytics: CitySearchCallback

    /**
     * Subcomponent built in initActivityComponent and dropped in onDestroy.
     */
    private var component: CitiesInjector? = null

    // Keeps the loader visible while a city change is in progress
    private var pendingResult = false

    /**
     * Only stores the items and wires the country button; the list itself appears when the button
     * is tapped or the presenter calls a show method.
     */
    public override fun setCountries(countries: MutableList<Country>) {
        countryItems =
                CountriesAdapter.CountryItem.fromCountries(countries)
        (findCachedViewById(R.id.country_spinner) as MaterialButton).setOnClickListener {
            citiesAnalytics.onCountryButtonClicked()
            showNoCountries()
        }
    }

    /**
     * Builds items from service info rather than countries, hides the country button and resets
     * the search box before swapping in the country adapter, so the watcher filters countries from
     * now on.
     */
    public override fun showFilteredCountries(countriesInfo: List<CountryInfo>) {
        countryItems = CountriesAdapter.CountryItem.fromServices(countriesInfo)
        (findCachedViewById(R.id.country_spinner) as MaterialButton).visibility = View.GONE
        supportActionBar?.setTitle(R.string.select_country)
        hideKeyboard()
        (findCachedViewById(R.id.search_bar) as EditText).apply {
            setText("")
            clearFocus()
        }
        cityAdapter = null
        // The second argument is true here and false in showNoCountries; the lists are otherwise
        // built the same way from an empty query.
        countryAdapter = CountriesAdapter(
            CountriesAdapter.CountryFilter.filter(countryItems, ""),
            true,
            CountryClickHandler()
        )
        (findCachedViewById(R.id.cities_list) as RecyclerViewLoadingSupport).adapter = countryAdapter
    }

    /**
     * Lists whatever countryItems currently holds, whether built from countries or services, in
     * the same empty-query state as showFilteredCountries.
     */
    public override fun showNoCountries() {
        (findCachedViewById(R.id.country_spinner) as MaterialButton).visibility = View.GONE
        supportActionBar?.setTitle(R.string.select_country)
        hideKeyboard()
        (findCachedViewById(R.id.search_bar) as EditText).apply {
            setText("")
            clearFocus()
        }
        cityAdapter = null
        countryAdapter = CountriesAdapter(
            CountriesAdapter.CountryFilter.filter(countryItems, ""),
            false,
            CountryClickHandler()
        )
        (findCachedViewById(R.id.cities_list) as RecyclerViewLoadingSupport).adapter = countryAdapter
    }

    /**
     * A service selection ends the activity at once with only the country id, after clearing the
     * pending flag so the loader can hide.
     */
    override fun selectCountry(country: Country, isService: Boolean, hasMultiplePrices: Boolean, isQuickResult: Boolean, currencyCode: Int?) {
        if (isService) {
            stopLoading()
            val intent = Intent().apply {
                putExtra("extraCountryId", country.id)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
            return
        }
        // Quick result with exactly one city and multiple prices starts a city change at once, yet
        // the list below is still filled in case the change fails. The id falls back to 0 only if
        // the first entry is null.
        if (isQuickResult && (country.cities?.size ?: 0) == 1 && hasMultiplePrices) {
            changeCity(country.cities?.first()?.cityId ?: 0)
        }
        supportActionBar?.setTitle(R.string.select_city)
        selectedCountry = country
        // The country button is only shown when there is more than one country to go back to.
        if ((countryItems?.size ?: 0) > 1) {
            (findCachedViewById(R.id.country_spinner) as MaterialButton).visibility = View.VISIBLE
        }
        (findCachedViewById(R.id.country_spinner) as MaterialButton).setText(country.name)
        (findCachedViewById(R.id.search_bar) as EditText).setText("")
        countryAdapter = null
        cityAdapter = CityAdapter(
                CityAdapter.search(listOf(country), "", cityItemFactory),
                CityClickHandler(),
                currencyCode
                )
        (findCachedViewById(R.id.cities_list) as RecyclerViewLoadingSupport).adapter = cityAdapter
        // In quick mode the keyboard stays hidden, since the user may not need to type.
        if (!isQuickResult) {
            (findCachedViewById(R.id.search_bar) as EditText).requestFocus()
            showKeyboard()
        }
    }

    /**
     * Clears the pending flag first so the loader really hides before the error snackbar appears.
     */
    public override fun onError(e: Exception?) {
        super<BaseActivity>.onError(e)
        stopLoading()
        showSnackbar(getContentView(), getString(R.string.ProgramErrorMsg))
    }

    /**
     * While a city change is marked pending, hide requests from elsewhere are ignored; stopLoading
     * is the way to force a hide.
     */
    override fun hideProgress2() {
        if (!pendingResult) super.hideProgress2()
    }

    /**
     * When the presenter denies closing, back does nothing; the toolbar home button routes here
     * too, so it is blocked as well.
     */
    override fun onBackPressed() {
        if (citiesPresenter.isDenyClose()) return
        else super.onBackPressed()
    }

    /**
     * A finished change releases the loader and returns RESULT_OK without extras.
     */
    override fun onCityChanged() {
        super.onCityChanged()
        stopLoading()
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Turns off the forced loading placeholder once data is ready, then redraws the country list
     * or marks the selected city, whichever adapter is live.
     */
    override fun setSelectedCityId(currency: Int) {
        (findCachedViewById(R.id.cities_list) as RecyclerViewLoadingSupport).setForceShow(false)
        countryAdapter?.notifyDataSetChanged()
        cityAdapter?.setSelectedId(currency)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Slides the toolbar in from the offset set in onCreate. With an initial offset of -120 and a
     * current value of -30, the top padding is abs(120 - 30) = 90, so content moves down as the
     * bar slides in and ends at 120. Without quick mode, the padding and bar position jump there
     * in one step.
     */
    override fun setLoading(isQuickResult: Boolean) {
        if (isQuickResult) {
            val initialTranslationY = (findCachedViewById(R.id.ablToolbarRoot) as AppBarLayout).translationY
            ValueAnimator.ofFloat((findCachedViewById(R.id.ablToolbarRoot) as AppBarLayout).translationY, 0f).apply {
                addUpdateListener { animation ->
                    (animation.animatedValue as? Float)?.let { translationY ->
                        (findCachedViewById(R.id.ablToolbarRoot) as AppBarLayout).translationY = translationY
                        (findCachedViewById(R.id.content_layout) as FrameLayout).updatePadding(
                            top = (abs(abs(initialTranslationY) - abs(translationY))).toInt()
                        )
                    }
                }
                duration = 250
                start()
            }
        } else {
            (findCachedViewById(R.id.content_layout) as FrameLayout).updatePadding(top = abs((findCachedViewById(R.id.ablToolbarRoot) as AppBarLayout).translationY).toInt())
            (findCachedViewById(R.id.ablToolbarRoot) as AppBarLayout).translationY = 0f
        }
        // The up arrow is hidden when closing is denied, matching onBackPressed.
        supportActionBar?.setDisplayHomeAsUpEnabled(!citiesPresenter.isDenyClose())
        citiesAnalytics.setEnabled(!citiesPresenter.isAnalyticsDisabled())
        citiesAnalytics.onCitiesOpened(authPresenter.user.location.cityId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the layout cannot be set, setup stops here and no view or presenter work runs.
        if (!setContentViewSafe(R.layout.activity_cities)) {
            return
        }

        setToolbar(findViewById<Toolbar>(R.id.tool_bar))
        setSupportActionBar(getToolbar())
        supportActionBar?.setTitle("")
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.back_button)
        supportActionBar?.setHomeActionContentDescription(R.string.back)

        // The spinner layout is inflated without attaching and then added at the end of the
        // toolbar.
        LayoutInflater.from(this).inflate(R.layout.priravik_spinner, getToolbar(), false).also { spinnerView ->
            getToolbar()?.addView(
                    spinnerView,
                    ActionBar.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.END
                    )
            )
        }

        (findCachedViewById(R.id.search_bar) as EditText)
            .addTextChangedListener(SearchTextWatcher())

        setProgressBar(findCachedViewById(R.id.loader) as PriravikProgressBar)

        // Below API 26 the loader is told not to blur its background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            progressBar?.setBlurBackground(false)
        }

        (findCachedViewById(R.id.cities_list) as RecyclerViewLoadingSupport).apply {
            setEmptyView(findCachedViewById(R.id.not_found_view) as TextView)
            layoutManager = LinearLayoutManager(this@CitiesActivity)
            addItemDecoration(ListDividerDecoration(this@CitiesActivity))
            // Any drag on the list hides the keyboard so the results are not covered.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        hideKeyboard()
                    }
                }
            })
        }

        FontManager.setRegular(findCachedViewById(R.id.search_bar) as EditText, findCachedViewById(R.id.country_spinner) as MaterialButton)
        (findCachedViewById(R.id.shimmer_empty) as ShimmerPriravikLayout).inflatePlaceholders(2, 6)
        (findCachedViewById(R.id.cities_list) as RecyclerViewLoadingSupport).setLoadingView(
                findCachedViewById(R.id.shimmer_empty) as ShimmerPriravikLayout
        )
        (findCachedViewById(R.id.cities_list) as RecyclerViewLoadingSupport).setForceShow(true)
        (findCachedViewById(R.id.ablToolbarRoot) as AppBarLayout).apply {
            measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            translationY = -1f * measuredHeight
        }

        (citiesPresenter as? Presenter<*>)?.init(this, intent)
    }

    /**
     * If no activity component exists, nothing is injected and the lateinit presenter and
     * analytics throw on first access.
     */
    override fun initActivityComponent() {
        super.initActivityComponent()

        activityComponent?.let { injector ->
            component = injector.plus(CitiesModule(this))
            component!!.inject(this)
        }
    }

    /**
     * Cancels the presenter's job before the base teardown, then drops the component.
     */
    override fun onDestroy() {
        (citiesPresenter as? Presenter<*>)?.jobHandle?.cancel()
        super.onDestroy()
        component = null
    }

    /**
     * The flag is raised before the base call so any hide triggered during the change is already
     * suppressed.
     */
    override fun changeCity(currency: Int) {
        pendingResult = true
        super.changeCity(currency)
    }

    // Looks up views by id once and caches them
    fun findCachedViewById(id: Int): View? {
        viewCache = viewCache ?: HashMap()
        return viewCache?.get(id) ?: findViewById<View>(id).also {
            viewCache?.put(id, it)
        }
    }

    /**
     * Clears the pending flag first, otherwise the overridden hideProgress2 would refuse to hide
     * while a city change is marked in progress.
     */
    fun stopLoading() {
        pendingResult = false
        hideProgress2()
    }

    private var viewCache: HashMap<Int, View>? = null

    /**
     * Falls back to the base content view when the frame is not found.
     */
    override fun getContentView() = (findCachedViewById(R.id.content_layout) as FrameLayout?) ?: super.getContentView()

    /**
     * Builds each city row from the city's own name and region plus the query to highlight; the
     * country argument is unused.
     */
    private val cityItemFactory = object : CityAdapter.CityItemFactory {
        override fun create2(
            country: Country,
            city: City,
            highlightedText: String
        ) = CityAdapter.CityItem(
            city,
            city.name,
            city.region,
            highlightedText
        )
    }

    /**
     * Each keystroke searches through whichever adapter is live; before any show or select call
     * both are null and typing changes nothing.
     */
    private inner class SearchTextWatcher : AbsTextWatcher() {

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val newText = s.toString()

            // City mode first searches the selected country; only when that is empty does it
            // search every other country's cities.
            cityAdapter?.let { adapter ->
                val cityItems = findCityMatches(newText)

                if (cityItems.isEmpty()) {
                    cityItems.addAll(findCountryMatches(newText))
                }

                adapter.setItems(cityItems.toList())

                (findCachedViewById(R.id.cities_list) as RecyclerViewLoadingSupport).scrollToPosition(0)
            }

            // Country mode tries the raw text, then toCyrillic, then toLatin, stopping at the
            // first non-empty result.
            countryAdapter?.let { adapter ->
                var filtered = filterCountryItems(newText)
                var matchedAccents: String? = null

                // Retry with the converted query when nothing matched
                if (filtered.isEmpty()) {
                    matchedAccents = transliterate(newText, useMedialDots = true)
                    if (matchedAccents != newText) {
                        filtered = filterCountryItems(matchedAccents)
                    }
                }

                if (filtered.isEmpty()) {
                    matchedAccents = transliterate(newText, useMedialDots = false)
                    if (matchedAccents != newText) {
                        filtered = filterCountryItems(matchedAccents)
                    }
                }

                // The highlight uses the last conversion tried, not necessarily the one that
                // matched; when the raw text matched, no conversion ran and newText is used.
                adapter.updateItems(filtered, matchedAccents ?: newText)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // Fires only when characters are removed with nothing inserted, i.e. a pure deletion,
            // not a replacement.
            if (after == 0 && count != 0)
                citiesAnalytics.onDeletedAddressSearch()
        }

        override fun afterTextChanged(s: Editable) {
            citiesAnalytics.onQueryChanged(s.toString())
        }

        // Falls back to the original text when the conversion fails
        private fun transliterate(text: String, useMedialDots: Boolean): String {
            return runCatching {
                                  if (useMedialDots)
                                      TextTransliterator.toCyrillic(text)
                                  else
                                      TextTransliterator.toLatin(text)
                              }
                    .getOrDefault(text)
        }

        private fun filterCountryItems(searchText: String): List<CountriesAdapter.CountryItem> {
            return CountriesAdapter.CountryFilter.filter(countryItems, searchText)
        }

        /**
         * Each pass searches a list holding just the selected country, or an empty list if none is
         * set; results go into a set, so repeated items collapse according to CityItem equality.
         */
        private fun findCityMatches(text: String): MutableSet<CityAdapter.CityItem> {
            val cityItems = mutableSetOf<CityAdapter.CityItem>()

            val countries = mutableListOf<Country>()
            selectedCountry?.let(countries::add)

            cityItems.addAll(
                CityAdapter.search(countries, text, cityItemFactory)
            )

            if (cityItems.isEmpty()) {
                transliterate(text, useMedialDots = true).let { matchedAccents ->
                    if (matchedAccents != text) {
                        val countries = mutableListOf<Country>()
                        selectedCountry?.let(countries::add)
                        cityItems.addAll(
                            CityAdapter.search(countries, matchedAccents, cityItemFactory)
                        )
                    }
                }
            }

            if (cityItems.isEmpty()) {
                transliterate(text, useMedialDots = false).let { matchedAccents ->
                    if (matchedAccents != text) {
                        val countries = mutableListOf<Country>()
                        selectedCountry?.let(countries::add)
                        cityItems.addAll(
                            CityAdapter.search(countries, matchedAccents, cityItemFactory)
                        )
                    }
                }
            }

            return cityItems
        }

        /**
         * Same three-step raw, Cyrillic, Latin fallback as findCityMatches, but over every listed
         * country except the selected one.
         */
        private fun findCountryMatches(text: String): MutableSet<CityAdapter.CityItem> {
            val cityItems = mutableSetOf<CityAdapter.CityItem>()

            cityItems.addAll(
                CityAdapter.search(
                    CountriesAdapter.CountryItem.extractCountries(
                        countryItems?.filterNot {
                            (it.source as? Country)?.id == selectedCountry?.id
                        }
                    ).toList(),
                    text,
                    cityItemFactory
                )
            )

            if(cityItems.isEmpty()) {
                transliterate(text, useMedialDots = true).let { matchedAccents ->
                    if (matchedAccents != text) {
                        cityItems.addAll(
                            CityAdapter.search(
                                CountriesAdapter.CountryItem.extractCountries(
                                    countryItems?.filterNot {
                                        (it.source as? Country)?.id == selectedCountry?.id
                                    }
                                ).toList(),
                                matchedAccents,
                                cityItemFactory
                            )
                        )
                    }
                }
            }
            if(cityItems.isEmpty()) {
                transliterate(text, useMedialDots = false).let { matchedAccents ->
                    if (matchedAccents != text) {
                        cityItems.addAll(
                            CityAdapter.search(
                                CountriesAdapter.CountryItem.extractCountries(
                                    countryItems?.filterNot {
                                        (it.source as? Country)?.id == selectedCountry?.id
                                    }
                                ).toList(),
                                matchedAccents,
                                cityItemFactory
                            )
                        )
                    }
                }
            }

            return cityItems
        }
    }

    /**
     * Reports the tap with the user's current city. Choosing that same city closes without calling
     * setResult. Any other city starts a change, whose end comes through onCityChanged or onError.
     */
    private inner class CityClickHandler : CityAdapter.OnCityClickListener {

        override fun onCityClick(city: City) {
            citiesAnalytics.onCitySelected(city, authPresenter.user.location.cityId)

            if (city.cityId == authPresenter.user.location.cityId) {
                finish()
                return
            }

            hideKeyboard()
            changeCity(city.cityId)
        }
    }

    private inner class CountryClickHandler  : CountriesAdapter.Callback {

        /**
         * Opens the chosen country's city list without closing the activity, passing the
         * presenter's selected city id as the currency code.
         */
        override fun onCountrySelected(country: Country) {
            citiesAnalytics.onCountryOpened()

            hideKeyboard()

            // The booleans map to isService, hasMultiplePrices and isQuickResult in selectCountry, so
            // auto-select depends on the city being required.
            selectCountry(
                    country,
                    false,
                    citiesPresenter.isOnlyCountries(),
                    citiesPresenter.isDenyClose(),
                    citiesPresenter.getSelectedCityId()
            )
        }

        override fun onServiceSelected(countryInfo: CountryInfo) {
            citiesAnalytics.onCountryOpened()
            hideKeyboard()
            // The chosen service is returned in full under "extraCountryInfo", unlike selectCountry
            // which returns only an id.
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("extraCountryInfo", countryInfo)
            })
            finish()
        }
    }
}
