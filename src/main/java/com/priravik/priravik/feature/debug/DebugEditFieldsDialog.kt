/*
 * Shows a bottom sheet for editing two lists of name/value fields. One list starts from the
 * "extraHelloFields" argument and the other from "extraSettingsFields". Each list is then topped
 * up with any fields FieldOverrides.getAnnotatedFields reports for AppSettings or Settings that
 * the list does not already hold. The view toggles between a title mode, showing two edit buttons,
 * and a values mode, where the single RecyclerView rvValues shows whichever list's adapter was
 * chosen. Save passes only entries with a non-empty name and value to the listener, and Cancel
 * just notifies it.
 */
package com.priravik.priravik.feature.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.priravik.base.R
import com.priravik.priravik.data.config.AppSettings
import com.priravik.priravik.debugsettings.Settings
import com.priravik.priravik.view.ViewUtils

class DebugEditFieldsDialog : BaseDebugDialog() {

    /**
     * Null until newInstance or setListener supplies one; the click handlers use safe calls, so
     * without a listener Cancel and Save do nothing.
     */
    private var listener: EditFieldsListener? = null

    /**
     * Both adapters are created in onViewCreated; until then the valid-field getters fall back to
     * an empty list.
     */
    private var helloFields: DebugFieldsAdapter? = null
    private var settingsFields: DebugFieldsAdapter? = null

    /**
     * Passes the title and both edit buttons to ViewUtils.hide and the list and both back buttons
     * to ViewUtils.show; showTitleMode does the exact reverse on the same six views, so the two
     * must be kept in step.
     */
    private fun showValuesMode() {
        ViewUtils.hide(requireView().findViewById(R.id.tvTitle))
        ViewUtils.hide(requireView().findViewById(R.id.bHelloEdit))
        ViewUtils.hide(requireView().findViewById(R.id.bSettingsEdit))

        ViewUtils.show(requireView().findViewById(R.id.rvValues))
        ViewUtils.show(requireView().findViewById(R.id.bBackTop))
        ViewUtils.show(requireView().findViewById(R.id.bBackBottom))
    }

    /**
     * Reads the adapter's current snapshot and keeps entries passing isValid, so blank values are
     * dropped; e.g. ("a","1") and ("b","") yield only ("a","1").
     */
    private fun getValidHelloFields(): List<DebugField> {
        val fields = helloFields?.getItemsSnapshot() ?: ArrayList()
        return fields.filter { it.isValid() }
    }

    private fun getValidSettingsFields(): List<DebugField> {
        val fields = settingsFields?.getItemsSnapshot() ?: ArrayList()
        return fields.filter { it.isValid() }
    }

    private fun showTitleMode() {
        ViewUtils.show(requireView().findViewById(R.id.tvTitle))
        ViewUtils.show(requireView().findViewById(R.id.bHelloEdit))
        ViewUtils.show(requireView().findViewById(R.id.bSettingsEdit))

        ViewUtils.hide(requireView().findViewById(R.id.rvValues))
        ViewUtils.hide(requireView().findViewById(R.id.bBackTop))
        ViewUtils.hide(requireView().findViewById(R.id.bBackBottom))
    }

    fun setListener(
        listener: EditFieldsListener?
    ) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_debug_edit_fields, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each argument array is copied into a new list, skipping any element that is not a
        // DebugField; a missing key leaves that list empty.
        if (arguments != null) {
            val helloFields = ArrayList<DebugField>()
            val settingsFields = ArrayList<DebugField>()

            arguments?.getParcelableArray("extraHelloFields")?.forEach {
                if (it is DebugField) {
                    helloFields.add(it)
                }
            }
            arguments?.getParcelableArray("extraSettingsFields")?.forEach {
                if (it is DebugField) {
                    settingsFields.add(it)
                }
            }

            this.helloFields = DebugFieldsAdapter(helloFields)
            this.settingsFields = DebugFieldsAdapter(settingsFields)
        } else {
            // With no arguments at all, both adapters start empty and are filled only by the
            // declared fields below.
            helloFields = DebugFieldsAdapter(ArrayList())
            settingsFields = DebugFieldsAdapter(ArrayList())
        }

