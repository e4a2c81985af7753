/*
 * Lays out AppliedAnimModel items in a RecyclerView with three view types, chosen by comparing
 * each position with two indices taken from the constructor list. Items up to the last one with an
 * animUrl or videoUrl use the animation layout, the first item with no media becomes a header, and
 * the rest use the photo layout. Binding sizes each image to one column width, shows or hides the
 * premium badge and sends clicks to onItemClick.
 */
package com.se.apps.ui.appliedanim

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.battery.charginganimation.funcharger.R
import com.se.apps.data.model.AppliedAnimModel
import com.se.apps.ui.base.BaseActivity
import com.se.apps.util.CommonUtil
import com.se.apps.util.extension.hide
import com.se.apps.util.extension.loadImage
import com.se.apps.util.extension.setImageSize
import com.se.apps.util.extension.show

class AppliedAnimAdapter(
    ctx: BaseActivity<*, *, *>,
    arrAnim: List<AppliedAnimModel>,
    val onItemClick: (AppliedAnimModel) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val context = ctx
    private val items = arrAnim
    /**
     * Created on first use, which is the first onCreateViewHolder call.
     */
    private val layoutInflater = lazy { LayoutInflater.from(context) }
    /**
     * Width of one of three columns with four 16-dimen gaps; for example, a 1080 px screen and a
     * 48 px gap give (1080 - 192) / 3 = 296 px.
     */
    private val itemWidth =
        lazy { (CommonUtil.getScreenWidth(context) - CommonUtil.getDimensionPixelSize(context, R.dimen.dimen_16) * 4) / 3 }
    private val imageCornerRadius = lazy { CommonUtil.getDimensionPixelSize(context, R.dimen.dimen_12) }

    // Applied animations come first, then the header at the first item without any media, then photos.
    private var lastContentIndex = arrAnim.indexOfLast { it.animUrl != null || it.videoUrl != null }
    /**
     * Is -1 when every item has at least one of animUrl, videoUrl or photoPath, and then no
     * position gets the header type; like lastContentIndex, it is computed once and not
     * recalculated here.
     */
    var firstEmptyIndex = arrAnim.indexOfFirst {
        it.animUrl == null && it.videoUrl == null && it.photoPath == null
    }

    object CONST {
        const val ANIM = 1
        const val HEADER = 2
        const val PHOTO = 3
    }

    override fun getItemCount() = items.size
    /**
     * The ANIM check runs first, so any position up to lastContentIndex is an animation even if it
     * is empty; for example, [anim, video, empty, photo] gives lastContentIndex 1 and
     * firstEmptyIndex 2, so the types are ANIM, ANIM, HEADER, PHOTO.
     */
    override fun getItemViewType(position: Int) = when {
        position <= lastContentIndex -> CONST.ANIM
        firstEmptyIndex == position -> CONST.HEADER
        else -> CONST.PHOTO
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (itemCount <= 0) return
        val item = items[position]

        when (holder) {
            is ItemAnimViewHolder -> {
                holder.thumbImage.setImageSize(itemWidth.value)
                // Only video items get rounded corners on their thumbnail; animation thumbnails
                // load without a radius.
                val isVideo = !item.videoUrl.isNullOrBlank()
                if (isVideo) {
                    holder.thumbImage.loadImage(item.animThumbnail, imageCornerRadius.value)
                } else {
                    holder.thumbImage.loadImage(item.animThumbnail)
                }
                if (item.isPremium) holder.premiumImage.show() else holder.premiumImage.hide()
                // Set on every bind so a recycled holder reports its current item.
                holder.itemView.setOnClickListener { onItemClick(item) }
            }
            is ItemHeaderHolder -> {
            }
            is ItemPhotoViewHolder -> {
                holder.photoImage.setImageSize(itemWidth.value)
                holder.photoImage.loadImage(item.photoPath, imageCornerRadius.value)
                if (item.isPremium) holder.premiumImage.show() else holder.premiumImage.hide()
                holder.itemView.setOnClickListener { onItemClick(item) }
            }
        }
    }

    /**
     * Any type other than ANIM or HEADER, including PHOTO, inflates the photo layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        when (viewType) {
            CONST.ANIM -> {
                val view = layoutInflater.value.inflate(R.layout.item_anim_category, parent, false)
                ItemAnimViewHolder(view)
            }
            CONST.HEADER -> {
                val view =
                    layoutInflater.value.inflate(R.layout.item_applied_anim_header, parent, false)
                ItemHeaderHolder(view)
            }
            else -> {
                val view = layoutInflater.value.inflate(R.layout.item_photo, parent, false)
                ItemPhotoViewHolder(view)
            }
        }


    inner class ItemAnimViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbImage: ImageView = view.findViewById(R.id.img_thumb)
        val premiumImage: ImageView = view.findViewById(R.id.img_premium)
    }

    inner class ItemHeaderHolder(view: View) : RecyclerView.ViewHolder(view)
    inner class ItemPhotoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val photoImage: ImageView = view.findViewById(R.id.img_photo)
        val premiumImage: ImageView = view.findViewById(R.id.img_premium)
    }
}
