/*
 * Hands a non-null result list to WallpaperView.showPhotos, cast to List<PhotoModel> and not
 * wrapped in a new list; null is ignored.
 */
package com.se.apps.ui.selectphoto.wallpaper

import com.se.apps.data.model.PhotoModel

/**
 * Parameters:
 *      @Photos response
 */
internal class WallpaperPhotosSuccess(private val view: WallpaperView) : Function1<List<*>?, Unit> {
    override fun invoke(photos: List<*>?) {
        if (photos != null) {
            @Suppress("UNCHECKED_CAST")
            view.showPhotos(photos as List<PhotoModel>)
        }
    }
}
