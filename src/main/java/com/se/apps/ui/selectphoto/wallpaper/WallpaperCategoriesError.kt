/*
 * Handles a failure passed in as a Throwable by printing its stack trace and nothing more.
 */
package com.se.apps.ui.selectphoto.wallpaper

/**
 * Parameters:
 *      @error Throwable
 */
internal object WallpaperCategoriesError : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        error.printStackTrace()
    }
}
