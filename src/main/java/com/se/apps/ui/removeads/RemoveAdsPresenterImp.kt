/*
 * Presenter for the remove-ads screen. The property holds a Lazy, so callers read
 * iapInteractor.value, which builds the IapInteractor from the context only once.
 */
package com.se.apps.ui.removeads

import android.content.Context
import com.se.apps.data.interactor.IapInteractor
import com.se.apps.ui.base.BasePresenterImp

class RemoveAdsPresenterImp(ctx: Context) : BasePresenterImp<RemoveAdsView>(ctx) {

    val iapInteractor = lazy {
        IapInteractor(ctx)
    }
}
