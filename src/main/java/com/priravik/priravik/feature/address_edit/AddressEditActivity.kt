/*
 * Collects the last details of one route point before it goes back to the caller: a house number
 * for street points, and an entrance or meeting-point note for source points. onCreate reads a
 * point index and a RoutePointResponse from the launching intent or saved state and derives an
 * AddressPointKind from them. That kind then decides which panes show, which listeners are
 * attached, when Select is enabled, and whether Select validates or returns at once. Street points
 * go to AddressEditPresenter for validation, which answers through setProgressVisible. Meet-point
 * suggestions arrive through showMeetPoints and appear in a ListPopupWindow posted to the main
 * thread.
 */
package com.priravik.priravik.feature.address_edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.ListPopupWindow
import androidx.appcompat.widget.Toolbar
import com.priravik.base.R
import com.priravik.priravik.analytics.AddressListener
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.di.component.AddressEditInjector
import com.priravik.priravik.di.factory.AddressEditModule
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.ui.adapters.EntranceAdapter
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.view.ViewUtils
import java.lang.ref.WeakReference
import ru.priravik.tools.AbsTextWatcher
import ru.priravik.tools.HandlerExtension
import ru.priravik.tools.ViewExtension

class AddressEditActivity : BaseActivity(), AddressEditView {

    /**
     * The prefix comes from the point index (0 source, 1 destination, anything else path). The
     * suffix is STREET when the address has no addressId and POI otherwise.
     */
    enum class AddressPointKind {
        SOURCE_STREET, SOURCE_POI, DEST_STREET, DEST_POI,
        PATH_STREET, PATH_POI
    }

    companion object PopupDismisser {
        /**
         * Failures while dismissing are swallowed, so a popup whose window is already gone cannot
         * crash pause or focus handling.
         */
        private fun dismissPopup(ref: WeakReference<androidx.appcompat.widget.ListPopupWindow>) {
            run {
                val popup = ref.get()
                if (popup != null) {
                    try {
                        popup.dismiss()
                    } catch (ignore: Throwable) {

                    }

                }
            }
        }
    }

    private var addressEditInjector: AddressEditInjector? = null

    lateinit var addressEditAnalytics: AddressListener

    lateinit var addressEditPresenter: AddressEditPresenter

    private var actionBar: androidx.appcompat.app.ActionBar? = null
    private var progressView: View? = null
    private var addressPane: View? = null
    private var entrancePane: View? = null
    private var houseNumberInput: EditText? = null
    private var entranceLabel: TextView? = null
    private var entranceInput: EditText? = null
    private var selectButton: Button? = null

    /**
     * The popup is held weakly, and only one can be open at a time. PopupRunnable refuses to show
     * another while this reference is non-null, so every dismissal path sets it back to null.
     */
    private var popupRef: WeakReference<androidx.appcompat.widget.ListPopupWindow>? = null
    /**
     * Defaults to -1 when neither the intent nor the saved state carries a "point" value.
     */
    private var pointIndex: Int = 0
    private var address: RoutePointResponse? = null
    private var mode: AddressPointKind? = null
    /**
     * Cache of meet-point suggestions. It is reused by requestSuggestions and cleared whenever the
     * house number changes, so the next request fetches points for the new house.
     */
    private var meetPoints: MutableList<String> = ArrayList()

    /**
     * Called by the presenter after validateAddress. A true value returns the current point to the
     * caller. A false value restores the Select button and inputs that validateAddress hid or
     * disabled, and reports the address as invalid.
     */
    override fun setProgressVisible(visible: Boolean) {
        if (visible) {
            returnResult(pointIndex, address)
        } else {
            ViewUtils.show(selectButton)
            ViewUtils.hide(progressView)
            houseNumberInput?.isEnabled = true
            entranceInput?.isEnabled = true
            showSnackbar(houseNumberInput, getString(R.string.AddressIsInvalidMsg), 0)
        }
    }

