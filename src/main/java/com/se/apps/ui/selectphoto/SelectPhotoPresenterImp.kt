/*
 * Subscribes the attached SelectPhotoView to RxBus events and passes each event to
 * onAppSettingsChanged, keeping the subscription in compositeDisposable.
 */
package com.se.apps.ui.selectphoto

import android.content.Context
import com.se.apps.ui.base.BasePresenterImp
import com.se.apps.util.RxBus
import com.se.apps.util.extension.toIoMainObservable

class SelectPhotoPresenterImp(ctx: Context) : BasePresenterImp<SelectPhotoView>(ctx) {

    fun listenAppSettingsChanged() {
        (view as SelectPhotoView?)?.let { currentView ->
            compositeDisposable.add(
                RxBus.observeEvents().toIoMainObservable().subscribe({
                    currentView.onAppSettingsChanged(it)
                }, {})
            )
        }
    }
}
