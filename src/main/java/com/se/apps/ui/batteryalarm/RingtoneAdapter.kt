/*
 * Shows RingtoneModel rows with radio icons drawn from each row's isSelected flag. Clicks reach
 * the adapter through ItemClickListener with viewType 1, which calls selectItem with the holder's
 * position. selectItem clears the first selected entry, marks the clicked one and refreshes both
 * rows. It calls onSelect only when the selection actually changes. getSelectedOrDefault gives
 * callers a ringtone even when no row is flagged.
 */
package com.se.apps.ui.batteryalarm

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.battery.charginganimation.funcharger.R
import com.se.apps.data.model.RingtoneModel
import com.se.apps.ui.base.BaseActivity
import com.se.apps.util.extension.getSelectedRingtone

class RingtoneAdapter(
    ctx: BaseActivity<*, *, *>,
    items: ArrayList<RingtoneModel>,
    private val onSelect: (RingtoneModel) -> Unit
) :
    RecyclerView.Adapter<RingtoneAdapter.ItemViewHolder>() {
    private val context: Context = ctx
    /**
     * This is the same ArrayList instance typed as a read-only List. Callers of this property
     * cannot add to it, but whoever passed the list can still change it.
     */
    val items: List<RingtoneModel> = items
    private val inflater: Lazy<LayoutInflater> = lazy { LayoutInflater.from(context) }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        if (itemCount > 0) {
            val item = items[position]
            holder.label.text = item.name

            holder.label.setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (item.isSelected) R.drawable.ic_radio_button_selected
                else R.drawable.ic_radio_button_unselected, 0, 0, 0
            )

            holder.itemView.setOnClickListener(
                ItemClickListener(
                    adapter = this,
                    data = holder,
                    viewType = 1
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

    fun getSelectedOrDefault(): RingtoneModel {
        // When no item is flagged, the choice falls back to getSelectedRingtone(null) on the
        // context.
        return items.firstOrNull { it.isSelected } ?: context.getSelectedRingtone(null)
    }

    override fun getItemCount(): Int {
        return items.count()

    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = itemView.findViewById(R.id.lbl_name)

    }

    fun selectItem(pos: Int) {
        val data = items[pos]
        // Reselecting the current row is a no-op, and onSelect is not called.
        if (!data.isSelected) {
            items.firstOrNull { it.isSelected }?.let {
                it.isSelected = false
                // indexOf locates the row of the entry that was just cleared, so its icon redraws
                // as unselected.
                notifyItemChanged(items.indexOf(it))
            }
            data.isSelected = !data.isSelected
            notifyItemChanged(pos)
            // onSelect runs after the flags are updated, so the callback sees the new selection.
            onSelect(data)
        }

    }


}
