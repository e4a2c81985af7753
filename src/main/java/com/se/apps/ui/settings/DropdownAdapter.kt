/*
 * List adapter that shows an array of strings with one row per item, each row an item_spinner
 * layout whose lbl_name text holds the string. getView reuses a recycled row through the
 * ItemHolder stored in its tag, so findViewById runs only when a row is first inflated. Item ids
 * are simply the positions.
 */
package com.se.apps.ui.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.battery.charginganimation.funcharger.R

class DropdownAdapter(private val ctx: AppCompatActivity, private val items: Array<String>) : BaseAdapter() {
    /**
     * Resolved once, on the first getView call that has to inflate a row.
     */
    private val layoutInflater: LayoutInflater by lazy {
        ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getView(pos: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ItemHolder
        val view: View
        if (convertView == null) {
            val v: View = layoutInflater.inflate(R.layout.item_spinner, parent, false)
            holder = ItemHolder(v)
            v.tag = holder
            view = v
        } else {
            // A row inflated here carries its ItemHolder in its tag, so the cast finds the label
            // without another lookup.
            holder = convertView.tag as ItemHolder
            view = convertView
        }

        if (items.isNotEmpty()) {
            val item = items[pos]
            holder.label.text = item
        }
        return view
    }

    override fun getItem(position: Int): Any? {
        return if (items.isNotEmpty()) items[position] else null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return items.size
    }

    class ItemHolder(v: View) {
        val label: TextView = v.findViewById(R.id.lbl_name)
    }
}
