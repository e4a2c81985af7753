/*
 * Presenter for WallpaperView that adds nothing to BasePresenterImp beyond passing the context.
 */
package com.se.apps.ui.selectphoto.wallpaper

import android.content.Context
import com.se.apps.ui.base.BasePresenterImp

class WallpaperPresenterImp(context: Context) :
    BasePresenterImp<WallpaperView>(context)
