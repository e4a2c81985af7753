/*
 * Binds photo thumbnails into equal-width cells, each sized for three columns, with rounded
 * corners, a premium badge and a click callback. Sizes come lazily from the activity's screen
 * width and dimensions on first bind. Items come straight from the list passed in, so the list's
 * order and size decide the grid.
 */
package com.se.apps.ui.selectphoto.wallpaper

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.battery.charginganimation.funcharger.R
import com.se.apps.data.model.PhotoModel
import com.se.apps.util.CommonUtil
import com.se.apps.util.extension.hide
import com.se.apps.util.extension.loadImage
import com.se.apps.util.extension.setImageSize
import com.se.apps.util.extension.show

class WallpaperAdapter(
    val activity: AppCompatActivity,
    private val arrPhotos: ArrayList<PhotoModel>,
    val onItemClick: (PhotoModel) -> Unit,
) : RecyclerView.Adapter<WallpaperAdapter.ItemViewHolder>() {

    private val layoutInflater by lazy { LayoutInflater.from(activity) }

    // three columns with four gaps of dimen_16
    val itemWidth by lazy {
        (CommonUtil.getScreenWidth(activity) - CommonUtil.getDimensionPixelSize(activity, R.dimen.dimen_16) * 4) / 3
    }
    private val imageCornerRadius by lazy { CommonUtil.getDimensionPixelSize(activity, R.dimen.dimen_12) }

    override fun getItemCount(): Int = arrPhotos.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // An empty list reports zero items, so this guard returns before any indexing.
        if (itemCount <= 0) return

        val photoModel = arrPhotos[position]
        with(holder) {
            // For example, a 1080 px screen with dimen_16 at 48 px gives (1080 − 192) / 3 = 296
            // px.
            photoImage.setImageSize(itemWidth)
            photoImage.loadImage(
                photoModel.thumbnail,
                imageCornerRadius
            )
            // Both branches are needed because holders are recycled, so a badge shown for an
            // earlier item would otherwise stay visible.
            if (photoModel.isPremium)
                premiumBadge.show()
            else
                premiumBadge.hide()

            // The listener is replaced on each bind, so a reused holder reports its current photo.
            itemView.setOnClickListener { onItemClick(photoModel) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(layoutInflater.inflate(R.layout.item_photo, parent, false))

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        companion object {

            const val VIEW_TYPE = 0
        }

        // Views are looked up once per holder, not on every bind.
        val photoImage: ImageView = itemView.findViewById(R.id.img_photo)
        val premiumBadge: ImageView = itemView.findViewById(R.id.img_premium)
    }
}
