/*
 * Shows favorite templates in a RecyclerView, grouped by template type, with a null list entry
 * acting as the header row before each group. The constructor and updateItems both pass the list
 * through insertHeaders, which sorts by type then position and inserts the nulls. getItemViewType
 * maps nulls and types to view types, which onCreateViewHolder and onBindViewHolder turn into
 * header and item rows. A long press starts an ItemTouchHelper drag that reorders rows only within
 * one section, records start and target in dragFrom and dragTo, and on release reports both
 * template ids through Listener.onItemMoved; commitMove can later put the moved item back at its
 * start slot. Row taps, edit taps, the header clear button and home-screen shortcut creation from
 * the colored icon are all forwarded to the Listener.
 */
package com.priravik.priravik.ui.adapters

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.Icon
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.priravik.base.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.click.ThrottledClickListener
import com.priravik.priravik.ui.utils.PlateImageFactory
import com.priravik.priravik.ui.utils.ToastEx
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.feature.main.favorites.FavoritesDiffCallback
import com.priravik.priravik.model.Template
import com.priravik.priravik.utils.HelperFunctions
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.view.ViewUtils

import java.util.Collections
import java.util.Locale

import javax.inject.Inject

/**
 * Positions, view types and drag lookups all read from items; templates is copied into it once, at
 * construction.
 */
