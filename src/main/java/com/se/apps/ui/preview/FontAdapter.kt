/*
 * RecyclerView adapter that previews each FontModel by drawing the same time and date strings in
 * that font. onBindViewHolder applies the typeface and colours the selected font blue and the
 * others with the primary text colour. It then attaches a SelectionClickListener built from the
 * model, this adapter and the holder.
 */
package com.se.apps.ui.preview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.battery.charginganimation.funcharger.R
import com.google.firebase.firestore.FirebaseFirestore
import com.se.apps.data.model.FontModel
import com.se.apps.util.extension.setTextColorRes
import com.se.apps.util.extension.setTextFont

open class FontAdapter(
    ctx: Context,
    val fonts: ArrayList<FontModel>,
    private val strTime: String,
    private val strDate: String,
    val callback: (FontModel) -> Unit
) : RecyclerView.Adapter<FontAdapter.ItemViewHolder>() {


    private val context: Context = ctx
    /**
     * Created on first use, which is the first onCreateViewHolder call.
     */
    private val inflater: LayoutInflater by lazy {
        LayoutInflater.from(context)
    }

    override fun getItemCount(): Int {
        return fonts.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Guards an empty list; otherwise position comes from getItemCount and stays within fonts.
        if (itemCount <= 0) return
        val fontModel = fonts[position]
        holder.timeLabel.text = strTime
        holder.dateLabel.text = strDate


        //Load Typeface
        try {
            // If applying the font throws, the catch below reports the font's name to the
            // Firestore collection error_font. Binding then continues with the colours and the
            // click listener.
            holder.timeLabel.setTextFont(fontModel.fontId)
            holder.dateLabel.setTextFont(fontModel.fontId)

        } catch (ex :Exception) {
            val firestoreDatabase = FirebaseFirestore.getInstance()
            // fontName is the document id, so every failure of one font goes to the same document.
            val mDocRef = firestoreDatabase.collection("error_font").document(fontModel.fontName)

            mDocRef.get().addOnCompleteListener(CountUpdateListener(mDocRef, 0))
            ex.printStackTrace()
        }

        //Check selected
        val textColorId = if (fontModel.isSelected) R.color.blue else R.color.textColorPrimary
        holder.timeLabel.setTextColorRes(textColorId)
        holder.dateLabel.setTextColorRes(textColorId)


        holder.itemView.setOnClickListener(SelectionClickListener(fontModel, this, holder, 1))
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = inflater.inflate(R.layout.item_font, parent, false)

        return ItemViewHolder(view)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val timeLabel: TextView = itemView.findViewById(R.id.lbl_time)
        val dateLabel: TextView = itemView.findViewById(R.id.lbl_date)

    }
}