    override fun initViewListeners() {
        super.initViewListeners()

        val imeListener = ImeDoneListener()
        val enterListener = EnterKeyListener()
        val emptyListener = EmptyEditorActionListener()

        selectButton?.setOnClickListener({ onSelect() })

        // Listeners are attached only for the kinds whose inputs are visible in onDisplay. POI
        // destination and path points need none, because onDisplay selects them immediately.
        when (mode) {
            AddressPointKind.SOURCE_STREET -> {
                houseNumberInput?.setOnEditorActionListener(emptyListener)
                houseNumberInput?.addTextChangedListener(HouseTextWatcher())
                entranceInput?.setOnEditorActionListener(imeListener)
                entranceInput?.addTextChangedListener(EntranceTextWatcher())
                entranceInput?.setOnKeyListener(enterListener)

                // Attached through a post, so focus changes made before the posted task runs, such
                // as onDisplay's own requestFocus, do not trigger a second suggestion request.
                HandlerExtension.post({
                    entranceInput?.setOnFocusChangeListener(FocusChangeListener())
                    entranceInput?.setOnLongClickListener(ClearOnLongClickListener())
                })

            }

            AddressPointKind.SOURCE_POI -> {
                entranceInput?.addTextChangedListener(PoiTextWatcher())
                entranceInput?.setOnEditorActionListener(imeListener)
                entranceInput?.setOnKeyListener(enterListener)
            }

            AddressPointKind.DEST_STREET,
            AddressPointKind.PATH_STREET -> {
                houseNumberInput?.addTextChangedListener(PoiTextWatcher())
                houseNumberInput?.setOnEditorActionListener(emptyListener)
            }

            AddressPointKind.DEST_POI,
            AddressPointKind.PATH_POI -> {
            }

            null -> {
            }
        }

    }

    override fun initViews() {
        super.initViews()
        setToolbar(findViewById<Toolbar>(R.id.tool_bar))
        setSupportActionBar(getToolbar())

        actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowHomeEnabled(true)
        actionBar?.setHomeAsUpIndicator(R.drawable.back_button)
        actionBar?.setHomeActionContentDescription(R.string.back)

        // Toolbar elevation is available only from API 21. Older versions hide the separate shadow
        // view instead.
        if (Build.VERSION.SDK_INT >= 21) {
            actionBar?.setElevation(0F)
        } else {
            ViewUtils.hide(findViewById(R.id.toolbar_shadow))
        }

        addressPane = findViewById(R.id.AddressPane)
        entrancePane = findViewById(R.id.EntrancePane)

        houseNumberInput = addressPane?.findViewById<EditText>(R.id.HouseNumber)
        entranceLabel = entrancePane?.findViewById<TextView>(R.id.LabelEntrance)
        entranceInput = entrancePane?.findViewById<EditText>(R.id.Entrance)

        selectButton = findViewById<Button>(R.id.Select)

        progressView = findViewById(R.id.ProgressValidating)

        // For source streets, focus moves from the house field to the entrance field in every
        // direction, so finishing the house number leads straight to the entrance.
        when (mode) {
            AddressPointKind.SOURCE_STREET -> {
                houseNumberInput?.nextFocusRightId = R.id.Entrance
                houseNumberInput?.nextFocusDownId = R.id.Entrance
                houseNumberInput?.nextFocusForwardId = R.id.Entrance
            }

            else -> {
            }
        }


        FontManager.setRegular(
                houseNumberInput,
                entranceInput,
                selectButton,
                addressPane?.findViewById<View>(R.id.LabelHouse) as? TextView,
                entranceLabel)

    }

