/*
 * Binds a list of AnimModel entries to small thumbnail cells inflated from item_anim_small. Each
 * thumbnail is sized to one width, computed from the screen width. A premium badge appears only
 * for premium models, and a tapped cell passes its model to onItemClick. The inflater and the
 * width are lazy, so each is computed once, on first use, and then reused for every cell.
 */
package com.se.apps.ui.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.battery.charginganimation.funcharger.R
import com.se.apps.data.model.AnimModel
import com.se.apps.ui.base.BaseActivity
import com.se.apps.util.CommonUtil
import com.se.apps.util.extension.hide
import com.se.apps.util.extension.loadImage
import com.se.apps.util.extension.setImageSize
import com.se.apps.util.extension.show

class AnimAdapter(
    ctx: BaseActivity<*, *, *>,
    val arrAnim: List<AnimModel>,
    val onItemClick: (AnimModel) -> Unit
) : RecyclerView.Adapter<AnimAdapter.ItemViewHolder>() {

    val activity: AppCompatActivity = ctx
    private val layoutInflater by lazy { LayoutInflater.from(activity) }
    /**
     * For example, a 1080 px screen with dimen_16 at 48 px gives (1080 - 192) / 3.2 = 277.5,
     * truncated to 277 px.
     */
    private val itemWidth by lazy {
        // Screen width minus four margins, shared by 3.2 visible items
        val availableWidth =
            CommonUtil.getScreenWidth(activity) - CommonUtil.getDimensionPixelSize(activity, R.dimen.dimen_16) * 4
        (availableWidth / 3.2f).toInt()
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbView: ImageView = itemView.findViewById(R.id.img_thumb)
        val premiumView: ImageView = itemView.findViewById(R.id.img_premium)
    }

    override fun getItemCount() = arrAnim.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = layoutInflater.inflate(R.layout.item_anim_small, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Returns early on an empty list, so arrAnim[position] is never indexed when there are no
        // items.
        if (itemCount <= 0) return
        val model = arrAnim[position]
        holder.thumbView.setImageSize(itemWidth)
        holder.thumbView.loadImage(model.thumbnail)
        // Holders are recycled, so the badge must be hidden explicitly for non-premium models, or
        // a reused cell would keep the previous item's badge.
        if (model.isPremium) holder.premiumView.show()
        else holder.premiumView.hide()
        // The listener is replaced on every bind, so it always captures the model now shown at
        // this position.
        holder.itemView.setOnClickListener { onItemClick.invoke(model) }
    }
}
