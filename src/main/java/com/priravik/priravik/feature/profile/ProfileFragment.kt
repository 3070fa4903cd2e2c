/*
 * Shows the user's profile screen, where each row displays a stored value or a not-indicated
 * placeholder and opens an editor dialog. The injected presenter drives the screen by calling the
 * setters here to fill rows and to set whether they can be edited. Dialog results come back
 * through onRangeChanged, onDialogResult and listener objects; each records an analytics event and
 * asks the presenter to save. A save result triggers loadProfile, so the presenter refreshes the
 * rows by calling the setters again. Injection in initComponent has to finish before onViewCreated
 * reads the lateinit presenter, and finishLoading can then open chosen rows from query parameters
 * in the launch URI.
 */
package com.priravik.priravik.feature.profile

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.priravik.base.R
import com.priravik.priravik.analytics.RegistrationListener
import com.priravik.priravik.click.PlateSelectionListener
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.dialogs.ConfirmDialog
import com.priravik.priravik.dialogs.DatePickerDialog
import com.priravik.priravik.dialogs.InputDialog
import com.priravik.priravik.di.component.ProfileFragmentInjector
import com.priravik.priravik.di.factory.ProfileModule2
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.ui.widgets.PriravikProgressBar
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.view.ViewUtils
import javax.inject.Inject

/**
 * Serves as the presenter's view, the target of the date and confirm dialogs, and the holder of
 * the host callbacks. Only newInstance assigns callbacks and onDestroyView clears them, so every
 * call to them is null-checked and does nothing while they are unset.
 */
class ProfileFragment : BaseFragment(), ProfileFragmentView, PlateSelectionListener, ConfirmDialog.MessageDialogListener {

    private var callbacks: Callbacks? = null
    private var subscription: ProfileFragmentInjector? = null
    /**
     * Declared as ProfileFormView but checked at runtime for Presenter, because only a Presenter
     * gets init(this) and has its jobHandle cancelled.
     */
    @Inject protected lateinit var fragmentPresenter: ProfileFormView
    @Inject protected lateinit var profileAnalytics: RegistrationListener

