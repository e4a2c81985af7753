/*
 * Shared presenter support for a screen. It holds a context, a nullable view, and a progress
 * dialog and CompositeDisposable that are each created on first use. The owning activity or
 * fragment sets the view in onCreate and clears it in onDestroy. The delayed-task and ad-loading
 * helpers test the view for null to skip work for a destroyed screen.
 */
package com.se.apps.ui.base

import android.content.Context
import android.widget.TextView
import com.battery.charginganimation.funcharger.R
import com.se.apps.util.MyApplication
import com.se.apps.util.extension.show
import com.se.apps.widget.MyProgressDialog
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class BasePresenterImp<T : BaseView>(ctx: Context) : BasePresenter<T>() {

    val context: Context = ctx

    /**
     * Typed as BaseView rather than T. A non-null value means the owning screen has not reached
     * onDestroy.
     */
    var view: BaseView? = null

    val progressDialog: MyProgressDialog by lazy { MyProgressDialog(context) }
    /**
     * Disposed by the owner in onDestroy. After that, RxJava disposes any subscription added to it
     * at once.
     */
    val compositeDisposable by lazy { CompositeDisposable() }

    fun delayBeforeDoSomething(delayTime: Long, timeUnit: TimeUnit = TimeUnit.MILLISECONDS, function: () -> Unit) {
        if (view == null) return
        // Only SECONDS is converted, so (3, SECONDS) gives 3000 ms. Any other unit passes
        // delayTime through unchanged as milliseconds.
        val timeMillis = if (timeUnit == TimeUnit.SECONDS) delayTime * 1000 else delayTime
        // Each call starts a new main-thread scope that is not cancelled with the screen. The
        // null-view check after the delay stands in for cancellation.
        CoroutineScope(Dispatchers.Main).launch {
            delay(timeMillis)
            // A screen destroyed during the delay has cleared the view, so nothing runs against it.
            if (view != null) function.invoke()
        }
    }

    fun dismissProgressDialog() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    /**
     * Does nothing while the dialog is already showing, so the message and callback of a second
     * call are ignored. Any exception is printed and swallowed. With a callback, the dialog, the
     * configured interstitialPreShowingTime and the callback are passed to
     * MyProgressDialog.postDismiss.
     */
    fun showProgressDialog(msg: String? = null, onAfterDismiss: (() -> Unit)? = null) {
        try {
            if (!progressDialog.isShowing) {
                progressDialog.setCancelable(false)
                progressDialog.show()
                if (msg != null) {
                    progressDialog.findViewById<TextView>(R.id.lbl_msg).apply { show()
                        text = msg
                    }
                }
                if (onAfterDismiss != null) MyProgressDialog.postDismiss(
                    progressDialog,
                    MyApplication.instance.adsConfigModel.interstitialPreShowingTime,
                    onAfterDismiss
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * For a destroyed screen, nothing is shown and onAfterDismiss never runs.
     */
    fun showLoadingAdDialog(onAfterDismiss: () -> Unit) {
        if (view == null) {
            return
        } else {
            showProgressDialog(
                context.getString(R.string.loading_ad),
                onAfterDismiss
            )
        }
    }

}
