/*
 * Binds an ordered list of route points into a RecyclerView, using an editable row for ordinary
 * points and a simpler row for delivery points. Rows can be reordered by dragging through an
 * ItemTouchHelper whose rules come from the optional OrderFlags. Drags change the points list in
 * place, and the new order is reported through RoutePointCallbacks when the drag ends. Editable
 * rows also show a meeting-point chip, a delete button and a spinner for the one row chosen by
 * setLoadingState. Click handlers read the holder's live adapter position and ignore NO_POSITION,
 * so they act on the row's current place after moves.
 */
package com.priravik.priravik.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.priravik.base.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.analytics.MeetPointListener
import com.priravik.priravik.click.ThrottledClickListener
import com.priravik.priravik.data.route.PointType
import com.priravik.priravik.data.route.RoutePoint
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.model.DeliveryInfo
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.ride.OrderFlags
import com.priravik.priravik.utils.resolveThemeInt
import com.priravik.priravik.utils.dpToPx
import com.priravik.priravik.view.ViewUtils
import ru.priravik.tools.StringExtension
import ru.priravik.tools.ViewExtension
import javax.inject.Inject

class RoutePointAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<RoutePointAdapter.RoutePointHolder> {

    private val context: Context
    /**
     * This is the list handed in by the caller, not a copy. Drags reorder it in place through
     * swapPoints, and updatePoints replaces it.
     */
    private var points: MutableList<RoutePoint>
    val callbacks: RoutePointCallbacks

    /**
     * Set only while the adapter is attached. clickDeliveryPoint and clickChipAt use it to find
     * bound holders and do nothing while it is null.
     */
    private var recyclerView: androidx.recyclerview.widget.RecyclerView? = null
    private val touchHelper: ItemTouchHelper
    /**
     * Optional route rules. When it is null, every drag and removal check falls back to the
     * point's own meta or to permissive defaults.
     */
    private var routeState: OrderFlags? = null
    /**
     * Holds the loading flag and the one row it applies to. bindChipState compares the row against
     * the position being bound.
     */
    private var loadingState: Pair<Boolean, Int> = false to 0
    /**
     * Shared by the whole adapter. It is created when the loading row is bound, and it is
     * cancelled and cleared whenever any non-loading editable row with a point is bound.
     */
    private var loaderAnimation: Animation? = null
    private var routeData: DeliveryInfo? = null

    @Inject
    lateinit var authInteractor: AuthInteractor

    @Inject
    lateinit var routeAdapterAnalytics: MeetPointListener

