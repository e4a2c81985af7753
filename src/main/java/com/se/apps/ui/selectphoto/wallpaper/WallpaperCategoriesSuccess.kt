package com.se.apps.ui.selectphoto.wallpaper

/**
 * Parameters:
 *      @Categories response
 */
internal class WallpaperCategoriesSuccess(private val view: WallpaperView) :
    Function1<List<*>?, Unit> {
    override fun invoke(categories: List<*>?) {
        if (categories != null) {
            // A null list is ignored. Otherwise the list is copied into a new ArrayList because
            // showCategories takes ArrayList.
            view.showCategories(ArrayList(categories))
        }
    }
}
