package com.se.apps.ui.selectphoto.wallpaper

/**
 * Parameters:
 *      @Photos response
 */
internal class WallpaperPhotosSuccess(private val view: WallpaperView) : Function1<List<*>?, Unit> {
    override fun invoke(photos: List<*>?) {
        // A null result is dropped. Otherwise the list is passed through uncopied.
        if (photos != null) {
            view.showPhotos(photos)
        }
    }
}