    constructor(context: Context, points: MutableList<RoutePoint>, callbacks: RoutePointCallbacks) {
        this.context = context
        this.points = points
        this.callbacks = callbacks

        // Dragging is started only by ItemTouchHelper's own long-press or by code that calls
        // startDrag, because long-press drag is disabled here. Swipe flags are always zero in
        // getMovementFlags.
        touchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
            override fun isItemViewSwipeEnabled(): Boolean = true
            override fun isLongPressDragEnabled(): Boolean = false
            // Drops are allowed only when there are more than two rows, and only onto rows 0 to
            // size-2, so the last row is never a drop target. For example, with four rows the
            // targets are 0, 1 and 2.
            override fun canDropOver(recyclerView: androidx.recyclerview.widget.RecyclerView, current: androidx.recyclerview.widget.RecyclerView.ViewHolder, target: androidx.recyclerview.widget.RecyclerView.ViewHolder): Boolean {
                return this@RoutePointAdapter.points.size > 2 && target.adapterPosition >= 0 && target.adapterPosition <= this@RoutePointAdapter.points.size - 2
            }

            // Only the vertical drag directions are offered, and only to rows that canDragPoint
            // accepts. All other rows get no movement at all.
            override fun getMovementFlags(recyclerView: androidx.recyclerview.widget.RecyclerView, viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder): Int {
                if (canDragPoint(viewHolder, viewHolder.adapterPosition))
                    return makeMovementFlags(androidx.recyclerview.widget.ItemTouchHelper.UP.or(androidx.recyclerview.widget.ItemTouchHelper.DOWN), 0)
                else
                    return makeMovementFlags(0, 0)
            }

            // This returns true even when moveItem refuses the move. The helper keeps tracking the
            // drag either way.
            override fun onMove(recyclerView: androidx.recyclerview.widget.RecyclerView, viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder, target: androidx.recyclerview.widget.RecyclerView.ViewHolder): Boolean {
                moveItem(viewHolder.adapterPosition, target.adapterPosition)
                return true
            }

            override fun onSwiped(viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder, direction: Int) {}

            // IDLE fires after a drag or selection ends and sends the whole current order of point
            // values. During a drag the row gets the normal item background, and onBindViewHolder
            // resets it to transparent on the next bind.
            override fun onSelectedChanged(viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                when (actionState) {
                    androidx.recyclerview.widget.ItemTouchHelper.ACTION_STATE_IDLE -> callbacks.onPointsChanged(this@RoutePointAdapter.points.map { point -> point.point }.toList())
                    androidx.recyclerview.widget.ItemTouchHelper.ACTION_STATE_DRAG -> viewHolder?.itemView?.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_item_normal_state))
                }
            }
        })

        // The injected authInteractor must be set before any bind, because bindPoint reads the
        // current session's city from it.
        PriravikApplication.applicationComponent.inject(this)
    }

    /**
     * The last row can be dragged only if it holds a point. Row 0 is blocked when startPoint is
     * explicitly false, and otherwise needs a point. For middle rows, additionalPoints false makes
     * the check false, since any such position is between 1 and size-1. For example, with four
     * rows and additionalPoints false, rows 1 and 2 cannot be dragged.
     */
    private fun canDragPoint(holder: RecyclerView.ViewHolder, position: Int): Boolean {
        when (position) {
            points.size - 1 -> {
                return !points[position].hasNoPoint()
            }
            0 -> {
                val hasStartPoint = routeState?.startPoint
                return if (hasStartPoint != null && !hasStartPoint) {
                    false
                } else {
                    !points[0].hasNoPoint()
                }
            }
            else -> {
                return when (routeState?.additionalPoints) {
                    null -> true
                    true -> true
                    false -> if (position < 1 || position >= points.size) true else false
                }
            }
        }
    }

    /**
     * swapPoints may silently refuse the move. Checking by identity whether the moved item now
     * sits at newPosition tells the two cases apart, so notifyItemMoved fires only for a real
     * move.
     */
    private fun moveItem(oldPosition: Int, newPosition: Int): Boolean {
        if (oldPosition == newPosition)
            return false

        val moving = points[oldPosition]
        swapPoints(oldPosition, newPosition)
        if (points[newPosition] !== moving)
            return false
        notifyItemMoved(oldPosition, newPosition)

        return true
    }

    /**
     * This removes the item and inserts it again, so every item between the two positions shifts
     * by one instead of trading places. The move is skipped if the target is 0 and startPoint is
     * false, if the target is an inner row and additionalPoints is false, or if the target row is
     * empty.
     */
    private fun swapPoints(oldPosition: Int, newPosition: Int) {
        when (routeState?.startPoint) {
            false -> if (newPosition == 0) return
            else -> {}
        }
        when (routeState?.additionalPoints) {
            false -> if (newPosition >= 1 && newPosition < points.size) return
            else -> {}
        }

        val from = points[oldPosition]
        if (points[newPosition].hasNoPoint()) {
            return
        }

        points.removeAt(oldPosition)
        points.add(newPosition, from)
    }

    /**
     * The secondary constructor runs the primary one first, so the touch helper and injection are
     * already set up before routeState is stored.
     */
    constructor(context: Context, points: MutableList<RoutePoint>, routeState: OrderFlags?, callbacks: RoutePointCallbacks)
            : this(context, points, callbacks) {
        this.routeState = routeState
    }

    /**
     * This only works for a delivery row that sits at adapter position 2 and is currently laid
     * out. Otherwise it returns false and nothing is clicked.
     */
    fun clickDeliveryPoint(): Boolean {
        val holder = this.recyclerView?.findViewHolderForAdapterPosition(2)
        if (holder is DeliveryRoutePointHolder) {
            holder.itemView.callOnClick()
            return true
        }
        return false
    }

    fun setRouteData(routeData: DeliveryInfo?) {
        this.routeData = routeData
    }

    /**
     * A null position means row 0. Setting the chip's tag to true makes its click listener clear
     * the tag and skip the meet-point-opened analytics event, so a click made from code is not
     * counted as a user opening the screen.
     */
    fun clickChipAt(position: Int?): Boolean {
        val holder = this.recyclerView?.findViewHolderForAdapterPosition(position ?: 0)
        if (holder is EditableRoutePointHolder) {
            return if (holder.commentChip.visibility == View.VISIBLE) {
                holder.commentChip.tag = true
                holder.commentChip.callOnClick()
                true
            } else {
                false
            }
        }
        return false
    }


    /**
     * Only the given row is rebound. bindChipState shows the spinner and the searching panel on
     * that row while the flag is true.
     */
    fun setLoadingState(value: Boolean, position: Int) {
        this.loadingState = value to position
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int {
        return points.size
    }

    /**
     * Rows whose meta is null, or whose type is not DELIVERY, get type 0 (editable).
     * onCreateViewHolder maps type 0 to EditableRoutePointHolder and any other type to
     * DeliveryRoutePointHolder.
     */
    override fun getItemViewType(position: Int): Int {

        when (points[position].meta?.type) {
            PointType.DELIVERY-> return 1
            else -> return 0
        }
    }

    /**
     * The RecyclerView reference is kept for the position lookups, and the drag helper is attached
     * to the same view. Detaching undoes both.
     */
    override fun onAttachedToRecyclerView(recyclerView: androidx.recyclerview.widget.RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        touchHelper.attachToRecyclerView(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: androidx.recyclerview.widget.RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        touchHelper.attachToRecyclerView(null)
        this.recyclerView = null
    }

    override fun onBindViewHolder(holder: RoutePointHolder, position: Int) {

        // This clears the drag background that onSelectedChanged may have left on a recycled view.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))

        holder.itemView.setOnClickListener(
            object : ThrottledClickListener(1000L) {
                override fun onSafeClick(v: View) {
                    // The live adapter position is used both for the callbacks and to read the
                    // point, so it stays correct after a move.
                    val pos = holder.adapterPosition

                    if (pos == RecyclerView.NO_POSITION) {
                        return
                    }

                    if (points[pos].meta?.type == PointType.DELIVERY) {
                        callbacks.onDeliveryPointClicked(pos, points[pos])
                    } else {
                        callbacks.onItemClick(pos, v?.tag as? String ?: "", points[pos].meta?.isRequired)
                    }
                }
            }
        )

        val route = points[position]
        bindPoint(route, position, holder)
    }

    /**
     * Editable rows without a point show a positional prompt: departure for row 0, destination for
     * row 1, "add point" after that. Editable rows with a point show its formatted address and get
     * their delete and chip state from the flags. Delivery rows show the icon and texts from meta
     * only.
     */
    private fun bindPoint(point: RoutePoint, position: Int, holder: RoutePointHolder) {

        val p = point.point
        // The city ID is passed to getDescription and formatTitle. Reading it fails if the session
        // is not ready, because authInteractor is lateinit.
        val userCityID = authInteractor.currentSession.location.cityId

        when (getItemViewType(position)) {
            0 -> {
                if (holder is EditableRoutePointHolder) {
                    if (p == null) {

                        when (position) {
                            0 -> {
                                bindTexts(
                                    holder,
                                    point.getDescription(userCityID) ?: context.getString(if (itemCount == 1) R.string.specify_address else R.string.PointOfDeparture),
                                    point.getDisplayName()
                                )
                                holder.itemView.tag = point.meta?.title ?: context.getString(R.string.PointOfDeparture)
                                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_white_dot_16dp))
                            }
                            1 -> {
                                bindTexts(
                                    holder,
                                    point.getDescription(userCityID) ?: context.getString(R.string.Destination),
                                    point.getDisplayName()
                                )
                                holder.itemView.tag = point.meta?.title ?: context.getString(R.string.Destination)
                                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_yellow_dot_16dp))
                            }
                            else -> {
                                holder.titleView.text = point.meta?.title ?: context.getString(R.string.AddPoint)
                                ViewExtension.setVisibility(holder.subtitleView, View.GONE)
                                holder.itemView.tag = point.meta?.title ?: context.getString(R.string.AddPoint)
                                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_add_circle_outline_black_24dp))
                            }
                        }

                        // Empty rows are never removable. bindChipState also hides the delete
                        // button for rows without a point, whatever this argument says.
                        bindChipState(holder, position, point, false)

                    } else {
                        // canMove is true only when the next row exists and is still empty.
                        // appendPoints false forces it off.
                        val canMove = if (routeState?.appendPoints == false) {
                            false
                        } else {
                            points.size > position + 1 && points[position + 1].point == null
                        }

                        bindTexts(
                            holder,
                            p.formatTitle(authInteractor.currentSession.location.cityId),
                            p.formatSubtitle(false)
                        )

                        // A blank meta title counts as missing. For example, a title of "  " at
                        // row 1 gives the Destination string.
                        val placeholder = point.meta?.title
                            ?.takeIf { it.isNotBlank() } ?: when (position) {
                            0 -> context.getString(R.string.PointOfDeparture)
                            1 -> context.getString(R.string.Destination)
                            else -> context.getString(R.string.AddPoint)
                        }

                        holder.itemView.tag = placeholder
                        // This default icon is replaced by the position branch below. Only row 0
                        // ends up with the white dot.
                        holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_yellow_dot_16dp))

                        when (position) {
                            0 -> {
                                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_white_dot_16dp))
                                // Row 0 is removable only when its meta says so. With no meta it
                                // keeps its delete button hidden.
                                bindChipState(holder, position, point, point.meta?.isRemovable ?: false)
                            }
                            1 -> {
                                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_yellow_dot_16dp))
                                // The first value that is not null wins: the additionalPoints
                                // flag, then meta isRemovable, then true. For example, with no
                                // routeState and isRemovable false, the delete button is hidden.
                                var required = routeState?.additionalPoints ?: point.meta?.isRemovable ?: true

                                // When row 1 is the last row and no empty row follows it, the
                                // endPoint flag decides instead.
                                if (position == points.size - 1 && !canMove) {
                                    required = routeState?.endPoint ?: point.meta?.isRemovable ?: true
                                }
                                bindChipState(holder, position, point, required)
                            }
                            else -> {
                                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_yellow_dot_16dp))
                                // Rows after 1 use the same fallback chain as row 1, without the
                                // endPoint check for the last row.
                                val required = routeState?.additionalPoints ?: point.meta?.isRemovable ?: true
                                bindChipState(holder, position, point, required)
                            }
                        }
                    }
                }
            }
            1 -> {
                if (holder is DeliveryRoutePointHolder) {
                    // If meta gives no icon resource, the small white dot is used. The description
                    // here is read without a city ID.
                    holder.icon.setImageDrawable(ContextCompat.getDrawable(context, point.meta?.iconRes ?: R.drawable.ic_white_dot_12dp))
                    bindTexts(holder, point.getDescription(), point.getDisplayName())
                }
            }
        }


    }

    /**
     * When delivery data is set, row 0 adds the sender's name and phone to the address, row 1 adds
     * the recipient's, and other rows use the address alone. A blank result falls back to the meta
     * meet hint and then to the generic hint string.
     */
    private fun getMeetPointText(point: RoutePoint, position: Int): String {
        val hint = routeData?.let {
            val p = point.point
            when (position) {
                0 -> StringExtension.joinIgnoreIfEmpty(", ", p?.addressName, it.senderName, it.senderPhone)
                1 -> StringExtension.joinIgnoreIfEmpty(", ", p?.addressName, it.recipientName, it.recipientPhone)
                else -> p?.addressName
            }
        } ?: point.point?.addressName

        return hint?.takeIf { it.isNotBlank() }
            ?: point.meta?.meetHint
            ?: context.getString(R.string.meet_point_hint)
    }

    /**
     * The chip text is the meet-point text, while hintStr is the generic hint. When they differ,
     * the user has chosen a meeting point, so the close icon clears it. When they match, the close
     * icon opens the meet-point screen, just like tapping the chip.
     */
    private fun bindChipState(holder: EditableRoutePointHolder?, position: Int, point: RoutePoint, removable: Boolean) {

        val p = point.point
        if (holder != null) {

            var hasMeetPoint = false

            if (p != null) {

                // With no meta, only row 0 shows a meeting-point chip.
                hasMeetPoint = point.meta?.hasMeetHint() ?: (position == 0)
                val meetPointHint = point.meta?.meetHint ?: context.getString(R.string.meet_point_hint)
                val hint = getMeetPointText(point, position)

                ViewUtils.setVisible(holder.commentLayout, hasMeetPoint)
                ViewUtils.setVisible(holder.commentChip, hasMeetPoint)

                holder.commentChip.text = hint

                if (hasMeetPoint) {
                    val hintStr = meetPointHint

                    holder.commentChip.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            val pos = holder.adapterPosition
                            if (pos == RecyclerView.NO_POSITION) {
                                return
                            }

                            // A null tag means a real user tap, so it is logged. A tag set by
                            // clickChipAt is consumed here instead, so only one click skips the
                            // analytics event.
                            if (v.tag == null) {
                                routeAdapterAnalytics.onMeetPointScreenOpened()
                            } else {
                                v.tag = null
                            }

                            callbacks.onPointClicked(pos, hintStr, v)
                        }
                    })

                    holder.commentChip.setOnCloseIconClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            val pos = holder.adapterPosition
                            if (pos == RecyclerView.NO_POSITION) {
                                return
                            }
                            if (!holder.commentChip.text.isNullOrBlank() && hintStr != holder.commentChip.text.toString()) {
                                routeAdapterAnalytics.onClearMeetPoint()
                                holder.commentChip.text = hintStr
                                updateChipStyle(holder.commentChip, hintStr)
                                // An empty address with null details tells the caller to clear
                                // this row's meeting point. The chip is reset locally first so it
                                // matches the caller's state right away.
                                callbacks.onPointEdited(pos, "", null, null)
                            } else {
                                routeAdapterAnalytics.onMeetPointScreenOpened()
                                callbacks.onPointClicked(pos, hintStr, v)

                            }
                        }
                    })

                    updateChipStyle(holder.commentChip, hintStr)

                    routeState?.also {
                        // The chip is enabled when rem is true, or otherwise when startRem
                        // is true. With no routeState the chip is always enabled.
                        val isAvailable = if (!it.rem) {
                            it.startRem
                        } else {
                            true
                        }
                        holder.commentChip.isEnabled = isAvailable
                        holder.commentChip.isChipIconVisible = isAvailable
                        holder.commentChip.isCheckedIconVisible = isAvailable
                        holder.commentChip.isCloseIconVisible = isAvailable
                    } ?: run {
                        holder.commentChip.isEnabled = true
                        holder.commentChip.isChipIconVisible = true
                        holder.commentChip.isCheckedIconVisible = true
                        holder.commentChip.isCloseIconVisible = true
                    }
                }

                ViewExtension.setVisibility(holder.deleteButton, if (removable) View.VISIBLE else View.GONE)

                if (removable) {
                    // The touch-area expansion is posted so it runs after the parent's layout
                    // pass, when the button's hit rect is measured.
                    holder.deleteButton.parent?.let{ v ->
                        (v as? View)?.post(DeleteTouchAreaExpander(holder))
                    }

                    holder.deleteButton.contentDescription = holder.deleteButton.context.getString(R.string.deleting_address)
                    holder.deleteButton.setOnClickListener {
                        val pos = holder.adapterPosition
                        if (pos != RecyclerView.NO_POSITION) {
                            callbacks.onPointDeleted(pos)
                        }
                    }
                }

            } else {
                ViewUtils.hide(holder.deleteButton)
                holder.deleteButton.setOnClickListener(null)
            }

            // Only the row stored by setLoadingState shows the spinner. The chip becomes invisible
            // rather than gone, so the comment area keeps its height while the searching panel is
            // shown.
            if (loadingState.first && position == loadingState.second) {
                ViewUtils.hide(holder.icon)
                ViewUtils.show(holder.loaderIcon)
                // The spinner is started only when no animation exists yet, so rebinding the
                // loading row while one is stored does not restart it.
                if (this.loaderAnimation == null) {
                    this.loaderAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate)
                    holder.loaderIcon.startAnimation(loaderAnimation)
                }
                ViewUtils.show(holder.commentLayout)
                ViewUtils.show(holder.searchingPanel)
                ViewUtils.invisible(holder.commentChip)
            } else {
                ViewUtils.show(holder.icon)
                ViewUtils.invisible(holder.loaderIcon)
                loaderAnimation?.cancel()
                this.loaderAnimation = null
                holder.loaderIcon.clearAnimation()
                ViewUtils.hide(holder.searchingPanel)
                // The chip and its layout are shown only for rows that have a point and a meet
                // hint. This repeats the visibility set earlier, because the loading branch may
                // have changed it.
                ViewUtils.setVisible(holder.commentChip, p != null && hasMeetPoint)
                ViewUtils.setVisible(holder.commentLayout, p != null && hasMeetPoint)
            }

            // Row 0 uses its own loader drawable, and every other row uses a second one, matching
            // the white and yellow dots.
            if (position == 0) {
                holder.loaderIcon.setImageResource(R.drawable.ic_otkuda_loader_16dp)
            } else {
                holder.loaderIcon.setImageResource(R.drawable.ic_kuda_loader_16dp)
            }

            // The divider is made invisible, not gone, on the last row so all rows keep the same
            // height.
            if (position == itemCount - 1) {
                ViewUtils.invisible(holder.underline)
            } else {
                ViewUtils.show(holder.underline)
            }

        }
    }

    /**
     * The text counts as custom when it is not blank and differs from the hint. Custom text gets
     * the accent color, a clear icon and 8 dp end padding. Otherwise the chip uses the secondary
     * color, has no close icon and gets 12 dp padding. Each color falls back to a fixed color when
     * the theme attribute is missing.
     */
    private fun updateChipStyle(chip: Chip, hintStr: String?) {
        if (!chip.text.isNullOrBlank() && hintStr != chip.text.toString()) {
            chip.setCloseIconResource(R.drawable.icon_clear_black_24dp)
            chip.isCloseIconVisible = true
            chip.setTextColor(
                chip.context.resolveThemeInt(R.attr.AccentChipColor,
                    ContextCompat.getColor(chip.context, R.color.BlackColorTrans87)
                )
            )
            chip.textEndPadding = chip.context.dpToPx(8).toFloat()
        } else {
            chip.closeIcon = null
            chip.isCloseIconVisible = false
            chip.setTextColor(
                chip.context.resolveThemeInt(R.attr.SecondaryChipColor,
                    ContextCompat.getColor(chip.context, R.color.BlackColorTrans54)
                )
            )
            chip.textEndPadding = chip.context.dpToPx(12).toFloat()
        }
    }

    /**
     * A null or blank subtitle hides the subtitle view. A null subtitle is also written as an
     * empty string, so a recycled view never keeps old text.
     */
    private fun bindTexts(holder: RoutePointHolder, title: String?, text: String?) {
        holder.titleView.text = title
        holder.subtitleView.text = text ?: ""
        ViewUtils.setVisible(holder.subtitleView, !text.isNullOrBlank())
    }

    /**
     * This keeps the given list itself, so later drags reorder the caller's list. Every row is
     * rebound.
     */
    fun updatePoints(points: MutableList<RoutePoint>, routeData: DeliveryInfo?) {
        this.points = points
        this.routeData = routeData
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoutePointHolder {
        when (viewType) {
            0 ->
                return EditableRoutePointHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.route_point, parent, false)
                )
            else ->
                return DeliveryRoutePointHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.route_point_delivery, parent, false)
                )

        }

    }

    /**
     * The shared row views are looked up once in the constructor, and their fonts are set there so
     * binding does not have to repeat it.
     */
    open class RoutePointHolder : androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val icon: ImageView
        val titleView: TextView
        val subtitleView: TextView

        constructor(itemView: View) : super(itemView) {
            icon = itemView.findViewById(R.id.point_icon)
            titleView = itemView.findViewById(R.id.title_route_point)
            subtitleView = itemView.findViewById(R.id.subtitle_route_point)

            FontManager.setBold(titleView)
            FontManager.setRegular(subtitleView)
        }
    }

    class DeliveryRoutePointHolder : RoutePointHolder {

        constructor(itemView: View) : super(itemView) {}
    }

    /**
     * These extra views exist only in the editable layout. bindChipState relies on every one of
     * them being present.
     */
    class EditableRoutePointHolder : RoutePointHolder {

        val loaderIcon: ImageView
        val commentLayout: ViewGroup
        val commentChip: Chip
        val searchingPanel: ViewGroup
        val deleteButton: View
        val underline: View

        constructor(itemView: View) : super(itemView) {
            loaderIcon = itemView.findViewById(R.id.loader_icon)
            commentLayout = itemView.findViewById(R.id.comment_layout)
            commentChip = itemView.findViewById(R.id.comment)
            searchingPanel = itemView.findViewById(R.id.searching_panel)
            deleteButton = itemView.findViewById(R.id.delete_route_point)
            underline = itemView.findViewById(R.id.underline)

            FontManager.setRegular(commentChip, searchingPanel.findViewById<TextView>(R.id.search_address_text))
        }
    }

    /**
     * onItemClick receives the row's tag text and the point's meta isRequired value.
     * onPointsChanged receives the point values in their current order after a drag ends.
     */
    interface RoutePointCallbacks {
        fun onItemClick(position: Int, text: String, isRouteMeasuredSameCity: Boolean? = null)

        fun onPointEdited(position: Int, addressName: String?, address: String?, fullAddress: String?)

        fun onPointClicked(position: Int, hintStr: String, v: View)

        fun onPointDeleted(position: Int)

        fun onPointsChanged(routes: List<RoutePointResponse?>)

        fun onDeliveryPointClicked(position: Int, point: RoutePoint?)
    }
}
