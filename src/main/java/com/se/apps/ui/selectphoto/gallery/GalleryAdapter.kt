/*
 * Shows a list of photos as grid cells, setting each image to a width computed once from the
 * screen width and loading it with rounded corners. The list passed in is held by reference, not
 * copied, so the owner refills it and then notifies the adapter. Tapping a cell passes that cell's
 * model to onPhotoClick.
 */
package com.se.apps.ui.selectphoto.gallery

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

class GalleryAdapter(
    private val activity: AppCompatActivity,
    arrPhotos: ArrayList<PhotoModel>,
    val onPhotoClick: (PhotoModel) -> Unit,
) : RecyclerView.Adapter<GalleryAdapter.ItemViewHolder>() {

    /**
     * Same list object as arrPhotos, so the caller's clear and addAll calls show up here once the
     * adapter is notified.
     */
    private val photos: List<PhotoModel> = arrPhotos

    /**
     * Built from the activity on the first onCreateViewHolder and then reused.
     */
    private val layoutInflater by lazy { LayoutInflater.from(activity) }

    // Three columns with four margins of dimen_16 across the screen width
    private val itemWidth by lazy {
        (CommonUtil.getScreenWidth(activity) - CommonUtil.getDimensionPixelSize(
            activity, R.dimen.dimen_16
        ) * 4) / 3
    }

    private val imageCornerRadius by lazy { CommonUtil.getDimensionPixelSize(activity, R.dimen.dimen_12) }

    override fun getItemCount(): Int {
        return photos.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        if (itemCount > 0) {
            val model = photos[position]
            holder.photoImage.setImageSize(itemWidth)
            holder.photoImage.loadImage(model.path, imageCornerRadius)
            // The premium marker is hidden on every bind, so no cell in this grid shows it.
            holder.premiumImage.hide()
            // Set again on each bind, so a recycled view calls back with the model now bound to
            // it, not an earlier one.
            holder.itemView.setOnClickListener {
                onPhotoClick(model)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = layoutInflater.inflate(R.layout.item_photo, parent, false)
        return ItemViewHolder(view)
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val photoImage: ImageView = view.findViewById(R.id.img_photo)
        val premiumImage: ImageView = view.findViewById(R.id.img_premium)


    }


}
