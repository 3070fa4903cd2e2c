/*
 * List adapter that shows each DefaultCard as one text row, inflated from item_send_code_type in
 * the regular font.
 */
package com.priravik.priravik.feature.login

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.priravik.base.R
import com.priravik.priravik.model.DefaultCard
import com.priravik.priravik.l.fonts.FontManager

class SendCodeTypeAdapter(context: Context, types: List<DefaultCard>) : ArrayAdapter<DefaultCard>(context, 0, types) {

  override fun getView(position: Int, view: View?, parent: ViewGroup): View {
    // A recycled view that is not a TextView is dropped and a new row is inflated, so the cast
    // always gets this layout's TextView.
    val tv = if (view !is TextView) {
      (LayoutInflater.from(context).inflate(R.layout.item_send_code_type, parent, false) as TextView)
          .also { FontManager.setRegular(it) }
    } else view
    // A missing item or a null value shows as empty text.
    getItem(position)?.value.orEmpty().also { tv.text = it }
    return tv
  }
}