    override fun initActivityComponent() {
        super.initActivityComponent()

        // Injection fills addressEditAnalytics and addressEditPresenter. onCreate uses both after
        // super.onCreate, so this must run during the base class setup.
        addressEditInjector =
                activityComponent?.addressEditComponent(AddressEditModule(this))
        addressEditInjector?.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the layout cannot be set, the rest of setup is skipped and no views or listeners
        // exist.
        if (!setContentViewSafe(R.layout.activity_address_edit)) {
            return
        }

        addressEditAnalytics.onAddressInfoOpened()

        // A fresh launch reads the intent. A recreation reads the bundle written by
        // onSaveInstanceState, which also restores the cached meet points.
        if (savedInstanceState == null) {
            pointIndex = intent.getIntExtra("point", -1)
            address = intent.getParcelableExtra("address")
        } else {
            pointIndex = savedInstanceState.getInt("point", -1)
            address = savedInstanceState.getParcelable("address")
            meetPoints = savedInstanceState.getStringArrayList("meet_points") ?: ArrayList<String>()
        }

        // mode must be set before initViews and initViewListeners, because both branch on it.
        // Example: pointIndex 2 with a non-null addressId gives PATH_POI.
        when (address) {
            null -> {
                mode = AddressPointKind.PATH_STREET
                // Without an address there is nothing to edit, so the screen closes.
                finish()
            }

            else -> when (pointIndex) {
                0 -> mode = if ((address!!.addressId == null))
                    AddressPointKind.SOURCE_STREET
                else
                    AddressPointKind.SOURCE_POI

                1 -> mode = if ((address!!.addressId == null))
                    AddressPointKind.DEST_STREET
                else
                    AddressPointKind.DEST_POI

                else -> mode = if ((address!!.addressId == null))
                    AddressPointKind.PATH_STREET
                else
                    AddressPointKind.PATH_POI
            }
        }


        initViews()
        initViewListeners()
    }

    override fun showMeetPoints(meetPoints: List<String>?) {

        // An empty or null answer keeps any previously cached points. The popup is still
        // requested, and it shows nothing if the cache is empty.
        if (meetPoints != null && !meetPoints.isEmpty()) {
            this.meetPoints.clear()
            this.meetPoints.addAll(meetPoints)
        }

        showSuggestionsPopup()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Typed text is copied into address first, so the saved parcel holds the user's edits, and
        // onDisplay writes them back into the fields after recreation.
        applyInputToAddress()

        outState.putInt("point", pointIndex)
        outState.putParcelable("address", address)
        outState.putStringArrayList("meet_points", meetPoints as? ArrayList<String>)
    }

    override fun onStart() {
        super.onStart()
        // onDisplay runs on every start and refills the inputs from address. That is why text is
        // always pushed into address before state is saved or a result is returned.
        dismissDialog()
        onDisplay()
    }

