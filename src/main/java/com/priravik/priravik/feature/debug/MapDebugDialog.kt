/*
 * A bottom sheet form for editing map tile overrides. newInstance packs the current values into
 * arguments, onViewCreated fills five text fields from them, and Save parses the fields and passes
 * them to the listener. Nothing is persisted here, and the dialog never dismisses itself: both
 * buttons only call the listener. Integer values travel as -1 for "unset" in the arguments and as
 * null to the listener.
 */
package com.priravik.priravik.feature.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.priravik.base.R

class MapDebugDialog : BaseDebugDialog() {

    /**
     * The listener is held only in this field, not in the arguments. While it is null, both
     * buttons do nothing.
     */
    private var listener: MapDebugListener? = null

    fun setListener(listener: MapDebugListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog is built, so the custom bottom sheet
        // theme takes effect.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.layout_debug_map, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments this block is skipped, and every field starts empty.
        arguments?.let {
            val etTileUrl = requireView().findViewById<TextInputEditText>(R.id.etTileUrl)
            val etMinZoom = requireView().findViewById<TextInputEditText>(R.id.etMinZoom)
            val etMaxZoom = requireView().findViewById<TextInputEditText>(R.id.etMaxZoom)
            val etMaxRenderingZoom = requireView().findViewById<TextInputEditText>(R.id.etMaxRenderingZoom)
            val etTileSize = requireView().findViewById<TextInputEditText>(R.id.etTileSize)
            // Bundle.getString with a default returns "" both for a missing key and for a stored
            // null, so a null tile URL shows an empty field.
            etTileUrl.setText(it.getString("extraTileUrl", ""))
            // Negative values mean "not set" and leave the field empty
            etMinZoom.setText(it.getInt("extraMinZoom", -1).takeIf { z -> z >= 0 }?.toString() ?: "")
            etMaxZoom.setText(it.getInt("extraMaxZoom", -1).takeIf { z -> z >= 0 }?.toString() ?: "")
            etMaxRenderingZoom.setText(it.getInt("extraMaxRenderingZoom", -1).takeIf { z -> z >= 0 }?.toString() ?: "")
            etTileSize.setText(it.getInt("extraTileSize", -1).takeIf { z -> z >= 0 }?.toString() ?: "")
        }
        requireView().findViewById<MaterialButton>(R.id.bCancel).setOnClickListener { listener?.onCancel(this) }
        // The fields are looked up again and read only when Save is pressed. Empty or non-numeric
        // text parses to null, for example "18" gives 18 while "" and "abc" give null. A typed
        // negative number passes through unchanged.
        requireView().findViewById<MaterialButton>(R.id.bSave).setOnClickListener {
            val etTileUrl = requireView().findViewById<TextInputEditText>(R.id.etTileUrl)
            val etMinZoom = requireView().findViewById<TextInputEditText>(R.id.etMinZoom)
            val etMaxZoom = requireView().findViewById<TextInputEditText>(R.id.etMaxZoom)
            val etMaxRenderingZoom = requireView().findViewById<TextInputEditText>(R.id.etMaxRenderingZoom)
            val etTileSize = requireView().findViewById<TextInputEditText>(R.id.etTileSize)
            val minZoom = etMinZoom.text.toString().toIntOrNull()
            val maxZoom = etMaxZoom.text.toString().toIntOrNull()
            val maxRenderingZoom = etMaxRenderingZoom.text.toString().toIntOrNull()
            val tileSize = etTileSize.text.toString().toIntOrNull()
            // The tile URL is passed as raw text, possibly empty but never null.
            listener?.onSave(this, etTileUrl.text.toString(), minZoom, maxZoom, maxRenderingZoom, tileSize)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface MapDebugListener {
        fun onSave(
            dialog: BottomSheetDialogFragment,
            tileUrl: String,
            minZoom: Int?,
            maxZoom: Int?,
            maxRenderingZoom: Int?,
            tileSize: Int?
        )

        fun onCancel(dialog: BottomSheetDialogFragment)
    }

    companion object {

        /**
         * Null integers become -1 so they fit Bundle.putInt, and onViewCreated turns them back
         * into empty fields. For example, a null minZoom is stored as -1, shows as an empty field
         * and comes back as null if saved untouched.
         */
        fun newInstance(
            tileUrl: String?,
            minZoom: Int?,
            maxZoom: Int?,
            maxRenderingZoom: Int?,
            tileSize: Int?,
            listener: MapDebugListener?
        ): MapDebugDialog {
            return MapDebugDialog().apply {
                setListener(listener)
                arguments = Bundle().apply {
                    putString("extraTileUrl", tileUrl)
                    putInt("extraMinZoom", minZoom ?: -1)
                    putInt("extraMaxZoom", maxZoom ?: -1)
                    putInt("extraMaxRenderingZoom", maxRenderingZoom ?: -1)
                    putInt("extraTileSize", tileSize ?: -1)
                }
            }
        }
    }
}
