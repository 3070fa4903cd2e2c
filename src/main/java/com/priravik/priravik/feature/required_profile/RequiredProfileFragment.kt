/*
 * Shows the four required profile rows (birth date, full name, identity card, email) and turns row
 * taps into dialogs whose results go to analytics and to the injected RequiredProfilePresenter.
 * The fragment implements RequiredProfileView and passes itself into RequiredProfileModule. Its
 * show* methods fill each row and wire its click handler, while setSavingState and onSaveResult
 * are relayed to the host through Callbacks. The field list travels in the arguments under
 * "required_fields_extra", and onViewCreated hands it to presenter.loadRequiredFields. Callbacks
 * are set only through create or setCallbacks and live on the instance, not in the arguments.
 */
package com.priravik.priravik.feature.required_profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.priravik.base.R
import com.priravik.priravik.analytics.RegistrationListener
import com.priravik.priravik.click.PlateSelectionListener
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.dialogs.ConfirmDialog
import com.priravik.priravik.dialogs.DatePickerDialog
import com.priravik.priravik.dialogs.InputDialog
import com.priravik.priravik.di.component.RequiredProfileInjector
import com.priravik.priravik.di.factory.RequiredProfileModule
import com.priravik.priravik.feature.main.Loadable
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.RequiredProfileField
import com.priravik.priravik.ui.widgets.TextAccentButton
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.view.ViewUtils
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_required_profile.*
import ru.priravik.tools.StringExtension

