/*
 * Drives a bottom sheet from its arguments. newInstance puts the options into a Bundle and
 * onCreate copies them into fields. onViewCreated fills the layout and wires the comment field,
 * the confirm button and the chips. The presenter supplies cached meet points at once and a
 * refreshed list later, both shown through showMeetPoints. The confirm button and a chip both end
 * in select, which reports to the callback and then dismisses, so onPanelClosed follows every
 * selection as well as a plain close.
 */
package com.priravik.priravik.meetpoint

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.priravik.base.R
import com.priravik.priravik.analytics.MeetPointEvents
import com.priravik.priravik.di.factory.MeetPointModule
import com.priravik.priravik.dialogs.BottomSheetFragment
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.view.ViewUtils
import javax.inject.Inject
import ru.priravik.tools.AbsTextWatcher

/**
 * Bottom panel for the meet point of one route point: the passenger types where the driver should
 * wait or picks one of the meet points known for the address. The result goes to the target
 * fragment's or the activity's Callback together with the title and subtitle the panel was opened
 * with.
 */
class MeetPointsPanel : BottomSheetFragment(), MeetPointView {

    interface Callback {
        fun onMeetPointSelected(index: Int, meetPoint: String, title: String?, subtitle: String?)

        fun onPanelClosed() {}
    }

    @Inject
    lateinit var meetPointAnalytics: MeetPointEvents

    @Inject
    lateinit var meetPointPresenter: MeetPointPresenter

    /**
     * Set once in onAttach from the target fragment or the activity, and not cleared on detach.
     */
    private var callback: Callback? = null

    /**
     * Copied from the arguments in onCreate; the true defaults of showDetails and editable match
     * those onCreate and newInstance use.
     */
    private var index: Int = 0
    private var point: RoutePointResponse? = null
    private var meetHint: String? = null
    private var houseRequired: Boolean = false
    private var showDetails: Boolean = true
    private var title: String? = null
    private var subtitle: String? = null
    private var editable: Boolean = true

    /**
     * Assigned in onViewCreated; before that they are null and the ?. calls in updateConfirmButton
     * and showMeetPoints do nothing.
     */
    private var commentEdit: EditText? = null
    private var confirmButton: Button? = null
    private var chipGroup: ChipGroup? = null

