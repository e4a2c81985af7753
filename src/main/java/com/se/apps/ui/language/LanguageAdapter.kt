/*
 * Binds LanguageModel entries to rows of item_language. Each row shows the item's flag drawable
 * (id) and its code. The row is right-aligned when the name is detected as RTL, and its background
 * reflects the selected flag. Each row gets an ItemClickListener built from this adapter and the
 * holder. The adapter keeps the caller's list object as items rather than copying it, so changes
 * to those models show up on the next bind.
 */
package com.se.apps.ui.language

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.battery.charginganimation.funcharger.R
import com.se.apps.data.model.LanguageModel
import com.se.apps.ui.base.BaseActivity
import com.se.apps.ui.batteryalarm.ItemClickListener
import com.se.apps.util.extension.isRTL

internal class LanguageAdapter(
    ctx: BaseActivity<*, *, *>,
    arrLanguage: List<LanguageModel>
) : RecyclerView.Adapter<LanguageAdapter.ItemViewHolder>() {

    val context: Context = ctx

    val items = arrLanguage

    private val layoutInflater by lazy {
        LayoutInflater.from(
            context
        )
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        if (itemCount > 0) {
            val item = items[position]
            // id holds a drawable resource id, as set by LanguageActivity.
            holder.flagImage.setImageResource(item.id)
            // The row displays the code field; the name is used only for the RTL check.
            holder.nameText.text = item.code
            // RIGHT is absolute, so RTL entries are right-aligned whatever the view's layout
            // direction; START follows it.
            holder.nameText.gravity =
                if (context.isRTL(item.name.orEmpty())) Gravity.CENTER_VERTICAL or Gravity.RIGHT else Gravity.CENTER_VERTICAL or Gravity.START
            // Rebinding after a selected flag changes swaps the row between the selected and plain
            // backgrounds.
            val resId =
                if (item.selected) R.drawable.btn_language_item_selected else R.drawable.btn_language_item
            holder.itemView.apply {
                setBackgroundResource(resId)
                // A fresh listener is set on every bind, replacing the one left by the row's
                // previous item.
                setOnClickListener(
                    ItemClickListener(
                        this@LanguageAdapter, holder, 3
                    )
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val flagImage: ImageView = itemView.findViewById<ImageView>(R.id.img_flag)
        val nameText: TextView = itemView.findViewById<TextView>(R.id.lbl_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return ItemViewHolder(layoutInflater.inflate(R.layout.item_language, parent, false))
    }

}
