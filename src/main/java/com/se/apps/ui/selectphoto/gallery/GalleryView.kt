/*
 * Contract the gallery presenter drives: loading toggles and photo delivery.
 */
package com.se.apps.ui.selectphoto.gallery

import com.se.apps.data.model.PhotoModel
import com.se.apps.ui.base.BaseView

interface GalleryView : BaseView {

    fun showPhotos(photos: List<PhotoModel>)

    fun hideLoading()

    fun showLoading()
}