class FavoritesAdapter(
    private val context: Context,
    templates: List<Template>,
    private val callbacks: Listener
) : RecyclerView.Adapter<FavoritesAdapter.BaseViewHolder>() {

    /**
     * Set by the application component in the first init block; bindFavorite reads the current
     * session location from it to build route text.
     */
    @Inject
    lateinit var authInteractor: AuthInteractor

    init {
        // Runs during construction, before any row can be bound, so authInteractor is ready for
        // bindFavorite.
        PriravikApplication.applicationComponent.inject(this)
    }

    // null entries in the list act as section headers
    private var items = mutableListOf<Template?>()
    /**
     * Adapter position and template id of the row where the current drag began; (-1, null) means
     * nothing is recorded.
     */
    private var dragFrom: Pair<Int, Int?> = Pair(-1, null)
    /**
     * Position and template id of the last row the dragged item moved onto, rewritten on every
     * onMove step; the id is null when the last step did not change position.
     */
    private var dragTo: Pair<Int, Int?> = Pair(-1, null)
    /**
     * Vertical long-press drag only, with no swipe; the callback keeps dragFrom and dragTo current
     * and hands finished drags to the Listener.
     */
    private val itemTouchHelper = ItemTouchHelper(
        object : ItemTouchHelper.Callback() {

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                when (actionState) {
                    // On release a move is reported only when both ids are known and differ, e.g.
                    // dragging template 7 into the slot held by template 3 gives onItemMoved(7,
                    // 3); the recorded pairs are kept for commitMove.
                    ItemTouchHelper.ACTION_STATE_IDLE -> {
                        callbacks.onDragFinished()
                        val fromId = dragFrom.second
                        val toId = dragTo.second
                        if (fromId != null && toId != null && fromId != toId) {
                            callbacks.onItemMoved(fromId, toId)
                        }
                    }

                    ItemTouchHelper.ACTION_STATE_DRAG -> {
                        // With no holder the position is -1, which getOrNull turns into a null id.
                        val position = viewHolder?.adapterPosition ?: -1
                        dragFrom = Pair(position, items.getOrNull(position)?.id)
                        callbacks.onDragStarted()
                    }
                }
            }

            override fun isItemViewSwipeEnabled(): Boolean = false

            override fun isLongPressDragEnabled(): Boolean = true

            override fun canDropOver(
                recyclerView: RecyclerView,
                current: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Header rows are null and fail this check, so a dragged row can only swap with
                // rows of its own template type and stays inside its section.
                return sameSection(current.adapterPosition, target.adapterPosition)
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

            // Undoes what onChildDraw applied: translation, raised elevation and the highlighted
            // background.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) = viewHolder.itemView.run {
                translationX = 0f
                translationY = 0f
                androidx.core.view.ViewCompat.setTranslationZ(this, 0f)
                updateBackground(viewHolder, false)
            }

            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // Header rows, type 2 rows and every row while dragEnabled is false get no drag
                // flags, so a long press on them starts nothing.
                val dragFlags = if (canDrag(viewHolder, viewHolder.adapterPosition)) {
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN
                } else {
                    0
                }
                // Swipe flags are always 0, matching isItemViewSwipeEnabled.
                return makeMovementFlags(dragFlags, 0)
            }

            override fun onChildDraw(
                canvas: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                // The row is moved by setting its translation directly; while the finger is down
                // it is highlighted and lifted to a very high Z so it draws above its neighbours.
                viewHolder.itemView.run {
                    translationX = dX
                    translationY = dY
                    if (isCurrentlyActive) {
                        updateBackground(viewHolder, true)
                        androidx.core.view.ViewCompat.setTranslationZ(this, 9999f)
                    }
                }
            }

            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                // Always reports the step as accepted, even when moveItem leaves the list
                // unchanged.
                return moveItem(viewHolder.adapterPosition, target.adapterPosition).let { true }
            }
        }
    )
    /**
     * Kept so updateItems can reattach the touch helper after swapping data.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Position whose icon was tapped once and waits for a confirming second tap; -1 when none.
     */
    private var clickedPosition = -1
    /**
     * Changed through setDragEnabled and checked by canDrag whenever the touch helper asks for
     * movement flags.
     */
    private var dragEnabled = true

    init {
        // Runs after items is initialised, so the list is sorted and has its header nulls before
        // the first bind.
        items.addAll(templates)
        insertHeaders(items)
    }

    /**
     * Sorts, then walks the list inserting a null before the first item of each new type. After an
     * insertion i is decremented, so the loop revisits that index, now holding the null, which
     * sets headerCreated; the next pass reaches the same item with h already equal to its type.
     * Example: types [1, 0, 0] sort to [0, 0, 1] and become [null, 0, 0, null, 1]. The else-if
     * covers a first item whose type equals the start value -1. The given list is changed in
     * place.
     */
    private fun insertHeaders(items: MutableList<Template?>) {
        sortList(items)
        var h = -1
        var headerCreated = false
        var i = 0
        while (i < items.size) {
            val item = items[i]
            if (item != null) {
                if (h != item.type) {
                    items.add(i, null)
                    i--
                    h = item.type
                } else if (!headerCreated) {
                    items.add(i, null)
                    i--
                }
            } else {
                headerCreated = true
            }
            i++
        }
    }

    private fun canDrag(holder: RecyclerView.ViewHolder, position: Int): Boolean {
        // The size check lets a position of -1 through, but getOrNull(-1) is null, so the result
        // is false.
        return dragEnabled && items.size > position && items.getOrNull(position).let { it != null && it.type != 2 }
    }

    private fun sameSection(from: Int, to: Int): Boolean {
        // Positions outside the list, or either row being a header, give false.
        return if (items.size > from && items.size > to) {
            val fromItem = items.getOrNull(from)
            val toItem = items.getOrNull(to)

            (toItem != null && fromItem != null && toItem.type == fromItem.type)
        } else {
            false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): BaseViewHolder {
        val inflater: LayoutInflater
        // Header rows use item_favorites_header with the clear button wired to
        // onHeaderButtonClick; both item view types inflate item_favorite and differ only in
        // holder class.
        return when (type) {
            DETACHED -> {
                inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.item_favorites_header, parent, false)
                HeaderViewHolder(view).also { holder ->
                    holder.clearButton?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            callbacks?.onHeaderButtonClick()
                        }

                    })
                }
            }

            FULL_WIDTH_ITEM, ID_AUTOCOMPLETE -> {
                inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.item_favorite, parent, false)
                PlainItemViewHolder(view)
            }

            PLAIN -> {
                inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.item_favorite, parent, false)
                FavoriteItemViewHolder(view)
            }

            else -> null
        }!!
    }

    /**
     * Fills title, subtitle, colored letter icon and three click handlers for a template row; a
     * header null at this position only gets its background reset, and a position past the list
     * end is left untouched.
     */
    private fun bindFavorite(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as ItemViewHolder
        if (items.size > position) {
            items[position]?.let { item ->
                val formattedRoute = authInteractor.currentSession.location
                    .run { HelperFunctions.joinRouteTitles(cityId, item.route) }

                // Type 2 rows show the joined route as the title when there is one, otherwise the
                // name; other types show the name and put the route, if any, in the subtitle.
                when (item.type) {
                    2 -> {
                        if (formattedRoute.isNotEmpty()) {
                            itemHolder.titleView.text = formattedRoute
                            ViewUtils.hide(itemHolder.subtitleView)
                        } else {
                            itemHolder.titleView.text = item.name
                        }
                    }

                    else -> {
                        itemHolder.titleView.text = item.name
                        if (formattedRoute.isNotEmpty()) {
                            ViewUtils.show(itemHolder.subtitleView)
                            itemHolder.subtitleView.text = formattedRoute
                        } else {
                            ViewUtils.hide(itemHolder.subtitleView)
                        }
                    }
                }

                // The icon background's current drawable must be a GradientDrawable for the cast
                // to work, and Color.parseColor throws IllegalArgumentException on a color string
                // it does not recognise.
                if (!item.markerColor.isNullOrEmpty()) {
                    ViewUtils.show(itemHolder.iconView)
                    val background = itemHolder.iconView.background
                    val gd = background.current as GradientDrawable
                    gd.setColor(Color.parseColor(item.markerColor))

                    // The icon shows the upper-cased first letter of the title just set, drawn in
                    // a color PlateImageFactory derives from the marker color.
                    itemHolder.titleView.text?.let { text ->
                        if (text.isNotEmpty()) {
                            val firstLetter = itemHolder.titleView.text.get(0).toString().uppercase(Locale.getDefault())
                            itemHolder.iconView.text = firstLetter
                            itemHolder.iconView.setTextColor(Color.parseColor(PlateImageFactory.contrastColor(item.markerColor ?: "")))
                        }
                    }
                } else {
                    ViewUtils.hide(itemHolder.iconView)
                }

                itemHolder.editButton.contentDescription = context.getString(R.string.EditFavorite)
                itemHolder.editButton.setOnClickListener(object : ThrottledClickListener(1000L) {
                    override fun onSafeClick(view: View) {
                        // The edit callback only fires for templates with a non-null id; the row
                        // tap below follows the same rule.
                        item.id?.let {
                            callbacks?.onEditClick(it, item.type)
                        }
                    }
                })

                itemHolder.itemView.setOnClickListener(object : ThrottledClickListener(1000L) {
                    override fun onSafeClick(v: View) {
                        item.id?.let {
                            callbacks?.onItemClick(it, item.type)
                        }
                    }
                })

                itemHolder.iconView.contentDescription = context.getString(R.string.shortcut_creation)
                itemHolder.iconView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // the first tap asks for confirmation, a second tap on the same item creates the shortcut
                        if (position == clickedPosition) {
                            clickedPosition = -1
                        } else {
                            clickedPosition = position
                            ToastEx.show(context, R.string.shortcut_creation_confirm, false)
                            return
                        }
                        // Without a launch intent for the package nothing is created, and the
                        // confirmation has already been used up.
                        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
                            // The shortcut reopens the app in a fresh task and passes the template
                            // id in the template_id extra.
                            it.flags =
                                (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            it.putExtra("template_id", item.id)

                            // Any failure here, such as an empty title making text[0] throw,
                            // leaves bitmap null.
                            val bitmap = runCatching {
                                val firstLetter =
                                    itemHolder.titleView.text[0].toString().uppercase(Locale.getDefault())
                                PlateImageFactory.createColorCircleBitmap(context, item.markerColor ?: "", firstLetter, true)
                            }.getOrNull()

                            // Below Android O the shortcut is requested with the launcher
                            // INSTALL_SHORTCUT broadcast carrying target intent, title and icon;
                            // from O on, ShortcutManager.requestPinShortcut is used with the
                            // template id string as the shortcut id, and the app icon when no
                            // bitmap was made.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                val intent = Intent()
                                intent.putExtra(
                                    Intent.EXTRA_SHORTCUT_INTENT,
                                    it
                                )
                                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, itemHolder.titleView.text)
                                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap)
                                intent.action = "com.android.launcher.action.INSTALL_SHORTCUT"
                                intent.putExtra("duplicate", false)
                                ToastEx.cancelToast()
                                ToastEx.show(context, R.string.shortcut_creation, false)
                                context.getApplicationContext().sendBroadcast(intent)
                                callbacks?.onShortcutCreated()
                            } else {
                                val shortcutManager =
                                    context.getSystemService(Context.SHORTCUT_SERVICE) as ShortcutManager
                                val builder = ShortcutInfo.Builder(context, item.id.toString())
                                if (bitmap != null) {
                                    builder.setIcon(Icon.createWithBitmap(bitmap))
                                } else {
                                    builder.setIcon(Icon.createWithResource(context, R.drawable.icon))
                                }
                                builder.setShortLabel(itemHolder.titleView.text)
                                builder.setIntent(it)
                                shortcutManager.requestPinShortcut(builder.build(), null)
                                callbacks?.onShortcutCreated()
                            }

                            bitmap?.recycle()
                        }
                    }
                })
            }
            updateBackground(holder, false)
        }
    }

    /**
     * Called once per onMove step. dragTo is set before the early return, so a step onto the same
     * position clears the target id, and the list and adapter change only when neither row is a
     * header. Example: items [null, A, B] with fromPos 1 and toPos 2 become [null, B, A], with
     * dragTo (2, A's old neighbour B's id).
     */
    private fun moveItem(fromPos: Int, toPos: Int) {
        dragTo = Pair(toPos, null)
        if (fromPos == toPos) return
        val from = items[fromPos]
        val to = items[toPos]
        dragTo = Pair(toPos, to?.id)
        if (from != null && to != null) {
            moveListItem(fromPos, toPos)
            notifyItemMoved(fromPos, toPos)
        }
    }

    private fun moveListItem(fromPos: Int, toPos: Int) {
        val item = items[fromPos]
        // Removing first and then inserting shifts the rows in between by one, the same reordering
        // notifyItemMoved announces.
        items.removeAt(fromPos)
        items.add(toPos, item)
    }

    private fun sortList(items: MutableList<Template?>) {
        Collections.sort(items, ItemComparator)
    }

    /**
     * Puts nulls last, then orders by type ascending, then by position; e.g. (type 1, pos 0),
     * null, (type 0, pos 5), (type 0, pos 2) sort to (0, 2), (0, 5), (1, 0), null.
     */
    private object ItemComparator : Comparator<Template?> {

        override fun compare(first: Template?, second: Template?): Int {
            if (first == null && second == null) return 0
            if (first == null && second != null) return 1
            if (first != null && second == null) return -1
            // Both are non-null here, because every null case returned above.
            if (first!!.type < second!!.type) return -1
            if (first.type == second.type) return first.position.compareTo(second.position)
            return 1
        }

    }

    /**
     * A dragged row uses the bg_item_normal_state color; other rows use the color resolved from
     * the theme attribute BackgroundWindowColor.
     */
    private fun updateBackground(holder: RecyclerView.ViewHolder, selected: Boolean) {
        if (selected) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_item_normal_state))
        } else {
            val typedValue = TypedValue()
            context.getTheme().resolveAttribute(R.attr.BackgroundWindowColor, typedValue, true)
            holder.itemView.setBackgroundColor(typedValue.data)
        }
    }

    /**
     * Moves the item at the last drop position back to where the drag began, without notifying the
     * adapter, so items returns to its pre-drag order, then clears both records. Nothing happens
     * when no drag was recorded or it ended where it started.
     */
    fun commitMove() {
        if (dragFrom.first != -1 && dragTo.first != -1 && dragFrom.first != dragTo.first) {
            moveListItem(dragTo.first, dragFrom.first)
            dragFrom = Pair(-1, null)
            dragTo = Pair(-1, null)
        }
    }

    /**
     * Returns a separate list, header nulls included, so later changes to items do not show up in
     * it.
     */
    fun getItemsCopy(): List<Template?> {
        val copy = mutableListOf<Template?>()
        copy.addAll(items)
        return copy.toList()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (getItemViewType(position)) {

            PLAIN, FULL_WIDTH_ITEM, ID_AUTOCOMPLETE -> bindFavorite(holder, position)

            DETACHED -> {
                val headerHolder = holder as HeaderViewHolder
                // A header takes its title from the row right after it, so a header at the end of
                // the list is left unbound; the divider is hidden only on the first row, and only
                // the type 2 section shows the clear button.
                val nextPosition = position + 1

                if (nextPosition < items.size) {
                    val nextItem = items[nextPosition]
                    if (position == 0) ViewUtils.hide(headerHolder.headerDivider) else ViewUtils.show(headerHolder.headerDivider)

                    if (nextItem != null) {

                        when (nextItem.type) {
                            0 -> {
                                headerHolder.headerTitle?.setText(com.priravik.base.R.string.nav_title_trips)
                                ViewUtils.hide(headerHolder.clearButton)
                            }
                            1 -> {
                                headerHolder.headerTitle?.setText(com.priravik.base.R.string.Addresses)
                                ViewUtils.hide(headerHolder.clearButton)
                            }
                            2 -> {
                                headerHolder.headerTitle?.setText(com.priravik.base.R.string.addresses_from_history)
                                ViewUtils.show(headerHolder.clearButton)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Header nulls map to DETACHED, template type 0 to PLAIN and types 1 and 2 to FULL_WIDTH_ITEM,
     * so view type numbers differ from template type numbers.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]

        if (item == null) {
            return DETACHED
        } else {
            return when (items[position]?.type) {
                0 -> PLAIN
                1, 2 -> FULL_WIDTH_ITEM
                else -> 1
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        itemTouchHelper.attachToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * Stops drag handling and drops the stored view, so a later updateItems leaves the helper
     * detached.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        itemTouchHelper.attachToRecyclerView(null)
        this.recyclerView = null
    }

    fun setDragEnabled(enabled: Boolean) {
        this.dragEnabled = enabled
    }

    /**
     * Drag handling is detached and click and drag state cleared, since positions recorded for the
     * old list would point at wrong rows afterwards. The given list is sorted and gets its header
     * nulls in place, is diffed against the current items and then becomes items itself, so later
     * changes by the caller change the adapter's data. The helper is reattached only if a
     * RecyclerView is stored.
     */
    fun updateItems(templates: MutableList<Template?>) {
        itemTouchHelper.attachToRecyclerView(null)
        clickedPosition = -1
        dragFrom = Pair(-1, null)
        dragTo = Pair(-1, null)
        insertHeaders(templates)
        val diffCallback = FavoritesDiffCallback(items, templates)
        // With detectMoves false, reordered rows are reported as removals and insertions instead
        // of moves.
        val diffResult = DiffUtil.calculateDiff(diffCallback, false)
        items = templates
        diffResult.dispatchUpdatesTo(this)
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    companion object {

        /**
         * View type numbers returned by getItemViewType; DETACHED marks header rows.
         */
        private const val DETACHED = 2
        private const val PLAIN = 3
        private const val FULL_WIDTH_ITEM = 4
        private const val ID_AUTOCOMPLETE = 5

    }

    /**
     * Looks up the views shared by both item layouts, shows the edit button and sets the regular
     * font on the three text views.
     */
    abstract class ItemViewHolder(itemView: View) : BaseViewHolder(itemView) {

        val iconView: TextView = itemView.findViewById(R.id.icon_item_autocomplete)
        val titleView: TextView = itemView.findViewById(R.id.title_item_autocomplete)
        val subtitleView: TextView = itemView.findViewById(R.id.subtitle_item_autocomplete)
        val editButton: ImageView = itemView.findViewById(R.id.edit_button)

        init {
            ViewUtils.show(editButton)
            FontManager.setRegular(titleView, subtitleView, iconView)
        }
    }

    class HeaderViewHolder(itemView: View) : BaseViewHolder(itemView) {

        /**
         * Each view is nullable and cast with as?, so a missing id or a different view class
         * leaves the field null instead of throwing.
         */
        val headerTitle: TextView? = itemView.findViewById<View>(R.id.item_header_title) as? TextView
        val clearButton: Button? = itemView.findViewById<View>(R.id.clear_button) as? Button
        val headerDivider: View? = itemView.findViewById(R.id.item_header_divider)

        init {
            FontManager.setMedium(headerTitle)
            FontManager.applyFontRecursive(clearButton)
        }
    }

    class FavoriteItemViewHolder(itemView: View) : ItemViewHolder(itemView)

    class PlainItemViewHolder(itemView: View) : ItemViewHolder(itemView)

    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Receives every user action from the adapter; the ids passed are template ids, never adapter
     * positions.
     */
    interface Listener {

        fun onDragFinished()

        fun onDragStarted()

        fun onHeaderButtonClick()

        fun onItemClick(templateId: Int, type: Int)

        fun onShortcutCreated()

        fun onEditClick(templateId: Int, type: Int)

        /**
         * fromId is the dragged template, toId the template whose slot it last took.
         */
        fun onItemMoved(fromId: Int, toId: Int)
    }
}