    /**
     * The target fragment wins over the host activity; attaching without either implementing
     * Callback throws.
     */
    @Suppress("deprecation")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = when {
            targetFragment is Callback -> targetFragment as Callback
            context is Callback -> context
            else -> throw IllegalArgumentException("must implement MeetPointsPanel.Callback interface")
        }
    }

    override fun initComponent() {
        super.initComponent()
        component.rideDetailComponent(MeetPointModule(this)).inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws when the panel was created without arguments, so it must be built through
        // newInstance.
        val args = requireArguments()
        index = args.getInt("index")
        point = args.getParcelable("point")
        meetHint = args.getString("meet_hint")
        houseRequired = args.getBoolean("house_required")
        showDetails = args.getBoolean("show_details", true)
        title = args.getString("title")
        subtitle = args.getString("subtitle")
        editable = args.getBoolean("editable", true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.panel_meet_points, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val titleView = view.findViewById<TextView>(R.id.title)
        val subtitleView = view.findViewById<TextView>(R.id.subtitle)
        val addressView = view.findViewById<TextView>(R.id.address_point)
        val phonePanel = view.findViewById<View>(R.id.phone_panel)
        val phoneInfo = view.findViewById<TextView>(R.id.phone_info)
        commentEdit = view.findViewById(R.id.comment)
        confirmButton = view.findViewById(R.id.confirm_button)
        chipGroup = view.findViewById(R.id.chipGroup)

        FontManager.setBold(titleView)
        FontManager.setRegular(subtitleView, addressView, phoneInfo, commentEdit)

        titleView.text = title
        ViewUtils.setVisible(titleView, !title.isNullOrBlank())
        subtitleView.text = subtitle
        ViewUtils.setVisible(subtitleView, !subtitle.isNullOrBlank())
        // A null city id never appends the place name, so only the title or address line shows.
        addressView.text = point?.formatTitle(null)

        // The passenger's name and phone show only in the detailed mode and for a signed-in user.
        if (showDetails && meetPointPresenter.isAuthorized()) {
            val (name, phone) = meetPointPresenter.getPassengerInfo()
            // Falls back to the raw phone when no phone formatter is available.
            val formattedPhone = meetPointPresenter.getPhonesScreen()?.format(phone) ?: phone
            // Blank parts are dropped, e.g. a name with a blank phone shows the name alone, and
            // the panel is hidden when both are blank.
            phoneInfo.text = listOf(name, formattedPhone).filter { it.isNotBlank() }.joinToString(", ")
            ViewUtils.setVisible(phonePanel, phoneInfo.text.isNotBlank())
        } else {
            ViewUtils.hide(phonePanel)
        }

        commentEdit?.apply {
            hint = meetHint ?: getString(R.string.meet_point_hint)
            // The current comment goes in before the watcher is added, so prefilling reports no
            // text change to analytics; the cursor is then put at its end.
            setText(point?.comment)
            setSelection(text.length)
            // A non-editable panel still shows the text but takes no typing and, through
            // showMeetPoints, offers no chips.
            isEnabled = editable
            addTextChangedListener(object : AbsTextWatcher() {
                override fun afterTextChanged(s: Editable) {
                    meetPointAnalytics.onTextChanged(s.toString())
                    updateConfirmButton()
                }
            })
        }

        confirmButton?.setOnClickListener {
            meetPointAnalytics.onReadyOk(screenName())
            // The typed text is trimmed and may be empty when houseRequired is false; a null field
            // sends an empty string.
            select(commentEdit?.text?.toString()?.trim() ?: "")
        }
        // Sets the state for the prefilled text, since the watcher only runs on later changes.
        updateConfirmButton()

        // Cached meet points show at once; the fresh list replaces them through showMeetPoints.
        showMeetPoints(meetPointPresenter.getMeetPoints(point))
        meetPointPresenter.updateMeetPoints(point)
    }

    /**
     * With houseRequired the meet point may not stay empty, so the button waits for text.
     */
    private fun updateConfirmButton() {
        // E.g. with houseRequired true, typing only spaces leaves the button disabled; with
        // houseRequired false it is enabled whatever the text.
        confirmButton?.isEnabled = !houseRequired || !commentEdit?.text.isNullOrBlank()
    }

    /**
     * The activity's class name for analytics, or an empty string once detached.
     */
    private fun screenName(): String = activity?.javaClass?.simpleName ?: ""

    private fun select(meetPoint: String) {
        // The callback gets the panel's index, title and subtitle unchanged from the arguments.
        callback?.onMeetPointSelected(index, meetPoint, title, subtitle)
        dismiss()
    }

    /**
     * Each suggestion is a chip; tapping one picks it as the meet point right away. Suggestions
     * are offered only while the text can be edited.
     */
    override fun showMeetPoints(list: List<String>) {
        val group = chipGroup ?: return
        // Cleared first so the fresh list replaces the cached chips instead of adding to them.
        group.removeAllViews()
        if (editable) {
            list.forEach { meetPoint ->
                val chip = Chip(group.context)
                chip.text = meetPoint
                FontManager.setRegular(chip)
                chip.setOnClickListener {
                    meetPointAnalytics.onReadySuggested(screenName())
                    select(meetPoint)
                }
                group.addView(chip)
            }
        }
        // The group is hidden when no chips were added, which includes every non-editable panel.
        ViewUtils.setVisible(group, group.childCount > 0)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callback?.onPanelClosed()
    }

    companion object {
        fun newInstance(
            index: Int,
            point: RoutePointResponse?,
            meetHint: String,
            houseRequired: Boolean = false,
            showDetails: Boolean = true,
            title: String? = null,
            subtitle: String? = null,
            editable: Boolean = true
        ): MeetPointsPanel {
            val args = Bundle()
            args.putInt("index", index)
            args.putParcelable("point", point)
            args.putString("meet_hint", meetHint)
            args.putBoolean("house_required", houseRequired)
            args.putBoolean("show_details", showDetails)
            args.putString("title", title)
            args.putString("subtitle", subtitle)
            args.putBoolean("editable", editable)
            val panel = MeetPointsPanel()
            panel.arguments = args
            return panel
        }
    }
}
