package com.se.apps.ui.selectphoto.wallpaper

import com.se.apps.ui.base.BaseView

interface WallpaperView : BaseView {
    fun showPhotos(photos: List<*>)
    /**
     * Takes ArrayList, so callers copy other list types first.
     */
    fun showCategories(categories: ArrayList<*>)
}
