/*
 * Shows a RecyclerView list of entries. Each entry wraps either a Country or a CountryInfo, and a
 * tap hands the wrapped object back through Callback. Binding a row highlights the current query
 * in the name and, when details are on, shows an international phone prefix. It also loads a flag
 * image from assets, named by the lowercased country code. The companion filter builds the list
 * that updateItems swaps in along with its query, and the CountryItem factories wrap plain lists
 * or unwrap them back to countries.
 */
package com.priravik.priravik.ui.adapters

import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.model.Country
import com.priravik.priravik.model.CountryInfo
import com.priravik.priravik.model.PhoneFormat
import com.priravik.priravik.utils.HelperFunctions
import com.priravik.priravik.view.hide
import com.priravik.priravik.view.show
import java.io.InputStream
import java.util.Locale

class CountriesAdapter(
    countries: List<CountryItem>,
    private var showDetails: Boolean,
    private val callback: Callback
) : RecyclerView.Adapter<CountriesAdapter.ViewHolder>() {

    /**
     * Stays null until updateItems is first called, so rows bound before any search pass null to
     * highlightMatch.
     */
    private var query: String? = null
    private var items: List<CountryItem> = countries

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // The listener is set again on every bind, so a recycled holder reports the item now bound
        // to it. A source of any other type does nothing on tap.
        holder.itemView.setOnClickListener {
            val source = item.source
            if (source is Country) {
                callback.onCountrySelected(source)
            } else if (source is CountryInfo) {
                callback.onServiceSelected(source)
            }
        }
        holder.title?.text = HelperFunctions.highlightMatch(item.name, query)

        val source = item.source
        val code: String? = when (source) {
            is Country -> source.countryCode
            is CountryInfo -> source.code
            else -> null
        }
        bindPhone(holder, source)
        // Flag views are hidden when there is no code or when loadFlag returns false. loadFlag
        // returns false only when the layout has no flag_space view.
        if (code.isNullOrEmpty() || !loadFlag(holder, code)) {
            holder.flag?.hide()
            holder.flagSpace?.hide()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_simple, parent, false)
        return ViewHolder(view)
    }

    /**
     * Replaces the whole list and redraws every row, because a new query can change the
     * highlighting of rows that stay in the list.
     */
    fun updateItems(items: List<CountryItem>, query: String) {
        this.items = items
        this.query = query
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private fun bindPhone(holder: ViewHolder, source: Any) {
        if (source is Country) {
            val formats: List<PhoneFormat>? =
                if (showDetails) {
                    source.info?.phoneFormats
                } else {
                    null
                }
            // For a Country the formats come from its info, and the row is shown whenever that
            // list is non-empty and the details view exists.
            if (formats.isNullOrEmpty() || holder.details == null) {
                holder.details?.hide()
            } else {
                holder.details?.show()
                holder.details?.text = "+" + internationalPrefix(formats)
            }
        } else if (source is CountryInfo) {
            val formats: List<PhoneFormat>? =
                if (showDetails) {
                    source.phoneFormats
                } else {
                    null
                }
            // For a CountryInfo the row is shown only when a format typed "international" has a
            // non-empty prefix, so "+" never appears alone here.
            val prefix = formats?.firstOrNull { it.type == "international" }?.prefix
            if (prefix.isNullOrEmpty() || holder.details == null) {
                holder.details?.hide()
            } else {
                holder.details?.show()
                holder.details?.text = "+" + prefix
            }
        } else {
            holder.details?.hide()
        }
    }

    /**
     * Returns the prefix of the first format typed "international", or "" when no format matches
     * or the matching prefix is empty.
     */
    private fun internationalPrefix(formats: List<PhoneFormat>): String {
        val p = formats.firstOrNull { it.type == "international" }
        return p?.prefix?.takeIf { it.isNotEmpty() } ?: ""
    }

    /**
     * Returns whether the flag views were dealt with. A missing asset or a failed decode throws,
     * hides both views and still returns true, so onBindViewHolder does nothing more. Code "DE"
     * opens countries/de.png, and Locale.US keeps this lowercasing the same on every device
     * locale.
     */
    private fun loadFlag(holder: ViewHolder, code: String): Boolean {
        var iStream: InputStream? = null
        return try {
            val res = holder.itemView.context.resources
            iStream = res.assets.open("countries/${code.lowercase(Locale.US)}.png")
            val drawable: Drawable? = Drawable.createFromResourceStream(res, TypedValue(), iStream, null)
            val actionHandled = showFlag(holder, drawable)
            actionHandled
        } catch (e: Throwable) {
            holder.flag?.hide()
            holder.flagSpace?.hide()
            e.printStackTrace()
            true
        } finally {
            // Closed in finally so the asset stream is released whether decoding succeeded or
            // threw.
            iStream?.close()
        }
    }

    /**
     * With a drawable both views are shown, and without one both are hidden. The result is false
     * only when flag_space is missing, in which case the flag is hidden as well.
     */
    private fun showFlag(holder: ViewHolder, drawable: Drawable?): Boolean {
        val flagSpace = holder.flagSpace
        return if (drawable != null) {
            holder.flag?.setImageDrawable(drawable)
            if (flagSpace != null) {
                holder.flag?.show()
                flagSpace.show()
                true
            } else {
                holder.flag?.hide()
                false
            }
        } else {
            holder.flag?.hide()
            if (flagSpace != null) {
                flagSpace.hide()
                true
            } else {
                false
            }
        }
    }

    /**
     * Every lookup is nullable, so a layout without one of these ids still binds; each use goes
     * through a null-safe call.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val flag: AppCompatImageView? = itemView.findViewById(R.id.flag)
        val flagSpace: View? = itemView.findViewById(R.id.flag_space)
        val title: TextView? = itemView.findViewById(R.id.title)
        val details: TextView? = itemView.findViewById(R.id.details)
    }

    interface Callback {
        fun onCountrySelected(country: Country)
        fun onServiceSelected(country: CountryInfo)
    }

    /**
     * source is Any so that one adapter can list both Country and CountryInfo. equals and hashCode
     * use both source and name, and the filter's LinkedHashSet relies on this to drop duplicates.
     */
    class CountryItem(val source: Any, val name: String?) {

        companion object Factory {
            fun fromCountry(item: Country): CountryItem = CountryItem(item, item.name)

            fun fromService(item: CountryInfo): CountryItem = CountryItem(item, item.name)

            fun fromCountries(list: List<Country>?): List<CountryItem> {
                val result = ArrayList<CountryItem>()
                list?.forEach {
                    result.add(Factory.fromCountry(it))
                }
                return result
            }

            fun fromServices(list: List<CountryInfo>?): List<CountryItem> {
                val result = ArrayList<CountryItem>()
                list?.forEach {
                    result.add(Factory.fromService(it))
                }
                return result
            }

            /**
             * Keeps only Country-backed items in their order and drops CountryInfo ones; a null
             * list gives an empty result.
             */
            fun extractCountries(list: List<CountryItem>?): List<Country> {
                val result = ArrayList<Country>()
                list?.forEach {
                    val source = it.source
                    if (source is Country) {
                        result.add(source)
                    }
                }
                return result
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as CountryItem

            if (source != other.source) return false
            if (name != other.name) return false

            return true
        }

        override fun hashCode(): Int {
            var result = source.hashCode()
            result = 31 * result + (name?.hashCode() ?: 0)
            return result
        }
    }

    companion object CountryFilter {
        /**
         * Matching ignores case using the default locale. For query "ge" over Nigeria, Georgia and
         * Germany, the first pass collects Georgia and Germany, and the second pass adds Nigeria.
         * An empty query matches every item with a non-null name, and items with a null name never
         * match.
         */
        fun filter(list: List<CountryItem>?, q: String): List<CountryItem> {
            if (list.isNullOrEmpty()) {
                return ArrayList()
            }

            val query = q.lowercase(Locale.getDefault())
            // Keeps insertion order and ignores the second add of an item that both passes match.
            val filteredList = LinkedHashSet<CountryItem>()

            // Names starting with the query come first, then the other matches
            list.forEach {
                if (it.name?.lowercase(Locale.getDefault())?.startsWith(query) == true) {
                    filteredList.add(it)
                }
            }

            list.forEach {
                if (it.name?.lowercase(Locale.getDefault())?.contains(query) == true) {
                    filteredList.add(it)
                }
            }
            return ArrayList(filteredList)
        }
    }
}
