/*
 * Shows AlarmRepeatModel rows as radio-style entries, choosing a selected or unselected radio icon
 * from each item's enabled flag. The adapter only reads those flags. Each bound row gets an
 * ItemClickListener with viewType 0, and that listener flips the flags and calls
 * notifyItemChanged. This is why items is public. Rows reuse the item_ringtone layout.
 */
package com.se.apps.ui.batteryalarm

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.battery.charginganimation.funcharger.R
import com.se.apps.data.model.AlarmRepeatModel
import com.se.apps.ui.base.BaseActivity

class AlarmRepeatAdapter(ctx: BaseActivity<*, *, *>, val items: List<AlarmRepeatModel>) :
    RecyclerView.Adapter<AlarmRepeatAdapter.ItemViewHolder>() {
    private val context: Context = ctx
    /**
     * The inflater is built from the context on the first onCreateViewHolder call and then kept
     * for every later row.
     */
    private val inflater: Lazy<LayoutInflater> = lazy { LayoutInflater.from(context) }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        if (itemCount > 0) {
            val item = items[position]
            holder.label.text = item.label

            holder.label.setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (item.enabled) R.drawable.ic_radio_button_selected
                else R.drawable.ic_radio_button_unselected, 0, 0, 0
            )

            // A new listener is attached on each bind. The listener reads the holder's
            // bindingAdapterPosition when the click happens, not the position passed to this bind.
            holder.itemView.setOnClickListener(
                ItemClickListener(
                    adapter = this,
                    data = holder,
                    viewType = 0
                )
            )

        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView =
            inflater.value.inflate(
                R.layout.item_ringtone,
                parent, false
            )
        return ItemViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items.count()

    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = itemView.findViewById(R.id.lbl_name)

    }


}
