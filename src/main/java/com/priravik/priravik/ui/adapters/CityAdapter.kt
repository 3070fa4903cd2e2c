/*
 * Shows city rows with the selected city moved to the top and marked by a current-city label. The
 * constructor and setItems both copy the list, move the selected item first and refresh, and
 * setSelectedId either just refreshes or re-sorts through setItems. The companion search builds
 * ranked results from countries: prefix matches, then substring matches, then close matches
 * ordered by distance. Duplicates across these passes are dropped by a LinkedHashSet, which relies
 * on CityItem data-class equality.
 */
package com.priravik.priravik.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.model.City
import com.priravik.priravik.model.Country
import com.priravik.priravik.utils.HelperFunctions
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.view.ViewUtils
import ru.priravik.tools.StringExtension
import java.util.LinkedList

class CityAdapter(
    items: List<CityItem>,
    private val callback: OnCityClickListener,
    private var selectedId: Int?
) : RecyclerView.Adapter<CityAdapter.CityViewHolder>() {

    private var items: List<CityItem> = items

    init {
        val temp = items.toMutableList()
        moveSelectedToTop(temp)
        this.items = temp

        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
        val item = items[position]
        // The click hands back the underlying City, not the display item.
        holder.itemView.setOnClickListener { callback.onCityClick(item.source) }

        holder.titleView?.text = HelperFunctions.highlightMatch(item.title, item.highlightedText)
        holder.subtitleView?.text = item.subtitle
        // The label shows only on the row whose cityId equals a non-null selectedId.
        ViewUtils.setVisible(holder.currentCityView, selectedId != null && item.source.cityId == selectedId)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityViewHolder {
        return CityViewHolder(
            LayoutInflater.from(parent.context).inflate(
            R.layout.item_simple,
            parent,
            false
        ))
    }

    fun setSelectedId(id: Int?) {
        // A repeated non-zero or null id only rebinds; a new id, or a repeated 0, is stored and
        // the current items are reordered, e.g. selectedId 5 then setSelectedId(5) only refreshes.
        if (selectedId == id && (id == null || id != 0)) {
            notifyDataSetChanged()
        } else {
            selectedId = id
            setItems(items)
        }
    }
    /**
     * Mutates the given list in place, moving the first matching item to index 0 while the others
     * keep their order: [A, B, C] with C selected becomes [C, A, B].
     */
    private fun moveSelectedToTop(items: MutableList<CityItem>): MutableList<CityItem> {
        val selected = items.firstOrNull { currentCityItem ->
            selectedId != null && currentCityItem.source.cityId == selectedId
        }
        if (selected != null) {
            items.remove(selected)
            items.add(0, selected)
        }
        return items
    }

    fun setItems(items: List<CityItem>) {
        val temp: MutableList<CityItem> = items.toMutableList()
        moveSelectedToTop(temp)
        this.items = temp
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    class CityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView? = itemView.findViewById(R.id.title)
        val subtitleView: TextView? = itemView.findViewById(R.id.subtitle)
        val currentCityView: TextView = itemView.findViewById(R.id.currentCity_label)

        init {
            // Subtitle is forced visible for every row this holder is built for.
            subtitleView?.visibility = View.VISIBLE
            FontManager.setRegular(titleView, subtitleView, currentCityView)
        }
    }

    companion object {

        fun search(data: List<Country>?, q: String, itemFactory: CityItemFactory?): List<CityItem> {
            // A null or empty country list or a missing factory gives an empty result.
            if (data.isNullOrEmpty() || itemFactory == null) {
                return ArrayList()
            }

            // Matching uses the lowercased query, while the factory still receives the original q.
            val query = q.toLowerCase()

            // Insertion order is the ranking; adding an item equal to one already present leaves
            // it at its earlier position.
            val resultSet = LinkedHashSet<CityItem>()

            // first: starts with
            for (country in data) {
                for (city in country.cities) {
                    if (city.name.toLowerCase().startsWith(query)) {
                        resultSet.add(itemFactory.create2(country, city, q))
                    }
                }
            }

            // second: contains
            for (country in data) {
                for (city in country.cities) {
                    // Every prefix match also contains the query, so this pass only appends cities
                    // not added above.
                    if (city.name.toLowerCase().contains(query)) {
                        resultSet.add(itemFactory.create2(country, city, q))
                    }
                }
            }

            // third: distance
            val map = HashMap<CityItem, Int>()
            for (country in data) {
                for (city in country.cities) {
                    val name = city.name.toLowerCase()
                    // A failure in the distance call is printed and that city is skipped.
                    try {
                        val distance = StringExtension.distance(query, name)
                        // Integer division sets the threshold: a 5-letter query accepts distance 0
                        // or 1, and a 1-letter query accepts none.
                        if (distance < query.length / 2) {
                            map[itemFactory.create2(country, city, q)] = distance
                        }
                    } catch (ex: Throwable) {
                        ex.printStackTrace()
                    }
                }
            }
            // Items already ranked by the earlier passes keep their place.
            resultSet.addAll(map.sortedByDistance())

            return ArrayList(resultSet)
        }

        /**
         * Orders keys by ascending distance; ties follow HashMap iteration order, which is not
         * fixed.
         */
        private fun Map<CityItem, Int>.sortedByDistance(): Collection<CityItem> {
            val list = LinkedList(entries)
            list.sortWith(DistanceComparator)

            val result = ArrayList<CityItem>()
            for (item in list) {
                result.add(item.key)
            }

            return result
        }

        private object DistanceComparator: Comparator<Map.Entry<CityItem, Int>> {
            override fun compare(a: Map.Entry<CityItem, Int>, b: Map.Entry<CityItem, Int>): Int {
                return a.value.compareTo(b.value)
            }
        }
    }

    data class CityItem(
        var source: City,
        var title: String?,
        var subtitle: String?,
        val highlightedText: String)

    interface CityItemFactory {
        fun create2(country: Country, city: City, query: String): CityItem
    }

    interface OnCityClickListener {
        fun onCityClick(city: City)
    }
}
