package com.se.apps.ui.selectphoto.gallery

import android.content.Context
import com.se.apps.data.interactor.PhotoInteractor
import com.se.apps.ui.base.BasePresenterImp
import com.se.apps.util.extension.toIoMainSingle
import io.reactivex.Single

class GalleryPresenterImp(val context: Context) : BasePresenterImp<GalleryView>(context) {

    private val photoInteractor by lazy { PhotoInteractor(context) }

    fun loadPhotos() {
        // With no view attached, nothing is loaded and no loading indicator is shown.
        view?.apply {
            showLoading()
            val disposable = Single.fromCallable { photoInteractor.getGalleryPhotos() }
                .toIoMainSingle()
                .subscribe({
                    showPhotos(it)
                    hideLoading()
                }, {
                    // On failure the loading state is still cleared, and no photos are shown.
                    it.printStackTrace()
                    hideLoading()
                })
            compositeDisposable.add(disposable)
        }
    }
}
