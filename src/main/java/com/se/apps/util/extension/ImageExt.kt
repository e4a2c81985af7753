/*
 * Loads any Glide-supported source into the ImageView, showing the placeholder while loading and
 * the error drawable on failure. A positive radius adds center crop and rounded corners, and an
 * optional callback receives the loaded drawable.
 */
package com.se.apps.util.extension

import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.annotation.DrawableRes

import com.battery.charginganimation.funcharger.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

fun ImageView.loadImage(
    source: Any?,
    cornerRadius: Int = 0,
    @DrawableRes errorDrawable: Int = R.drawable.ic_loading,
    @DrawableRes placeholderDrawable: Int = R.drawable.ic_loading,
    onReady: ((Drawable) -> Unit)? = null
) {
    // CenterCrop runs before RoundedCorners, so corners are rounded on the cropped image. A radius
    // of zero or less adds no transformation.
    val requestOptions = if (cornerRadius > 0) {
        RequestOptions().transform(
            MultiTransformation(CenterCrop(), RoundedCorners(cornerRadius))
        )
    } else {
        null
    }
    // The listener exists only when onReady is given. Returning false in both callbacks lets Glide
    // still set the drawable, or the error drawable, on the view.
    val listener = onReady?.let {
        object : RequestListener<Drawable> {
            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                it(resource)
                return false
            }

            override fun onLoadFailed(ge: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                return false
            }
        }
    }

    val requestBuilder = Glide.with(context)
        .asDrawable()
        .load(source)
        .placeholder(placeholderDrawable)
        .error(errorDrawable)
        .listener(listener)

    (if (requestOptions != null) requestBuilder.apply(requestOptions) else requestBuilder)
        .into(this)
}