        // add the declared fields that are not in the list yet, with empty values
        FieldOverrides.getAnnotatedFields(AppSettings::class.java)
            .takeIf { it.isNotEmpty() }
            ?.let { fields ->
                this.helloFields?.addItems(
                    fields.filterNot { field ->
                        this.helloFields?.getItemsSnapshot()
                            ?.firstOrNull { it.name == field.first } != null
                    }.map {
                        // Names are compared exactly against the adapter's snapshot before adding,
                        // so a passed-in value wins; e.g. passed ("x","5") with declared x and y
                        // gives x=5 plus y with an empty value and y's declared type.
                        DebugField(
                            it.first,
                            "",
                            it.second
                        )
                    }
                )
            }
        // Same merge for Settings into the second adapter; an empty declared list skips the
        // addItems call.
        FieldOverrides.getAnnotatedFields(Settings::class.java)
            .takeIf { it.isNotEmpty() }
            ?.let { fields ->
                settingsFields?.addItems(fields.filterNot { field ->
                    settingsFields?.getItemsSnapshot()
                        ?.firstOrNull { it.name == field.first } != null
                }
                    .map { DebugField(it.first, "", it.second) }
                )
            }

        // Both edit buttons reuse rvValues and only swap its adapter, so each list keeps its own
        // adapter object across switches.
        view.findViewById<MaterialButton>(R.id.bHelloEdit).setOnClickListener {
            view.findViewById<RecyclerView>(R.id.rvValues).adapter = this.helloFields
            showValuesMode()
        }

        view.findViewById<MaterialButton>(R.id.bSettingsEdit).setOnClickListener {
            view.findViewById<RecyclerView>(R.id.rvValues).adapter = this.settingsFields
            showValuesMode()
        }

        // Both back buttons only return to title mode; nothing is saved or discarded.
        view.findViewById<MaterialButton>(R.id.bBackTop).setOnClickListener {
            showTitleMode()
        }

        view.findViewById<MaterialButton>(R.id.bBackBottom).setOnClickListener {
            showTitleMode()
        }

        view.findViewById<MaterialButton>(R.id.bCancel).setOnClickListener {
            listener?.onCancel(this)
        }

        // Validity is checked at click time from the current snapshots; the dialog is not
        // dismissed here, and the listener receives it instead.
        view.findViewById<MaterialButton>(R.id.bSave).setOnClickListener {
            listener?.onSave(this, getValidHelloFields(), getValidSettingsFields())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Both callbacks receive the dialog itself as a BottomSheetDialogFragment.
     */
    interface EditFieldsListener {

        fun onCancel(dialog: BottomSheetDialogFragment)

        fun onSave(dialog: BottomSheetDialogFragment, helloFields: List<DebugField>, settingsFields: List<DebugField>)
    }

    companion object {

        /**
         * A null list just omits its key, which onViewCreated treats the same as an empty list.
         */
        fun newInstance(
            helloFields: List<DebugField>?,
            settingsFields: List<DebugField>?,
            listener: EditFieldsListener?
        ): DebugEditFieldsDialog {
            val dialog = DebugEditFieldsDialog()
            // The listener is kept only in a field and not in the arguments, so the dialog is
            // retained across configuration changes to keep it.
            dialog.setListener(listener)
            dialog.retainInstance = true

            // The lists are stored as Parcelable arrays under the same keys that onViewCreated
            // reads back.
            val bundle = Bundle()
            helloFields?.let {
                bundle.putParcelableArray("extraHelloFields", it.toTypedArray())
            }
            settingsFields?.let {
                bundle.putParcelableArray("extraSettingsFields", it.toTypedArray())
            }
            dialog.arguments = bundle

            return dialog
        }
    }
}