    override fun onPause() {
        if (popupRef != null) {
            // Closes any open popup so it does not outlive the paused window. Clearing the
            // reference allows a new popup on the next focus.
            dismissPopup(popupRef!!)
            popupRef = null
        }
        super.onPause()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                hideKeyboard()
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onDisplay() {
        super.onDisplay()
        if (mode != null) {
            when (mode!!) {
                AddressPointKind.SOURCE_STREET -> {
                    ViewUtils.show(addressPane)
                    ViewUtils.show(entrancePane)
                    // The title falls back to "???" when the point has no name. POI kinds use
                    // addressName instead.
                    actionBar?.setTitle(if ((address != null) && (address!!.name != null)) address!!.name else "???")
                    // These setText calls fire the watchers. HouseTextWatcher ignores the value
                    // because it equals address.house, so coordinates are not cleared.
                    houseNumberInput?.setText(address?.house)
                    entranceInput?.setText(address?.comment)

                    // Focus goes to the first empty field. Suggestions are requested only when the
                    // house is filled and the entrance is still empty.
                    if ((houseNumberInput != null) && houseNumberInput!!.length() == 0) {
                        houseNumberInput!!.requestFocus()
                    } else {
                        entranceInput?.requestFocus()
                        if ((entranceInput?.length() ?: -1) <= 0) {
                            requestSuggestions()
                        }
                    }
                }

                AddressPointKind.SOURCE_POI -> {
                    ViewUtils.hide(addressPane)
                    ViewUtils.show(entrancePane)
                    actionBar?.setTitle(if ((address != null) && (address!!.addressName != null)) address!!.addressName else "???")
                    entranceInput?.requestFocus()
                    // The popup is shown through a posted task, so when suggestions are cached the
                    // setText below runs before it. That means EntranceTextWatcher's dismissal
                    // does not close it.
                    requestSuggestions()
                    entranceInput?.setText(address?.comment)
                    entranceInput?.setSelection(entranceInput!!.length())
                }

                AddressPointKind.DEST_STREET,
                AddressPointKind.PATH_STREET -> {
                    ViewUtils.show(addressPane)
                    ViewUtils.hide(entrancePane)
                    actionBar?.setTitle(if ((address != null) && (address!!.name != null)) address!!.name else "???")
                    houseNumberInput?.setText(address?.house)
                    if ((houseNumberInput != null) && houseNumberInput!!.length() == 0) {
                        houseNumberInput!!.requestFocus()
                    }
                }

                AddressPointKind.DEST_POI,
                AddressPointKind.PATH_POI -> {
                    ViewUtils.hide(addressPane)
                    actionBar?.setTitle(if ((address != null) && (address!!.addressName != null)) address!!.addressName else "???")
                    // POI destination and path points need no input, so they are returned to the
                    // caller as soon as they are displayed.
                    onSelect()
                }
            }
        }
        updateSelectButtonState()
        // Places the cursor at the end of each field after setText, for example position 3 for
        // "12A".
        if (houseNumberInput != null) {
            val length = if ((houseNumberInput!!.text != null)) houseNumberInput!!.text.length else 0
            houseNumberInput!!.setSelection(length)
        }
        if (entranceInput != null) {
            val length = if ((entranceInput!!.text != null)) entranceInput!!.text.length else 0
            entranceInput!!.setSelection(length)
        }
    }

    override fun hideKeyboard() {
        try {
            val keyboardManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            if (keyboardManager != null) {
                // The keyboard is hidden for both inputs' windows, then focus is cleared. Any
                // failure is ignored, so hiding the keyboard never blocks closing the screen.
                keyboardManager.hideSoftInputFromWindow(houseNumberInput?.windowToken, 0)
                keyboardManager.hideSoftInputFromWindow(entranceInput?.windowToken, 0)
            }
            houseNumberInput?.clearFocus()
            entranceInput?.clearFocus()
        } catch (ex: Throwable) {

        }
    }

    private fun requestSuggestions() {
        if (address == null) {
            return
        }

        when {
            (meetPoints.size > 0) -> showSuggestionsPopup()

            else -> addressEditPresenter.getMeetPoints(
                    address?.addressId,
                    address?.streetId,
                    houseNumberInput?.text.toString())
        }
    }

    private fun showSuggestionsPopup() {
        val actvitiy = try { this } catch (ignore: Throwable) { null }
        // No popup is scheduled once the screen is finishing.
        if (actvitiy != null && isActive) {
            HandlerExtension.post(PopupRunnable(this))
        }
    }

    private fun updateSelectButtonState() {
        if (mode != null) {
            when (mode!!) {
                // For source POIs, Select needs a non-blank entrance. Trimming drops spaces and
                // control characters at both ends, so "  " leaves it disabled.
                AddressPointKind.SOURCE_POI -> ViewExtension.setEnabled(selectButton, entranceInput?.text.toString().trim { it <= ' ' }.length > 0)

                AddressPointKind.DEST_STREET,
                AddressPointKind.PATH_STREET -> ViewExtension.setEnabled(selectButton, houseNumberInput!!.length() > 0)

                // Source streets need both fields. Example: house "12" with entrance " " gives
                // false, so Select is disabled and drawn at 0.5 alpha.
                AddressPointKind.SOURCE_STREET -> ViewExtension.setEnabled(selectButton, ((houseNumberInput?.length() ?: 0) > 0) && (entranceInput?.text.toString().trim { it <= ' ' }.length > 0))

                else -> {
                }
            }// can't select without entrance
        }
        if (selectButton != null) {
            selectButton!!.alpha = if (selectButton!!.isEnabled) 1f else 0.5f
        }
    }

    private fun onSelect() {
        // Ignores repeated taps or Enter presses while a validation is already running.
        if (addressEditPresenter.isValidating()) {
            return
        }
        // Text is copied into address before either branch, so both validation and the returned
        // result see the latest input.
        applyInputToAddress()


        when (mode) {
            AddressPointKind.SOURCE_STREET,
            AddressPointKind.DEST_STREET,
            AddressPointKind.PATH_STREET -> validateAddress()

            AddressPointKind.SOURCE_POI,
            AddressPointKind.DEST_POI,
            AddressPointKind.PATH_POI -> returnResult(pointIndex, address)

            null -> {
            }
        }

    }

    /**
     * Uses the same "point" and "address" extra keys the screen was launched with, so the caller
     * can read back the edited point.
     */
    private fun returnResult(point: Int, address: RoutePointResponse?) {
        val intent = Intent()
        intent.putExtra("point", point)
        intent.putExtra("address", address)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun validateAddress() {
        // The button is hidden and the inputs are locked until the presenter reports through
        // setProgressVisible.
        ViewUtils.hide(selectButton)
        ViewUtils.show(progressView)
        houseNumberInput?.isEnabled = false
        entranceInput?.isEnabled = false
        addressEditPresenter.startValidating(address?.streetId, houseNumberInput?.text.toString())
    }


    /**
     * Copies only the fields visible for the current kind into address. The entrance is stored
     * trimmed as the comment, and the house number is stored as typed.
     */
    private fun applyInputToAddress() {
        if (address == null) {
            return
        }
        if (mode != null) {
            when (mode!!) {
                AddressPointKind.SOURCE_STREET -> {
                    address?.house = houseNumberInput?.text.toString()
                    address?.comment = entranceInput?.text.toString().trim { it <= ' ' }
                }

                AddressPointKind.SOURCE_POI -> address?.comment = entranceInput?.text.toString().trim { it <= ' ' }

                AddressPointKind.DEST_STREET,
                AddressPointKind.PATH_STREET -> address?.house = houseNumberInput?.text.toString()

                else -> {
                }
            }
        }
    }

    private inner class SuggestionClickListener : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>, v: View, position: Int, id: Long) {
            run {
                // The popup is dismissed first. Its dismiss listener then clears popupRef if it
                // still points at this popup.
                val popup = if (popupRef != null) popupRef!!.get() else null
                popup?.dismiss()
            }
            if (entranceInput == null) {
                return
            }
            val adapter = parent.adapter
            // A valid row writes the chosen meet point into the entrance field and moves the
            // cursor to its end. An out-of-range position clears the field instead.
            if (adapter != null && position >= 0 && position < adapter.count) {
                entranceInput?.setText(adapter.getItem(position) as String)
                run {
                    entranceInput?.setSelection(entranceInput?.length() ?: 0)
                }
            } else {
                entranceInput?.setText("")
            }
        }
    }