    /**
     * Implemented by the host. onLoadingChanged receives true when loading ends and false when it
     * starts, and onFinished is called when the presenter asks for emergency phones.
     */
    interface Callbacks {
        fun onFinished()
        fun onLoadingChanged(enable: Boolean)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_profile, container, false)
        return view
    }

    override fun initComponent() {
        super.initComponent()
        // If component is null, nothing is injected, and reading either lateinit field later
        // throws.
        subscription = component?.createSplashSubcomponent(ProfileModule2(this))
        subscription?.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val spinner = requireView().findViewById<PriravikProgressBar>(R.id.loader)
        spinner?.setColorChangeEnabled(false)
        FontManager.setRegular(requireView().findViewById(R.id.phone_title),
                requireView().findViewById(R.id.phone_subtitle),
                requireView().findViewById(R.id.datebirth_title),
                requireView().findViewById(R.id.datebirth_subtitle),
                requireView().findViewById(R.id.fio_title),
                requireView().findViewById(R.id.fio_subtitle),
                requireView().findViewById(R.id.identity_title),
                requireView().findViewById(R.id.identity_subtitle),
                requireView().findViewById(R.id.email_title),
                requireView().findViewById(R.id.email_subtitle),
                requireView().findViewById(R.id.email_subscription_text))
        setViewListeners()
        // The presenter gets this fragment as its view only after the listeners are wired and the
        // layout is inflated, because its setters look views up with requireView.
        if (fragmentPresenter is Presenter<*>) {
            (fragmentPresenter as Presenter<*>).init(this)
        }
    }

    override fun setName(name: String?) {
        val tvSubtitle: TextView = requireView().findViewById(R.id.fio_subtitle)
        // Blank text counts as unset, so "   " shows the placeholder just like null.
        tvSubtitle.text = if (name.isNullOrBlank()) getString(R.string.NotIndicated) else name
    }

    override fun setCity(city: String?, phoneFormatter: PhoneFormatter) {
        // The value gets a plus prefix before formatting: "123" goes to phoneFormatter as "+123",
        // while null or blank shows the placeholder.
        requireView().findViewById<TextView>(R.id.phone_subtitle).text =
                if (city.isNullOrBlank()) getString(R.string.NotIndicated)
                else phoneFormatter.format("+$city", true)
    }

    /**
     * enabled sets the styling of the gender labels and chooses what a tap on gender_panel does:
     * open the gender dialog, or show the snackbar asking for name and birthday first.
     */
    override fun setFio(sex: String?, sexName: String?, enabled: Boolean) {
        setFioStateVisible(enabled)
        requireView().findViewById<View>(R.id.gender_panel).setOnClickListener {
            if (enabled) {
                profileAnalytics.trackSexButton()
                showGenderDialog()
            } else {
                showFioAndBirthdayWarning()
            }
        }
        requireView().findViewById<TextView>(R.id.gender_subtitle).text = if (sexName.isNullOrBlank()) getString(R.string.NotIndicated) else sexName
    }

    /**
     * Drives the datebirth row from the given text, in three cases. Blank and enabled means the
     * row is active, shows the placeholder, and a tap opens the date picker. Blank and not enabled
     * means the labels are greyed but the panel stays enabled, so a tap shows the warning.
     * Non-blank means the panel is disabled and shows the value, and a tap does nothing.
     */
    override fun setEmail(email: String?, enabled: Boolean) {
        val isEmptyEmail: Boolean = email.isNullOrBlank()
        if (isEmptyEmail && enabled) {
            setDateBirthStateVisible(true)
            requireView().findViewById<TextView>(R.id.datebirth_subtitle).text = getString(R.string.NotIndicated)
        } else {
            setDateBirthStateVisible(false)
            // This overrides the panel state that setDateBirthStateVisible(false) just set, so the
            // panel stays clickable only while no value is present.
            requireView().findViewById<ConstraintLayout>(R.id.datebirth_panel).isEnabled = isEmptyEmail
            requireView().findViewById<TextView>(R.id.datebirth_subtitle).text = if (isEmptyEmail) getString(R.string.NotIndicated) else email
        }
        // The listener captures isEmptyEmail and enabled from this call, and the next call
        // replaces it with fresh values.
        requireView().findViewById<View>(R.id.datebirth_panel).setOnClickListener {
            if (isEmptyEmail && enabled) {
                profileAnalytics.trackBirthdayButton()
                showDatePicker()
            } else {
                if (isEmptyEmail) {
                    showFioAndBirthdayWarning()
                }
            }
        }
    }

    /**
     * Fills the email row from identityCard and shows the subscription toggle only when that text
     * is non-blank and emailSubscription is non-null. For example, ("a@b", null) hides the toggle.
     */
    override fun setIdentityCard(identityCard: String?, emailSubscription: Boolean?, enabled: Boolean) {
        setMailStateVisible(enabled)
        requireView().findViewById<View>(R.id.email_panel).setOnClickListener {
            if (enabled) {
                profileAnalytics.trackMailButton()
                openEmailDialog()
            } else {
                showFioAndBirthdayWarning()
            }
        }
        requireView().findViewById<TextView>(R.id.email_subtitle).text = if (identityCard.isNullOrBlank()) getString(R.string.NotIndicated) else identityCard
        val emailSubscriptionPanel = requireView().findViewById<LinearLayout>(R.id.email_subscription)
        emailSubscriptionPanel.visibility = if (identityCard.isNullOrBlank() || emailSubscription == null) View.GONE else View.VISIBLE
        // A tap anywhere on the panel toggles the switch, and that change goes through the
        // listener attached below, so it reaches setNotificationsEnabled.
        emailSubscriptionPanel.setOnClickListener { requireView().findViewById<SwitchCompat>(R.id.email_subscription_switch).toggle() }
        // The listener is removed before isChecked is set, so restoring the saved value does not
        // reach setNotificationsEnabled as if the user had flipped the switch; it is attached again on the
        // next line.
        requireView().findViewById<SwitchCompat>(R.id.email_subscription_switch).setOnCheckedChangeListener(null)
        // A null subscription leaves the switch checked, although the panel is hidden in that
        // case.
        requireView().findViewById<SwitchCompat>(R.id.email_subscription_switch).isChecked = emailSubscription ?: true
        requireView().findViewById<SwitchCompat>(R.id.email_subscription_switch).setOnCheckedChangeListener { _, isChecked -> fragmentPresenter.setNotificationsEnabled(isChecked) }
    }

    /**
     * The emergency row is shown with a listener only when enabled. When hidden, its listener is
     * cleared so an earlier one cannot fire.
     */
    override fun setEmailSubscription(enabled: Boolean) {
        ViewUtils.setVisible(requireView().findViewById(R.id.emergency_panel), enabled)
        if (enabled) {
            requireView().findViewById<View>(R.id.emergency_panel).setOnClickListener {
                hideEmailHint()
                fragmentPresenter.openEmergencyPhones()
            }
        } else {
            requireView().findViewById<View>(R.id.emergency_panel).setOnClickListener(null)
        }
    }

    /**
     * A null value hides the identity row without touching its text or listener, while a blank
     * value shows the row with the placeholder.
     */
    override fun setSex(sex: String?) {
        val nameVisible = sex != null
        sex?.let {
            requireView().findViewById<TextView>(R.id.identity_subtitle).text = if (sex.isBlank()) getString(R.string.NotIndicated) else sex
            requireView().findViewById<View>(R.id.identity_panel).setOnClickListener {
                profileAnalytics.trackIcButton()
                openIdentityDialog()
            }
        }
        ViewUtils.setVisible(requireView().findViewById(R.id.identity_panel), nameVisible)
    }

    fun showDatePicker() {
        // The picker is not shown while the host activity is finishing.
        if (activity == null || !requireActivity().isFinishing) {
            val datePicker = DatePickerDialog()
            val arguments = Bundle()
            // Without a stored birth value, no day, month or year goes into the arguments.
            val birth = fragmentPresenter.getProfile()?.birth
            if (!birth.isNullOrBlank()) {
                // The stored value is split into three numbers used as day, month and year in that
                // order, matching the order given to formatDotted in onRangeChanged.
                val version = AppUtils.parseVersion(birth)
                arguments.putInt("day", version[0])
                arguments.putInt("month", version[1])
                arguments.putInt("year", version[2])
            }
            datePicker.arguments = arguments
            datePicker.setTargetFragment(this, 1)
            datePicker.show(parentFragmentManager, "datePicker")
        }
    }

    override fun onRangeChanged(year: Int, month: Int, day: Int) {
        // Both calls format the same three numbers, so analytics and the saved value receive
        // identical text.
        profileAnalytics.onBirthdayEntered(AppUtils.formatDotted(day, month, year))
        fragmentPresenter.saveBirthday(AppUtils.formatDotted(day, month, year))
    }

    override fun onCancel() {}

    fun showNameDialog() {
        if (activity == null || !requireActivity().isFinishing) {
            hideDialog()
            val formData = fragmentPresenter.getProfile()
            // Missing profile data passes null names and false for both hide flags.
            val nameDialog = InputDialog.newInstance(formData?.name, formData?.surname, formData?.patronymic,
                    formData?.hideSurname ?: false,
                    formData?.hidePatronymic ?: false,
                    getString(R.string.Ok),
                    getString(R.string.Cancel),
                    null,
                    getString(R.string.FillName),
                    false)
            nameDialog.setListener(object : InputDialog.InputDialogListener {
                override fun onConfirmed(name: String, patronymic: String, lastname: String) {
                    nameDialog.dismiss()
                    // name is compared with the stored name, patronymic with surname, and lastname
                    // with patronymic, and saveName receives patronymic, name, lastname in that
                    // order. When all three match, the dialog only closes.
                    if (name != formData?.name || patronymic != formData?.surname || lastname != formData?.patronymic) {
                        profileAnalytics.onNameEntered(name, patronymic, lastname)
                        fragmentPresenter.saveName(patronymic, name, lastname)
                    }
                }

                override fun onDismissed() {
                    nameDialog.dismiss()
                }

                override fun onCancelled() {
                    nameDialog.dismiss()
                }
            })
            nameDialog.setTargetFragment(this, 1)
            nameDialog.show(parentFragmentManager, "fragment_dialog")
        }
    }

    /**
     * Opens the email dialog with the current value prefilled, and its title switches from
     * FillEmail to ChangeEmail once an email exists.
     */
    private fun openEmailDialog() {
        if (activity == null || !requireActivity().isFinishing) {
            hideDialog()
            val info = fragmentPresenter.getProfile()?.email
            // onDialogResult treats requestCode 2 as email and 3 as identity card, which matches
            // the last argument here and in openIdentityDialog.
            val mailDialog = ConfirmDialog.newInstance(null,
                    info,
                    -1,
                    getString(R.string.Ok),
                    getString(R.string.Cancel),
                    null,
                    if (info.isNullOrBlank()) getString(R.string.FillEmail) else getString(R.string.ChangeEmail),
                    true,
                    16777216,
                    2)
            mailDialog.setTargetFragment(this, 1)
            mailDialog.show(parentFragmentManager, "fragment_dialog")
        }
    }

    private fun openIdentityDialog() {
        if (activity == null || !requireActivity().isFinishing) {
            hideDialog()
            val identityDialog = ConfirmDialog.newInstance(null,
                    fragmentPresenter.getProfile()?.identityCard,
                    2,
                    getString(R.string.Ok),
                    getString(R.string.Cancel),
                    null,
                    getString(R.string.specify_identity_card),
                    true,
                    0,
                    3)
            identityDialog.setTargetFragment(this, 1)
            identityDialog.show(parentFragmentManager, "fragment_dialog")
        }
    }

    override fun onDialogCancel(instance: ConfirmDialog, requestCode: Int) {
        instance.dismiss()
    }

    override fun onDialogNegative(instance: ConfirmDialog, requestCode: Int, info: String?) {
        instance.dismiss()
    }

    /**
     * Saves only changed text: if the entered value equals the stored one, no analytics event or
     * save request is sent. Any other requestCode just closes the dialog.
     */
    override fun onDialogResult(instance: ConfirmDialog, requestCode: Int, info: String?) {
        if (requestCode == 2) {
            val formData = fragmentPresenter.getProfile()
            if (formData?.email != info) {
                profileAnalytics.onMailEntered(info)
                fragmentPresenter.saveEmail(info)
            }
        } else if (requestCode == 3) {
            val formData = fragmentPresenter.getProfile()
            if (formData?.identityCard != info) {
                profileAnalytics.onIcEntered(info)
                fragmentPresenter.saveIdentityCard(info)
            }
        }
        instance.dismiss()
    }

    /**
     * With logout, the loader is first hidden through ViewUtils and then shown again through its
     * own show call. view can be null once the view is destroyed, so every lookup here tolerates
     * that.
     */
    override fun loadingPanel(isLoading: Boolean, logout: Boolean) {
        if (isLoading) {
            if (logout) {
                view?.findViewById<PriravikProgressBar>(R.id.loader)?.let { ViewUtils.hide(it) }
            }
            view?.findViewById<PriravikProgressBar>(R.id.loader)?.show(requireActivity())
        } else {
            view?.findViewById<PriravikProgressBar>(R.id.loader)?.hide(requireActivity())
        }
        // The host gets the inverse value, so loadingPanel(false, …) reports true.
        callbacks?.onLoadingChanged(!isLoading)
    }

    override fun showEmailHint(enabled: Boolean) {
        // With enabled true, the snackbar shows the birthday warning and its action opens the date
        // picker. With enabled false, it shows the name-and-birthday warning and its action opens
        // the name dialog.
        val text = if (enabled) R.string.birthday_warning else R.string.fio_and_birthday_warning
        val panel = requireView().findViewById<FrameLayout>(R.id.main_container)
        showSnackbarWithAction(panel, getString(text), getString(R.string.specify), View.OnClickListener {
            profileAnalytics.trackPrivacyOk()
            hideEmailHint()
            if (!enabled) {
                showNameDialog()
            } else {
                showDatePicker()
            }
        }, -2)
    }

    /**
     * The snackbar is anchored to gender_panel, and its action always opens the name dialog
     * whichever row was tapped.
     */
    private fun showFioAndBirthdayWarning() {
        val panel = requireView().findViewById<ConstraintLayout>(R.id.gender_panel)
        showSnackbarWithAction(panel, getString(R.string.fio_and_birthday_warning), getString(R.string.specify), View.OnClickListener { showNameDialog() })
    }

    override fun hideEmailHint() {
        dismissSnackbar()
    }

    override fun setViewListeners() {
        super.setViewListeners()
        requireView().findViewById<View>(R.id.fio_panel).setOnClickListener {
            profileAnalytics.trackFullNameButton()
            showNameDialog()
        }
    }

    /**
     * Shows the server message only if it is non-blank, then always reloads the profile so the
     * rows reflect what was saved.
     */
    override fun showSaveResult(response: ApiResponse) {
        if (!response.message.isNullOrBlank()) {
            showSnackbar(requireView().findViewById(R.id.main_container), response.message, -1)
        }
        profileAnalytics.submitRegistration(response)
        fragmentPresenter.loadProfile()
    }

    /**
     * Clears the loader after the base handling, so the spinner does not stay up and the host is
     * told loading ended.
     */
    override fun handleRestartException(e: Exception?) {
        super.handleRestartException(e)
        loadingPanel(false)
    }

    /**
     * Each parameter has to equal exactly "1". With ?name=1&bd=0 only the name row opens, and a
     * missing URI opens nothing.
     */
    override fun finishLoading() {
        val uri = arguments?.getParcelable<Uri>("extra_uri")
        if (uri != null) {
            if ("1" == uri.getQueryParameter("name")) {
                clickIfEnabled(view?.findViewById(R.id.fio_panel))
            }
            if ("1" == uri.getQueryParameter("bd")) {
                clickIfEnabled(view?.findViewById(R.id.datebirth_panel))
            }
            if ("1" == uri.getQueryParameter("email")) {
                clickIfEnabled(view?.findViewById(R.id.email_panel))
            }
        }
    }

    /**
     * Disabled or missing rows are skipped. This check matters because callOnClick would fire the
     * listener of a disabled row. Posting defers the click until the view's queue runs it, after
     * the current pass.
     */
    private fun clickIfEnabled(view: View?) {
        if (view != null && view.isEnabled) {
            view.post(ClickRunner(view))
        }
    }

    /**
     * Invokes the view's click listener directly through callOnClick instead of simulating a
     * touch.
     */
    private class ClickRunner : Runnable {

        private val view: View

        constructor(view: View) {
            this.view = view
        }

        override fun run() {
            view.callOnClick()
        }
    }

    override fun showEmergencyPhones() {
        callbacks?.onFinished()
    }

    /**
     * Cancels presenter work held in jobHandle and drops callbacks, so results that arrive after
     * the view is gone never reach the host.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (fragmentPresenter is Presenter<*>) {
            (fragmentPresenter as Presenter<*>).jobHandle.cancel()
        }
        callbacks = null
    }

    /**
     * Unlike the two helpers below, this one also toggles the panel itself, which setEmail then
     * overrides for the disabled case.
     */
    private fun setDateBirthStateVisible(enabled: Boolean) {
        requireView().findViewById<ConstraintLayout>(R.id.datebirth_panel).isEnabled = enabled
        requireView().findViewById<TextView>(R.id.datebirth_title).isEnabled = enabled
        requireView().findViewById<TextView>(R.id.datebirth_subtitle).isEnabled = enabled
    }

    /**
     * Greys only the labels and leaves gender_panel clickable, so a tap can still show the
     * warning.
     */
    private fun setFioStateVisible(visible: Boolean) {
        requireView().findViewById<TextView>(R.id.gender_title).isEnabled = visible
        requireView().findViewById<TextView>(R.id.gender_subtitle).isEnabled = visible
    }

    private fun setMailStateVisible(enabled: Boolean) {
        requireView().findViewById<TextView>(R.id.email_title).isEnabled = enabled
        requireView().findViewById<TextView>(R.id.email_subtitle).isEnabled = enabled
    }

    /**
     * A selection is always saved and tracked, even when it equals the current sex, unlike the
     * name, email and identity card flows, which compare first.
     */
    fun showGenderDialog() {
        if (activity == null || !requireActivity().isFinishing) {
            hideDialog()
            val genderDialog = GenderDialogFragment.newInstance(fragmentPresenter.getProfile()?.sex, object : GenderDialogFragment.GenderSelectionListener {
                override fun onGenderSelected(gender: String) {
                    profileAnalytics.onSexEntered(gender)
                    fragmentPresenter.saveSex(gender)
                }
            })
            genderDialog.show(parentFragmentManager, "fragment_dialog")
        }
    }

    private fun setCallbacks(callbacks: Callbacks) {
        this.callbacks = callbacks
    }

    companion object Factory {

        /**
         * The URI is stored under extra_uri for finishLoading to read. Callbacks are set on this
         * instance only and are not placed in the Bundle.
         */
        fun newInstance(uri: Uri?, callbacks: Callbacks): ProfileFragment {
            val args = Bundle()
            args.putParcelable("extra_uri", uri)
            val fragment = ProfileFragment()
            fragment.arguments = args
            fragment.setCallbacks(callbacks)
            return fragment
        }
    }
}
