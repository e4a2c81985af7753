/*
 * Runs two subscriptions for an AppliedAnimView and adds each one to compositeDisposable.
 * getAppliedAnim wraps a BackgroundTask in a Single and sends its result to showAppliedAnim
 * through ShowAppliedAnimCallback. listenAppSettingsChanged sends RxBus events to
 * onAppEventChanged through AppEventCallback.
 */
package com.se.apps.ui.appliedanim

import android.content.Context
import androidx.work.impl.utils.BackgroundTask
import com.se.apps.ui.base.BasePresenterImp
import com.se.apps.util.RxBus
import com.se.apps.util.extension.toIoMainObservable
import com.se.apps.util.extension.toIoMainSingle
import io.reactivex.Single

/**
 * Keeps the context passed to the base presenter; loads the history (BackgroundTask's case 3)
 * and listens to app events.
 */
class AppliedAnimPresenterImp(ctx: Context) : BasePresenterImp<AppliedAnimView>(ctx) {

    /**
     * Does nothing when no view is attached; each call adds a new subscription.
     */
    fun getAppliedAnim() {
        (view as AppliedAnimView?)?.let {
            compositeDisposable.add(
                Single.fromCallable(BackgroundTask(3, this)).toIoMainSingle()
                    .subscribe(FunctionCallbackAdapter(0, ShowAppliedAnimCallback(it)), FunctionCallbackAdapter(1, AppliedAnimErrorCallback))
            )
        }
    }

    /**
     * Also skipped without a view; calling it again adds another subscription.
     */
    fun listenAppSettingsChanged() {
        (view as AppliedAnimView?)?.let {
            compositeDisposable.add(
                RxBus.observeEvents().toIoMainObservable()
                    .subscribe(FunctionCallbackAdapter(0, AppEventCallback(it)), FunctionCallbackAdapter(1, AppEventErrorCallback))
            )
        }
    }
}
