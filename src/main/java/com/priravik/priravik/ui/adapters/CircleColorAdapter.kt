/*
 * Shows a list of color strings as tinted circles and marks the one equal to the selected color
 * with a selector image. Each bind paints the circle's GradientDrawable background with the parsed
 * color and shows or hides the selector. A click reports the color to the listener, stores it as
 * selected and rebinds every row, so only the new match keeps its selector.
 */
package com.priravik.priravik.ui.adapters

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.view.ViewUtils

class CircleColorAdapter(
    private val colors: List<String>?,
    private var selectedColor: String?,
    private val listener: OnColorSelectedListener
) : RecyclerView.Adapter<CircleColorAdapter.CircleViewHolder>() {

    inner class CircleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val selectorView: ImageView? = itemView.findViewById<View>(R.id.item_circle_selector) as? ImageView
        val colorView: ImageView? = itemView.findViewById<View>(R.id.item_circle) as? ImageView
    }

    override fun getItemCount(): Int {
        // A null color list yields zero rows.
        return colors?.size ?: 0
    }

    override fun onBindViewHolder(holder: CircleViewHolder, position: Int) {
        val color = colors?.get(position)
        // Null or empty entries skip both painting and selector toggling, so a recycled holder
        // keeps whatever tint and selector state it had before.
        if (!color.isNullOrEmpty()) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // each entry must be a valid color string.
            val colorView = holder.colorView
            (colorView?.background?.current as? GradientDrawable)?.setColor(Color.parseColor(color))
            if (selectedColor == null || color != selectedColor)
                ViewUtils.hide(holder.selectorView)
            else
                ViewUtils.show(holder.selectorView)
        }

        holder.itemView.setOnClickListener {
            ViewUtils.show(holder.selectorView)
            listener.onColorSelected(color)
            selectedColor = color
            // A full refresh is needed so the previously selected row rebinds and hides its
            // selector.
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CircleViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_circle, parent, false)
        return CircleViewHolder(view)
    }


    interface OnColorSelectedListener {
        fun onColorSelected(color: String?)
    }
}
