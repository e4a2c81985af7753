/*
 * Passes a non-null result list to WallpaperView.showCategories as a new ArrayList, with its
 * elements cast to WallpaperCateModel; a null list is ignored.
 */
package com.se.apps.ui.selectphoto.wallpaper

import com.se.apps.data.model.WallpaperCateModel

/**
 * Parameters:
 *      @Categories response
 */
internal class WallpaperCategoriesSuccess(private val view: WallpaperView) :
    Function1<List<*>?, Unit> {
    override fun invoke(categories: List<*>?) {
        if (categories != null) {
            @Suppress("UNCHECKED_CAST")
            view.showCategories(ArrayList(categories as List<WallpaperCateModel>))
        }
    }
}
