/*
 * Binds a list of AnimModel entries to larger cells inflated from item_anim_trend. It sizes each
 * thumbnail to one width, computed lazily from the screen width, and passes a pixel value read
 * from dimen_12 to loadImage with each thumbnail. A premium badge is shown only for premium
 * models. A tapped cell hands its model to onItemClick.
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

class AnimTrendAdapter(
    ctx: BaseActivity<*, *, *>,
    val arrAnim: List<AnimModel>,
    val onItemClick: (AnimModel) -> Unit
) : RecyclerView.Adapter<AnimTrendAdapter.ItemViewHolder>() {

    val activity: AppCompatActivity = ctx
    private val layoutInflater by lazy { LayoutInflater.from(activity) }
    /**
     * For example, a 1080 px screen with dimen_16 at 48 px gives (1080 - 144) / 2.5 = 374.4,
     * truncated to 374 px.
     */
    private val itemWidth by lazy {
        // Screen width minus three margins, shared by 2.5 visible items
        val availableWidth =
            CommonUtil.getScreenWidth(activity) - CommonUtil.getDimensionPixelSize(activity, R.dimen.dimen_16) * 3
        (availableWidth / 2.5f).toInt()
    }
    /**
     * Read once and handed to every loadImage call below, together with the thumbnail.
     */
    private val radius by lazy { CommonUtil.getDimensionPixelSize(activity, R.dimen.dimen_12) }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbView: ImageView = itemView.findViewById(R.id.img_thumb)
        val premiumView: ImageView = itemView.findViewById(R.id.img_premium)
    }

    override fun getItemCount() = arrAnim.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = layoutInflater.inflate(R.layout.item_anim_trend, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Returns early on an empty list, so arrAnim[position] is never indexed when there are no
        // items.
        if (itemCount <= 0) return
        val model = arrAnim[position]
        holder.thumbView.setImageSize(itemWidth)
        holder.thumbView.loadImage(model.thumbnail, radius)
        // Recycled holders need the badge hidden explicitly for non-premium items, or an old badge
        // would remain.
        if (model.isPremium) holder.premiumView.show()
        else holder.premiumView.hide()
        holder.itemView.setOnClickListener { onItemClick.invoke(model) }
    }
}
