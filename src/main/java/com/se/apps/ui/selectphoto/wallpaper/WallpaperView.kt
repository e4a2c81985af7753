/*
 * View contract fed by the wallpaper callbacks: photos arrive as a List and categories as an
 * ArrayList.
 */
package com.se.apps.ui.selectphoto.wallpaper

import com.se.apps.data.model.PhotoModel
import com.se.apps.data.model.WallpaperCateModel
import com.se.apps.ui.base.BaseView

interface WallpaperView : BaseView {
    fun showPhotos(photos: List<PhotoModel>)
    fun showCategories(categories: ArrayList<WallpaperCateModel>)
}
