/*
 * Shows the loading state on the attached GalleryView, then fetches photos through
 * Single.fromCallable using the toIoMainSingle extension. On success it passes the list to the
 * view, and on error it prints the stack trace. Loading is hidden in both cases.
 */
package com.se.apps.ui.selectphoto.gallery

import android.content.Context
import androidx.work.impl.utils.BackgroundTask
import com.se.apps.data.interactor.PhotoInteractor
import com.se.apps.data.model.PhotoModel
import com.se.apps.ui.base.BasePresenterImp
import com.se.apps.util.extension.toIoMainSingle
import io.reactivex.Single

class GalleryPresenterImp(context: Context) : BasePresenterImp<GalleryView>(context) {

    /**
     * This is a Lazy holder, so callers read .value, and the PhotoInteractor is built on first
     * read.
     */
    val photoInteractor = lazy { PhotoInteractor(context) }

    fun loadPhotos() {
        (view as GalleryView?)?.apply {
            showLoading()
            // The MediaStore query (newest first) is BackgroundTask's case 4.
            val disposable = Single.fromCallable(BackgroundTask(4, this@GalleryPresenterImp))
                .toIoMainSingle()
                .subscribe({
                    @Suppress("UNCHECKED_CAST")
                    showPhotos(it as List<PhotoModel>)
                    hideLoading()
                }, {
                    it.printStackTrace()
                    hideLoading()
                })
            // The subscription goes into the base presenter's shared container.
            compositeDisposable.add(disposable)
        }
    }
}