    private inner class FocusChangeListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            // Gaining focus shows or fetches suggestions. Losing focus closes the popup and frees
            // the slot for the next one.
            if (hasFocus) {
                requestSuggestions()
            } else {
                if (popupRef != null) {
                    dismissPopup(popupRef!!)
                }
                popupRef = null
            }
        }
    }

    private inner class HouseTextWatcher : AbsTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            // Unchanged text is ignored, so refilling the field from address has no side effects.
            if (s.toString() == (address?.house ?: "")) {
                return
            }
            address?.house = s.toString()
            // A new house number makes the stored coordinates and cached meet points stale, so
            // they are dropped and must be resolved again.
            address?.latitude = null
            address?.longitude = null
            meetPoints.clear()
            updateSelectButtonState()
            addressEditAnalytics.onHouseNumberChanged(s.toString())
        }
    }

    private inner class EntranceTextWatcher : AbsTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            // Typing, or picking a suggestion, closes the open popup and re-checks whether Select
            // can be enabled.
            if (popupRef != null) {
                dismissPopup(popupRef!!)
                popupRef = null
            }
            updateSelectButtonState()
            addressEditAnalytics.onPointChanged(s.toString())
        }
    }

    /**
     * Posted by showSuggestionsPopup. It re-checks the activity's state when it runs, because the
     * screen may have changed since posting.
     */
    private class PopupRunnable(activity: AddressEditActivity) : Runnable {

        private val activity: AddressEditActivity = activity

        private class PopupDismissListener(popup: androidx.appcompat.widget.ListPopupWindow, runnable: PopupRunnable) : PopupWindow.OnDismissListener {

            private val popup: androidx.appcompat.widget.ListPopupWindow = popup
            private val runnable: PopupRunnable = runnable

            override fun onDismiss() {
                val ref = runnable.activity.popupRef
                // Only clears the reference if it still points at this popup, so dismissing an
                // older popup cannot erase the reference to a newer one.
                if (ref?.get() == popup) {
                    runnable.activity.popupRef = null
                }
            }
        }

        override fun run() {
            if (!activity.isActive) {
                return
            }
            // A popup is already open or pending, so no second one is created.
            if (activity.popupRef != null) {
                return
            }
            try {
                when {
                    (activity.meetPoints.size > 0) -> {
                        val popup = androidx.appcompat.widget.ListPopupWindow(activity)
                        activity.popupRef = WeakReference<androidx.appcompat.widget.ListPopupWindow>(popup)
                        popup.setInputMethodMode(2)
                        popup.setAnchorView(activity.entranceInput)
                        // The adapter gets a copy, so later clears of the cache do not change rows
                        // already on screen.
                        val meetPoints = ArrayList(activity.meetPoints)
                        val adapter = EntranceAdapter(activity, meetPoints)
                        popup.setAdapter(adapter)
                        // The width is measured from the adapter's items, so the widest meet point
                        // fits without clipping.
                        popup.setContentWidth(EntranceAdapter.measureMaxItemWidth(activity, adapter))
                        popup.setOnItemClickListener(activity.SuggestionClickListener())
                        popup.setOnDismissListener(PopupDismissListener(popup, this))
                        popup.show()
                    }
                    else -> {
                    }
                }
            } catch (ignore: Throwable) {

            }

        }

    }

    private inner class PoiTextWatcher : AbsTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            addressEditAnalytics.onHouseNumberChanged(s.toString())
            updateSelectButtonState()
        }
    }

    private inner class EnterKeyListener : View.OnKeyListener {
        override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
            // Enter is consumed only on key-down, whether or not Select is enabled, so it never
            // reaches the field itself. Other keys and key-up events pass through.
            if (((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) && (event.action == KeyEvent.ACTION_DOWN)) {
                if (selectButton?.isEnabled == true) {
                    onSelect()
                }
                return true
            }
            return false
        }
    }

    private inner class ClearOnLongClickListener : View.OnLongClickListener {
        override fun onLongClick(v: View): Boolean {
            // A long press on an empty entrance field brings up suggestions and consumes the
            // press. On a filled field it returns false, so the default long-click handling still
            // runs.
            if ((entranceInput?.length() ?: -1) <= 0) {
                requestSuggestions()
                return true
            }
            return false
        }
    }

    private class EmptyEditorActionListener : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
            // The action is consumed only when the field is empty, so an empty house number keeps
            // focus. A filled field gets the default handling, such as moving focus to the
            // entrance field.
            return v.length() == 0
        }

    }

    private inner class ImeDoneListener : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
            // 6 is the IME "done" action
            if (actionId == 6) {
                // Done triggers Select only when the button is enabled, but the action is consumed
                // either way.
                if (selectButton?.isEnabled == true) {
                    onSelect()
                }
                return true
            }
            return false
        }
    }

}