class RequiredProfileFragment : BaseFragment(),
    RequiredProfileView,
    Loadable,
    PlateSelectionListener,
    ConfirmDialog.MessageDialogListener {

    interface Callbacks {
        fun setSavingState(progress: Boolean)

        fun onFinished()
    }

    companion object Factory {

        fun create(requiredFields: ArrayList<RequiredProfileField>, callbacks: Callbacks): RequiredProfileFragment {
            val bundle = Bundle()

            // The key matches the one RequiredProfileActivity reads, so both sides agree on where
            // the list lives.
            return RequiredProfileFragment().apply {
                bundle.putParcelableArrayList("required_fields_extra", requiredFields)
                setCallbacks(callbacks)
                arguments = bundle
            }
        }
    }

    /**
     * Holds the built subcomponent; stays null when component is null.
     */
    private var subscription: RequiredProfileInjector? = null

    /**
     * Both lateinit fields are set only by inject in initComponent; touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    protected lateinit var profileAnalytics: RegistrationListener
    @Inject
    protected lateinit var presenter: RequiredProfilePresenter

    /**
     * Null for an instance not made by create, in which case every callbacks?. call does nothing.
     */
    private var callbacks: Callbacks? = null

    fun setCallbacks(_callbacks: Callbacks) {
        callbacks = _callbacks
    }

    override fun initComponent() {
        super.initComponent()
        // The subcomponent is built from component. If component is null, injection is
        // skipped and the lateinit fields stay unset.
        subscription = component?.createRequiredProfileSubcomponent(RequiredProfileModule(this)).also {
            it?.inject(this)
        }
    }

    /**
     * This always returns false, so back never leaves this screen.
     */
    override fun passesBackPress(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_required_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val requiredFields =
            arguments?.getParcelableArrayList<RequiredProfileField>("required_fields_extra")
        // Null or empty arguments end the screen via onFinished before the save button or
        // presenter is touched.
        if (requiredFields.isNullOrEmpty()) {
            callbacks?.onFinished()
            return
        }

        // Any section click on the save button triggers presenter.onSaveClicked; the position is
        // ignored.
        bSave.callbacks = object : TextAccentButton.SectionClickListener {
            override fun onSectionClick(position: Int) {
                presenter.onSaveClicked()
            }
        }

        FontManager.setRegular(datebirth_title, datebirth_subtitle, fio_title, fio_subtitle, identity_title, identity_subtitle, email_title, email_subtitle, profile_description)

        presenter.loadRequiredFields(requiredFields)
    }

    /**
     * Each show* method follows one pattern. Null or blank shows NotIndicated, and the click
     * listener captures the value given here, so the dialog is opened with the value from the most
     * recent call. A later call replaces the listener.
     */
    override fun showDateOfBirth(birthDate: String?) {
        datebirth_subtitle.text = if (birthDate.isNullOrBlank()) getString(R.string.NotIndicated) else birthDate
        val clickListener = View.OnClickListener { openDatePicker(birthDate) }
        datebirth_panel.apply {
            ViewUtils.setTouchable(this)
            setOnClickListener(clickListener)
        }
    }

    override fun showFio(lastName: String?, firstName: String?, middleName: String?, lastNameEditable: Boolean, firstNameEditable: Boolean) {
        // Parts are joined in last, first, middle order with a space; if the joined text is blank
        // the row shows NotIndicated.
        val fio: String = StringExtension.joinIgnoreIfEmpty(" ", listOf(lastName, firstName, middleName))
        fio_subtitle.text = if (fio.isBlank()) getString(R.string.NotIndicated) else fio
        val clickListener = View.OnClickListener {
            profileAnalytics.trackFullNameButton()
            openNameDialog(lastName, firstName, middleName, lastNameEditable, firstNameEditable)
        }
        fio_panel.apply {
            ViewUtils.setTouchable(this)
            setOnClickListener(clickListener)
        }
    }

    override fun showIdentity(identityCard: String?) {
        identity_subtitle.text =
            if (identityCard.isNullOrBlank()) getString(R.string.NotIndicated) else identityCard
        val clickListener = View.OnClickListener {
            openIdentityDialog(identityCard)
        }
        identity_panel.apply {
            ViewUtils.setTouchable(this)
            setOnClickListener(clickListener)
        }
    }

    override fun showEmail(email: String?) {
        email_subtitle.text =
            if (email.isNullOrBlank()) getString(R.string.NotIndicated) else email
        val clickListener = View.OnClickListener {
            profileAnalytics.trackMailButton()
            openEmailDialog(email)
        }

        email_panel.apply {
            ViewUtils.setTouchable(this)
            setOnClickListener(clickListener)
        }
    }

    /**
     * Success closes the screen through onFinished. Failure keeps it open and shows result.message
     * in a snackbar anchored on the save button.
     */
    override fun onSaveResult(result: ApiResponse) {
        if (result.isSuccess) {
            callbacks?.onFinished()
        } else {
            showSnackbar(bSave, result.message, -1)
        }
    }

    override fun setSavingState(progress: Boolean) {
        callbacks?.setSavingState(progress)
    }

    private fun openDatePicker(birthDate: String?) {
        // A null activity passes this guard, since null == true is false; only a finishing
        // activity stops it.
        if (activity?.isFinishing == true) return

        val datePickerDialog: androidx.fragment.app.DialogFragment = DatePickerDialog()
        val bundle = Bundle()

        // With no stored date the bundle stays empty. Otherwise indexes 0, 1 and 2 of the parsed
        // array become day, month and year, so an array [12, 5, 1990] gives day 12, month 5, year
        // 1990.
        if (!birthDate.isNullOrBlank()) {
            val version = AppUtils.parseVersion(birthDate)
            bundle.putInt("day", version[0])
            bundle.putInt("month", version[1])
            bundle.putInt("year", version[2])
        }

        datePickerDialog.arguments = bundle
        // Setting this fragment as target lets the dialog look it up with getTargetFragment.
        datePickerDialog.setTargetFragment(this, 1)
        datePickerDialog.show(parentFragmentManager, "datePicker")
    }

    private fun openEmailDialog(email: String?) {
        if (activity?.isFinishing == true) return
        hideDialog()

        // The title is ChangeEmail when an email exists, and FillEmail when it is null or blank.
        val title = if (!email.isNullOrBlank()) {
            getString(R.string.ChangeEmail)
        } else {
            getString(R.string.FillEmail)
        }

        val confirmDialog: androidx.fragment.app.DialogFragment = ConfirmDialog.newInstance(
            null,
            email,
            -1,
            getString(R.string.Ok),
            getString(R.string.Cancel),
            null,
            title,
            true,
            285212672,
            2)
        confirmDialog.setTargetFragment(this, 1)
        confirmDialog.show(parentFragmentManager, "fragment_dialog")
    }

    private fun openNameDialog(lastName: String?, firstName: String?, middleName: String?,
                               lastNameEditable: Boolean, firstNameEditable: Boolean) {
        if (activity?.isFinishing == true) return
        hideDialog()

        val title = getString(R.string.FillName)
        val inputDialog = InputDialog.newInstance(firstName, lastName, middleName,
            lastNameEditable, firstNameEditable,
            getString(R.string.Ok), getString(R.string.Cancel), null, title, false)
        // The listener dismisses the dialog on every outcome; only a confirm with changed text
        // reaches analytics and the presenter.
        inputDialog.setListener(object : InputDialog.InputDialogListener {
            override fun onConfirmed(newFirstName: String, newLastName: String, newMiddleName: String) {
                inputDialog.dismiss()
                // Compares nullable originals with non-null new values, so a null part confirmed
                // as an empty string still counts as a change.
                if (firstName != newFirstName || lastName != newLastName || middleName != newMiddleName) {
                    profileAnalytics.onNameEntered(newFirstName, newLastName, newMiddleName)
                    // Argument order differs from analytics: the presenter takes last, first,
                    // middle, while onNameEntered takes first, last, middle.
                    presenter.onNameChanged(newLastName, newFirstName, newMiddleName)
                }
            }

            override fun onDismissed() {
                inputDialog.dismiss()
            }

            override fun onCancelled() {
                inputDialog.dismiss()
            }

        })
        inputDialog.setTargetFragment(this, 1)
        inputDialog.show(parentFragmentManager, "fragment_dialog")
    }

    private fun openIdentityDialog(identityCard: String?) {
        if (activity?.isFinishing == true) return
        hideDialog()

        val title = getString(R.string.specify_identity_card)
        val confirmDialog: androidx.fragment.app.DialogFragment = ConfirmDialog.newInstance(
            null,
            identityCard,
            2,
            getString(R.string.Ok),
            getString(R.string.Cancel),
            null,
            title,
            true,
            268435456,
            3)
        confirmDialog.setTargetFragment(this, 1)
        confirmDialog.show(parentFragmentManager, "fragment_dialog")
    }

    override fun onDialogCancel(instance: ConfirmDialog, requestCode: Int) {
        instance.dismiss()
    }

    override fun onDialogNegative(instance: ConfirmDialog, requestCode: Int, input_value: String?) {
        instance.dismiss()
    }

    override fun onDialogResult(instance: ConfirmDialog, requestCode: Int, input_value: String?) {
        // requestCode 2 is handled as an email and 3 as an identity card; any other code is only
        // dismissed.
        when (requestCode) {
            // Email needs only non-empty text, so "  " is accepted, while identity needs non-blank
            // text and rejects it.
            2 -> if (!input_value.isNullOrEmpty()) {
                profileAnalytics.onMailEntered(input_value)
                presenter.onEmailEntered(input_value)
            }
            3 -> if (!input_value.isNullOrBlank()) {
                profileAnalytics.onIcEntered(input_value)
                presenter.onIdentityCardEntered(input_value)
            }
        }
        instance.dismiss()
    }

    /**
     * A cancel leaves the rows and presenter untouched.
     */
    override fun onCancel() {}

    override fun onRangeChanged(year: Int, month: Int, day: Int) {
        // The date is built with AppUtils.formatDotted in day, month, year order, the same order
        // that openDatePicker reads it in.
        profileAnalytics.onBirthdayEntered(AppUtils.formatDotted(day, month, year))
        // The same dotted string goes to analytics and to the presenter, built twice from the same
        // values.
        presenter.onBirthDateChanged(AppUtils.formatDotted(day, month, year))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
